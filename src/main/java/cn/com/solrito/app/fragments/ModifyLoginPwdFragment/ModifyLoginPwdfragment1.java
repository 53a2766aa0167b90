/*
 * First step of changing the login password: it checks by SMS code that the user controls the
 * account's phone. The screen shows the current user's masked phone number. A tap on the send
 * button requests a code and starts a 60-second countdown, and a tap on next checks the entered
 * code locally and then with the server. On success the returned token is posted on the EventBus
 * inside an EventDetail with code 1, under the key "token" that ModifyLoginPwdfragment2 reads from
 * its arguments. codeSent links the two buttons, and countDownTimer is shared with onDestroyView,
 * which cancels it.
 */
package cn.com.solrito.app.fragments.ModifyLoginPwdFragment;

import android.os.Bundle;
import android.view.View;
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

import org.greenrobot.eventbus.EventBus;

public class ModifyLoginPwdfragment1 extends BaseFragment implements View.OnClickListener {
    private TextView phoneText;
    private TextView nextButton;
    private TextView sendCodeButton;
    private ClearEditText codeEdit;
    /**
     * Set as soon as a send request is issued, whatever its outcome; next refuses to proceed while
     * this is false.
     */
    private boolean codeSent;
    private String verifyCode;
    User user;
    private CountdownTimer countDownTimer = null;

    @Override
    public int getLayoutId() {
        return R.layout.modifyrechargepwd;
    }

    @Override
    protected void initViews() {
        phoneText = findView(R.id.modifyPwd_userPhone);
        nextButton = findView(R.id.modifyrecharge_next);
        codeEdit = findView(R.id.modifyrecharge_getcodeedit);
        sendCodeButton = findView(R.id.modifyrecharge_sendcodetext);
        // Three sections of the shared layout are hidden for this step.
        findView(R.id.modifypwd_layout2).setVisibility(View.GONE);
        findView(R.id.modifypwd_layout).setVisibility(View.GONE);
        findView(R.id.view1).setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        user = AccountManager.getInstance().getUser();
        // Requires AccountManager to hold a user; the number is masked before it is displayed.
        phoneText.setText(CommonUtils.maskPhoneNumber(user.cellphone));
    }

    /**
     * Disables the send button for 60 seconds and ticks once per second; for example, with 42,300
     * ms left the label is formatted with 42, because integer division truncates. onFinish
     * re-enables the button and restores its fetch-code label.
     */
    private void startCountDown() {
        sendCodeButton.setEnabled(false);
        countDownTimer = new CountdownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks can still arrive after the fragment is detached, when getResources would
                // throw, so the label update is skipped then.
                if (getContext() != null) {
                    sendCodeButton.setText(String.format(getResources().getString(R.string.text_sent_min),
                            millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.text_fetch_vari_code);
            }
        }.start();
    }

    @Override
    public void onSaveInstanceState(Bundle context) {
        super.onSaveInstanceState(context);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer so it no longer touches the button after the view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that CommonUtils reports as double clicks are ignored entirely.
        if (!CommonUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.modifyrecharge_sendcodetext:
                    DialogHelper.showProgressDialog(activity);
                    AccountManager.getInstance().sendLoginVeriCode(new BaseCallback<VeriCodeResponse>() {
                        @Override
                        public void onResult(VeriCodeResponse result) {
                            if (isAdded()) {
                                DialogHelper.dismissProgressDialog(activity);
                                // A remainCount of -1 shows the over-limit message; any other
                                // count together with success starts the countdown.
                                if (result.remainCount != -1 && result.success) {
                                    startCountDown();
                                } else if (result.remainCount == -1) {
                                    DialogHelper.showToastResource(activity, R.string.msg_send_over_max_num);
                                }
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
                    codeSent = true;
                    break;
                case R.id.modifyrecharge_next:
                    // Checks run in order: a code must have been requested, the trimmed input must
                    // not be empty, and it must be exactly six characters long, so "12345" stops
                    // at the length check with msg_1.
                    verifyCode = codeEdit.getText().toString().trim();
                    if (!codeSent) {
                        DialogHelper.showToast(activity, getString(R.string.msg_get_verified_code));
                        return;
                    }
                    if (verifyCode.isEmpty()) {
                        DialogHelper.showToast(activity, getString(R.string.hint_input_veri_code));
                        return;
                    }
                    if (verifyCode.length() != 6) {
                        DialogHelper.showToast(activity, getString(R.string.msg_1));
                        return;
                    }
                    DialogHelper.showProgressDialog(activity);
                    AccountManager.getInstance().verifyLoginCode(verifyCode, new BaseCallback<VerifyCodeResponse>() {
                        @Override
                        public void onResult(VerifyCodeResponse result) {
                            if (isAdded()) {
                                DialogHelper.dismissProgressDialog(activity);
                                if (result.success) {
                                    // A success with an empty token posts nothing and leaves the
                                    // user on this step.
                                    if (!result.token.equals("")) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("token", result.token);
                                        EventBus.getDefault().post(new EventDetail(1, bundle));
                                    }
                                } else if (result.remainCount > 0) {
                                    DialogHelper.showToast(activity, "验证码错误，还有" + result.remainCount + "次机会");
                                } else {
                                    DialogHelper.showToast(activity, "请重新获取验证码");
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {
                            if (isAdded()) {
                                DialogHelper.showLongToast(activity, error);
                                DialogHelper.dismissProgressDialog(activity);
                            }
                        }
                    });
            }
        }
    }
}
