/*
 * Sets a new payment password in two masked fields, with an eye icon that shows or hides both at
 * once. The confirm button checks the length, StringUtils.isInvalidPassword and that the two
 * entries match, then calls AccountManager.resetPaymentPassword and finishes the host activity on
 * success. passwordVisible records the current mode and has to stay in step with the
 * transformation applied in initData and onClick.
 */
package cn.com.solrito.app.fragments.ModifyRechargePwdfragment;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.StringUtils;
import cn.com.solrito.common.view.ClearEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ModifyRechargePwdfragment2 extends BaseFragment implements View.OnClickListener {
    ClearEditText newPwdEdit;
    ClearEditText confirmPwdEdit;
    ImageView eyeIcon;
    /**
     * Starts false to match the PasswordTransformationMethod that initData applies to both fields.
     */
    private boolean passwordVisible = false;//密码是否明文显示
    private TextView pwdInfo;

    @Override
    public int getLayoutId() {
        return R.layout.modifyrechargepwd2;
    }

    @Override
    protected void initViews() {
        eyeIcon = (ImageView) findView(R.id.newpwd_isopen);
        newPwdEdit = (ClearEditText) findView(R.id.newpwd_edit);
        pwdInfo= (TextView) findView(R.id.pwd_info);
        confirmPwdEdit = (ClearEditText) findView(R.id.newpwd2_edit);
        newPwdEdit.setHint("请设定新交易密码");
        confirmPwdEdit.setHint("请确定新交易密码");
        eyeIcon.setOnClickListener(this);
        findView(R.id.modifyLoginpwd_ok).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both fields start masked, which pairs with passwordVisible being false; the eye toggle
        // relies on that starting state.
        newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdInfo.setText(getString(R.string.dentity_verification_setpwd3));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (CommonUtils.isDoubleClick())
            return;
        switch (v.getId()) {
            // Flips both fields together so they always share one mode;
            // HideReturnsTransformationMethod shows the characters as typed.
            case R.id.newpwd_isopen://点击眼睛
                if (passwordVisible) {
                    eyeIcon.setImageResource(R.mipmap.eye_close);
                    newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    eyeIcon.setImageResource(R.mipmap.eye_open);
                    newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                break;
            case R.id.modifyLoginpwd_ok:
                String newPwd = newPwdEdit.getText().toString();
                // Length is taken from the untrimmed text, so spaces count: "abc 1234" has 8
                // characters and passes this step.
                if(newPwd.length()<8){
                    DialogHelper.showToastResource(v.getContext(), R.string.deal_pwd2);
                    break;
                }
                // Runs after the length test, so short inputs always get the deal_pwd2 message
                // rather than this one.
                if(StringUtils.isInvalidPassword(newPwd)){
                    DialogHelper.showToast(activity,getString(R.string.deal_pwd3));
                    break;
                }
                // Only the confirmation is trimmed: "abcd1234" matches a confirmation of "abcd1234
                // ", while a new password of "abcd1234 " can never equal its trimmed confirmation.
                if (!newPwd.equals(confirmPwdEdit.getText().toString().trim())) {
                    DialogHelper.showToastResource(v.getContext(), R.string.msg_secret_inconsistent);
                    break;
                }
                DialogHelper.showProgressDialog(activity);
                // The untrimmed newPwd is what gets sent; the progress dialog is dismissed in
                // either callback while the fragment is added.
                AccountManager.getInstance().resetPaymentPassword(newPwd, new BaseCallback<Object>() {
                    @Override
                    public void onResult(Object result) {
                        if (isAdded()) {
                            DialogHelper.dismissProgressDialog(activity);
                            DialogHelper.showToast(activity,"修改成功");
                            // Closes the host activity to end the flow; on error the fields keep
                            // their text so the user can try again.
                            activity.finish();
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
