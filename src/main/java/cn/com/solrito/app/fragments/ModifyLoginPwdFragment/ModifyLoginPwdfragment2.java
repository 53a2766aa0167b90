/*
 * Second step of changing the login password: it collects the new password twice and submits it
 * with the token passed in the fragment arguments. Both fields start masked, and the eye icon
 * switches them together between masked and plain text, with pwdVisible recording the current
 * state. The OK button validates the input locally, shows a progress dialog and calls
 * resetLoginPassword; on success it closes the hosting activity, and on error it leaves the user
 * on the form.
 */
package cn.com.solrito.app.fragments.ModifyLoginPwdFragment;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.bean.httpResponse.ResetLoginPwdResponse;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.StringUtils;
import cn.com.solrito.common.view.ClearEditText;

public class ModifyLoginPwdfragment2 extends BaseFragment implements View.OnClickListener {

    ClearEditText newPwdEdit;
    ClearEditText newPwdConfirmEdit;
    ImageView eyeIcon;
    /**
     * Records whether both fields currently show plain text; this flag and the icon image must
     * change together in onClick.
     */
    private boolean pwdVisible = false;
    private TextView okButton;
    private TextView pwdInfoText;
    private String newPassword;

    @Override
    public int getLayoutId() {
        return R.layout.modifyrechargepwd2;
    }

    @Override
    protected void initViews() {
        okButton = findView(R.id.modifyLoginpwd_ok);
        pwdInfoText = findView(R.id.pwd_info);
        eyeIcon = findView(R.id.newpwd_isopen);
        newPwdEdit = findView(R.id.newpwd_edit);
        newPwdConfirmEdit = findView(R.id.newpwd2_edit);
        newPwdEdit.setHint("请设定新登录密码");
        newPwdConfirmEdit.setHint("请确定新登录密码");
        eyeIcon.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both fields start masked, so the first eye tap, which sees pwdVisible as false, switches
        // them to plain text.
        newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPwdConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    public void onClick(final View v) {
        if (!CommonUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.newpwd_isopen:
                    // Toggles both fields at once, so they always share the same visibility; the
                    // icon shows the state after the tap.
                    if (pwdVisible) {
                        eyeIcon.setImageResource(R.mipmap.eye_close);
                        newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        newPwdConfirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        pwdVisible = false;
                    } else {
                        eyeIcon.setImageResource(R.mipmap.eye_open);
                        newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        newPwdConfirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        pwdVisible = true;
                    }
                    break;
                case R.id.modifyLoginpwd_ok:
                    // The input is taken untrimmed, so spaces count toward the length and must
                    // also match in the confirmation.
                    newPassword = newPwdEdit.getText().toString();
                    // Checks run in order: at least six characters, equal to the confirmation,
                    // then StringUtils.isValidPassword; for example, "abc12" fails the first
                    // check, and its confirmation is never compared.
                    if (newPassword.length() < 6) {
                        DialogHelper.showToastResource(v.getContext(), R.string.msg_at_least_six_bit_loginpsw);
                        return;
                    }
                    if (!newPassword.equals(newPwdConfirmEdit.getText().toString())) {
                        DialogHelper.showToastResource(v.getContext(), R.string.msg_secret_inconsistent);
                        return;
                    }
                    if (!StringUtils.isValidPassword(newPassword)) {
                        DialogHelper.showToastResource(v.getContext(), R.string.loginpwd_error);
                        return;
                    }
                    DialogHelper.showProgressDialog(activity);
                    // The token is read from the arguments under "token", the key the first step
                    // posts after the SMS code is verified, and only at submit time.
                    AccountManager.getInstance().resetLoginPassword(getArguments().getString("token"),
                            newPassword, new BaseCallback<ResetLoginPwdResponse>() {
                                @Override
                                public void onResult(ResetLoginPwdResponse result) {
                                    // Reaching onResult is treated as success: the result object
                                    // is not read, a success toast is shown and the activity
                                    // finishes.
                                    if (isAdded()) {
                                        DialogHelper.dismissProgressDialog(activity);
                                        DialogHelper.showToast(activity, "修改成功");
                                        activity.finish();
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    // On error only the dialog closes and the message is shown as
                                    // a long toast, so the user can retry with the same entries.
                                    if (isAdded()) {
                                        DialogHelper.dismissProgressDialog(activity);
                                        DialogHelper.showLongToast(activity, error);
                                    }
                                }
                            });
                    break;
            }
        }
    }
}
