/*
 * Runs a two-step phone registration: the user requests an SMS code and verifies it, then the
 * verification panel is hidden and a password form slides in, where a password and an optional
 * invite code are submitted. The number is recorded in the phone field when a code is requested,
 * and the next step refuses to continue if the field has changed since. Each request goes through
 * AccountManager with callbacks that dismiss the progress dialog and toast any error message. A
 * successful registration opens gesture creation and closes this screen, and the resend countdown
 * is cancelled in onDestroy.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.httpResponse.CheckCellPhoneResponse;
import cn.com.solrito.app.bean.httpResponse.SendVeriCodeResponse;
import cn.com.solrito.app.bean.httpResponse.VerifyCodeResponse;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.view.CheckableImageView;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.CountdownTimer;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.util.StringUtils;
import cn.com.solrito.common.view.ClearEditText;
import cn.com.solrito.common.view.XEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private XEditText phoneEdit;
    private ClearEditText verifyCodeEdit;
    private ClearEditText inviteCodeEdit;
    private ClearEditText passwordEdit;
    private ClearEditText confirmPasswordEdit;
    private View nextButton;
    private View registerButton;
    private TextView sendCodeText;
    private CountdownTimer countDownTimer;
    private ImageView passwordToggle;
    /**
     * Whether both password fields currently show plain text; flipped by the eye icon.
     */
    private boolean passwordVisible = false;

    /**
     * Space-free number captured when a code was requested; null until then, which blocks the next
     * step.
     */
    private String phone;

    private LinearLayout verifyLayout;
    private LinearLayout formLayout;
    private TranslateAnimation slideInAnimation;
    private AlphaAnimation fadeOutAnimation;
    private TextView agreementText;
    private CheckableImageView agreementCheckbox;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected void initViews() {
        titleBar.setTitle(R.string.title_register);

        setContentView(R.layout.register_layout);
        agreementCheckbox = (CheckableImageView) findViewById(R.id.accept_agreement);
        agreementText = (TextView) findViewById(R.id.Agreement_tv);
        passwordToggle = (ImageView) findViewById(R.id.setpwd_isopen);
        registerButton = findViewById(R.id.register_btn);
        registerButton.setOnClickListener(this);

        passwordEdit = (ClearEditText) findViewById(R.id.setloginpwd_edit);
        confirmPasswordEdit = (ClearEditText) findViewById(R.id.setloginpwd2_Edit);
        // Both password fields start masked, matching passwordVisible being false.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        sendCodeText = (TextView) findViewById(R.id.getsendcode_text);
        phoneEdit = (XEditText) findViewById(R.id.registertPhone_Edit);
        // Readers of this field strip spaces, so 123 4567 8901 becomes 12345678901 before
        // validation or comparison.
        phoneEdit.setPattern(new int[]{3, 4, 4});
        verifyCodeEdit = (ClearEditText) findViewById(R.id.messagekcode_edit);
        inviteCodeEdit = (ClearEditText) findViewById(R.id.yaoqingcode_Edit);
        nextButton = findViewById(R.id.register_nextBtn);
        verifyLayout = (LinearLayout) findViewById(R.id.registercodeVerify_layout);
        formLayout = (LinearLayout) findViewById(R.id.setloginpwd_layout);

        nextButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);

        // Moves from one own height below to the final position over 500 ms; used to bring in the
        // password form.
        slideInAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        slideInAnimation.setDuration(500);

        // Fades the verification panel from opaque to transparent over 500 ms.
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(500);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Agreement label with the agreement name coloured through HTML; tapping it opens the
        // agreement dialog.
        agreementText.setText(HtmlUtils.fromHtml("接受<font size=\"3\" color=\"#ff6612\">" + getString(R.string.registeragreement) + "</font>"));
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (CommonUtils.isDoubleClick()) return;

        switch (view.getId()) {
            case R.id.setpwd_isopen:
                // Switches both password fields together between masked and plain, then hides the
                // clear icon on both.
                if (passwordVisible) { //已经选中
                    passwordToggle.setImageResource(R.mipmap.eye_close);
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = false;
                } else {
                    passwordToggle.setImageResource(R.mipmap.eye_open);
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = true;
                }
                confirmPasswordEdit.setClearIconVisible(false);
                passwordEdit.setClearIconVisible(false);

                break;
            case R.id.Agreement_tv:
                DialogHelper.showUserAgreementDialog(this, "示例平台个人会员服务协议",
                        "https://storage.example/publicfiles/AndroidConfig/register_agreement.html");
                break;

            case R.id.getsendcode_text: {
                // The number stored here is what the next step and its change check compare
                // against.
                phone = phoneEdit.getText().toString().trim().replace(" ", "");
                if (!CommonUtils.isValidMobile(phone)) {
                    DialogHelper.showToast(this, getResources().getString(R.string.msg_phone_illegal));
                    return;
                }
                DialogHelper.dismissProgressDialog(this);
                // The result type decides the outcome: a CheckCellPhoneResponse with result true
                // means the number is already registered; a SendVeriCodeResponse with remainCount
                // -1 means the send limit is reached, and any other value starts the 60 s resend
                // countdown; a null result is ignored.
                AccountManager.getInstance().sendResetVeriCode(phone, new BaseCallback() {
                    @Override
                    public void onResult(Object result) {
                        DialogHelper.dismissProgressDialog(RegisterActivity.this);
                        if (result == null) return;
                        if(result instanceof CheckCellPhoneResponse){
                            if (((CheckCellPhoneResponse) result).result) {
                                DialogHelper.showToastResource(RegisterActivity.this, R.string.msg_have_register);
                            }
                        }else if(result instanceof SendVeriCodeResponse){
                            if (((SendVeriCodeResponse) result).remainCount != -1) {
                                startCountdown();
                            } else {
                                DialogHelper.showToastResource(RegisterActivity.this, R.string.msg_send_over_max_num);
                            }
                        }
                    }

                    @Override
                    public void onError(String message) {
                        DialogHelper.dismissProgressDialog(RegisterActivity.this);
                        DialogHelper.showToast(RegisterActivity.this, message);
                    }
                });
                break;
            }
            case R.id.register_nextBtn: {
                // Next needs a prior code request, a six-character code, and the same number as
                // when the code was sent; editing the number after sending is rejected.
                if (phone == null) {
                    DialogHelper.showToastResource(view.getContext(), R.string.msg_get_verified_code);
                    return;
                }
                String code = verifyCodeEdit.getText().toString().trim();
                if (code.length() != 6) {
                    DialogHelper.showToastResource(view.getContext(), R.string.msg_1);
                    return;
                }
                String text = phoneEdit.getText().toString().trim().replace(" ", "");
                if (!text.equals(phone)) {
                    DialogHelper.showToastResource(view.getContext(), R.string.msg_phone_has_changed);
                    return;
                }
                DialogHelper.dismissProgressDialog(this);
                AccountManager.getInstance().verifyRegisterCode(phone, code, new BaseCallback<VerifyCodeResponse>() {
                    @Override
                    public void onResult(VerifyCodeResponse result) {
                        DialogHelper.dismissProgressDialog(RegisterActivity.this);
                        // Swaps the panels: the verification panel is animated out and hidden, and
                        // the password form is animated in and shown.
                        verifyLayout.startAnimation(fadeOutAnimation);
                        verifyLayout.setVisibility(View.GONE);
                        formLayout.startAnimation(slideInAnimation);
                        formLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String message) {
                        DialogHelper.dismissProgressDialog(RegisterActivity.this);
                        DialogHelper.showToast(RegisterActivity.this, message);
                    }
                });
                break;
            }
            case R.id.register_btn: {
                // Password checks in order: at least 6 characters after trimming, equal to the
                // confirmation, accepted by StringUtils.isValidPassword, and the agreement ticked.
                String password = passwordEdit.getText().toString().trim();
                if (password.length() < 6) {
                    DialogHelper.showToastResource(view.getContext(), R.string.msg_at_least_six_bit_loginpsw);
                    return;
                }
                if (!password.equals(confirmPasswordEdit.getText().toString().trim())) {
                    DialogHelper.showToastResource(view.getContext(), R.string.msg_secret_inconsistent);
                    return;
                }
                if (!StringUtils.isValidPassword(password)) {
                    DialogHelper.showToastResource(view.getContext(),R.string.loginpwd_error);
                    return;
                }
                if(!agreementCheckbox.checked) {
                    DialogHelper.showToastResource(view.getContext(), R.string.agreementhint);
                    return;
                }
                String inviteCode = inviteCodeEdit.getText().toString().trim();
                //可以设置密码了，密码、邀请code；
                DialogHelper.dismissProgressDialog(this);
                // Only the invite code and password are passed here; an empty invite field is sent
                // as an empty string.
                AccountManager.getInstance().register(inviteCode, password, new BaseCallback() {
                    @Override
                    public void onResult(Object result) {
                        DialogHelper.dismissProgressDialog(RegisterActivity.this);
                        Analytics.onEvent(RegisterActivity.this, "Register");
                        // On success gesture creation opens, and finish removes registration from
                        // the back stack.
                        Intent intent2 = new Intent(RegisterActivity.this, CreateGestureActivity.class);
                        startActivity(intent2);
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        DialogHelper.dismissProgressDialog(RegisterActivity.this);
                        DialogHelper.showToast(RegisterActivity.this, message);
                    }
                });
                break;
            }
        }
    }

    /**
     * Disables the send button for 60 s, updating its label each second with whole seconds left
     * (59999 ms shows 59), then re-enables it with the fetch-code label.
     */
    private void startCountdown() {
        sendCodeText.setEnabled(false);

        countDownTimer = new CountdownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeText.setText(String.format(getResources().getString(R.string.text_sent_min), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendCodeText.setEnabled(true);
                sendCodeText.setText(R.string.text_fetch_vari_code);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops ticks from touching the view after destroy; the null check covers
        // screens where no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
