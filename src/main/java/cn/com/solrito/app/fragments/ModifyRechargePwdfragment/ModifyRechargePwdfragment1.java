/*
 * Checks the typed real name and ID number against the User held by AccountManager, then requests
 * a verification code and submits it. The send-code button calls checkCellPhone for the account's
 * cellphone and starts a 60-second countdown when the reply allows it. The next button repeats the
 * same identity checks, requires a six-character code, calls loginWithCode and, on success, posts
 * EventDetail(1) on the default EventBus. The user field is loaded in initData and read by every
 * click, so clicks depend on initData having run. Network callbacks do nothing once the fragment
 * is no longer added.
 */
package cn.com.solrito.app.fragments.ModifyRechargePwdfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventDetail;
import cn.com.solrito.app.bean.httpResponse.VeriCodeResponse;
import cn.com.solrito.app.bean.httpResponse.VerifyCodeResponse;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.CountdownTimer;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.ClearEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

public class ModifyRechargePwdfragment1 extends BaseFragment implements View.OnClickListener {

    private RelativeLayout pwdLayout;
    private RelativeLayout pwdLayout2;
    private TextView nextText;
    private String verifyCode, realName, idNumber;
    private User user;
    private ClearEditText realNameEdit, idNumberEdit, verifyCodeEdit;
    private TextView userPhoneText;
    private Button sendCodeButton;
    private CountdownTimer countDownTimer = null;

    @Override
    public int getLayoutId() {
        return R.layout.modifyrechargepwd;
    }

    @Override
    protected void initViews() {
        userPhoneText = (TextView) findView(R.id.modifyPwd_userPhone);
        pwdLayout = (RelativeLayout) findView(R.id.modifypwd_layout);
        pwdLayout2 = (RelativeLayout) findView(R.id.modifypwd_layout2);
        nextText = (TextView) findView(R.id.modifyrecharge_next);
        realNameEdit = (ClearEditText) findView(R.id.modifyrecharge_realname_edit);
        idNumberEdit = (ClearEditText) findView(R.id.modifyrecharge_ID_numberedit);
        verifyCodeEdit = (ClearEditText) findView(R.id.modifyrecharge_getcodeedit);
        sendCodeButton = (Button) findView(R.id.modifyrecharge_sendcodetext);
        nextText.setOnClickListener(this);
        realNameEdit.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        user = AccountManager.getInstance().getUser();
        // getUser() must return a user here, because this line and every later click dereference
        // it; the full cellphone stays in user for the later checkCellPhone request.
        userPhoneText.setText(CommonUtils.maskPhoneNumber(user.cellphone));//账户绑定的手机号加密显示
    }


    private void startCountDown() {
        // Kept disabled for the whole countdown so another code cannot be requested until onFinish
        // re-enables the button.
        sendCodeButton.setEnabled(false);
        countDownTimer = new CountdownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can arrive after the fragment detaches, when getResources() would throw,
                // so the update is skipped without a context; 45000 ms remaining formats 45 into
                // text_sent_min.
                if (getContext() != null)
                    sendCodeButton.setText(String.format(getResources().getString(R.string.text_sent_min), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.text_fetch_vari_code);
            }
        }.start();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only cancels, so no later tick or onFinish runs against the destroyed view.
        if (countDownTimer != null)
            countDownTimer.cancel();

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (CommonUtils.isDoubleClick())
            return;
        switch (v.getId()) {
            // The checks stop at the first failure, each with its own toast, in this order: empty
            // name, name not equal to the trimmed user.realName, empty ID, ID shorter than 15
            // characters, ID not equal to the trimmed user.credentialNo.
            case R.id.modifyrecharge_sendcodetext:
                realName = realNameEdit.getText().toString().trim();
                idNumber = idNumberEdit.getText().toString().trim();
                if (realName.isEmpty()) {
                    DialogHelper.showToast(activity, getString(R.string.real_name1));
                    break;
                }
                if (!realName.equals(user.realName.trim())) {
                    DialogHelper.showToast(activity, getString(R.string.real_name4));
                    break;
                }
                if (idNumber.isEmpty()) {
                    DialogHelper.showToast(activity, getString(R.string.real_name2));
                    break;
                }

                // A 14-character ID stops here with the length message; 15 or more characters go
                // on to the exact match against credentialNo.
                if (idNumber.length() < 15) {
                    DialogHelper.showToast(activity, getString(R.string.real_name3));
                    break;
                }
                if (!user.credentialNo.trim().equals(idNumber)) {
                    DialogHelper.showToast(activity, getString(R.string.dentity_verification_idVerify3));
                    break;
                }
                // The progress dialog is dismissed in both callbacks, but only while the fragment
                // is still added, because activity is used for the dismissal.
                DialogHelper.showProgressDialog(activity);
                AccountManager.getInstance().checkCellPhone(user.cellphone, new BaseCallback<VeriCodeResponse>() {
                    @Override
                    public void onResult(VeriCodeResponse result) {
                        if (isAdded()) {
                            DialogHelper.dismissProgressDialog(activity);
                            // A remainCount of -1 and a false success both show the over-limit
                            // message; any other reply starts the countdown.
                            if (result.remainCount == -1 || !result.success) {
                                DialogHelper.showToastResource(activity, R.string.msg_send_over_max_num);
                            } else {
                                startCountDown();
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        if (isAdded()) {
                            DialogHelper.showToast(activity, message);
                            DialogHelper.dismissProgressDialog(activity);
                        }
                    }
                });
                break;
            // Repeats the send-code checks rather than relying on earlier input, because the
            // fields can still be edited after the code was requested.
            case R.id.modifyrecharge_next:
                verifyCode = verifyCodeEdit.getText().toString().trim();
                realName = realNameEdit.getText().toString().trim();
                idNumber = idNumberEdit.getText().toString().trim();
                if (realName.isEmpty()) {
                    DialogHelper.showToast(activity, getString(R.string.real_name1));
                    break;
                }
                if (!realName.equals(user.realName.trim())) {
                    DialogHelper.showToast(activity, getString(R.string.real_name4));
                    break;
                }
                if (idNumber.isEmpty()) {
                    DialogHelper.showToast(activity, getString(R.string.real_name2));
                    break;
                }
                if (idNumber.length() < 15) {
                    DialogHelper.showToast(activity, getString(R.string.real_name3));
                    break;
                }
                if (!user.credentialNo.trim().equals(idNumber)) {
                    DialogHelper.showToast(activity, getString(R.string.dentity_verification_idVerify3));
                    break;
                }
                if (verifyCode.isEmpty()) {
                    DialogHelper.showToast(activity, getString(R.string.hint_input_veri_code));
                    break;
                }
                // The code is already trimmed, so "12345" and "1234567" both fail here and only
                // exactly six characters reach loginWithCode.
                if (verifyCode.trim().length() != 6) {
                    DialogHelper.showToast(activity, getString(R.string.msg_1));
                    break;
                }
                DialogHelper.showProgressDialog(activity);
                // Only the code is sent; the name and ID were checked locally against user and are
                // not passed on.
                AccountManager.getInstance().loginWithCode(verifyCode, new BaseCallback<VerifyCodeResponse>() {
                    @Override
                    public void onResult(VerifyCodeResponse response) {
                        if (isAdded()) {
                            DialogHelper.dismissProgressDialog(activity);
                            // Success is signalled only by EventDetail(1); nothing is read from
                            // the response.
                            EventBus.getDefault().post(new EventDetail(1));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (isAdded()) {
                            DialogHelper.dismissProgressDialog(activity);
                            DialogHelper.showToast(activity, error);
                        }
                    }
                });
                break;
        }
    }

}
