/*
 * Signs a user in with a phone number and a password. The phone field belongs to the host activity
 * rather than this fragment's layout, and initData prefills it with the last saved number. onClick
 * drops double clicks, then handles the register button, the forget-password link, the eye icon
 * that toggles masking and the login button. The login button validates input locally before
 * calling AccountManager.loginWithPassword, then maps the response flags to toasts or an analytics
 * event.
 */
package cn.com.solrito.app.fragments.loginWay;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.RegisterActivity;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.bean.httpResponse.PwdLoginResponse;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.StringUtils;
import cn.com.solrito.common.view.ClearEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PwdLoginFragment extends BaseFragment implements View.OnClickListener {
	private ImageView eyeView;
	private ClearEditText phoneEdit;
	private ClearEditText passwordEdit;
	private TextView forgetPwdView;
	private View loginButton;
	private View registerButton;
	private String phone;
	private String password;

	/**
	 * Starts false to match the masking transformation that initViews sets.
	 */
	private boolean passwordVisible = false;

	@Override
	public int getLayoutId() {
		return R.layout.login_layout;
	}

	@Override
	protected void initViews() {
		forgetPwdView = (TextView) findView(R.id.forgetloginpwd);
		forgetPwdView.setOnClickListener(this);
		eyeView = (ImageView) findView(R.id.pwd_isopen);
		loginButton = findView(R.id.pwdlogin_btn);
		registerButton = findView(R.id.pwdregister_btn);
		registerButton.setOnClickListener(this);
		// Looked up in the activity rather than this fragment's view; it is the same field that
		// QuickLoginFragment reads.
		phoneEdit = (ClearEditText) activity.findViewById(R.id.phoneEdit);
		passwordEdit = (ClearEditText) findView(R.id.pwd_edit);
		passwordEdit.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		eyeView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}


	@Override
	protected void initData(Bundle savedInstanceState){
		// Yields an empty string when no number has been saved under key_user_cellphone.
		String lastUserName = PreferenceUtils.getString(
				activity, "key_user_cellphone", "");

		phoneEdit.setText(lastUserName);
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Instrumented
	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Clicks that CommonUtils.isDoubleClick reports are dropped before any branch runs.
		if (CommonUtils.isDoubleClick())
			return;
		switch (v.getId()) {
		case R.id.pwdregister_btn:
			startActivity(new Intent(activity,
					RegisterActivity.class));
			break;
		case R.id.forgetloginpwd:
			// The forget-password link only shows a toast.
			DialogHelper.showToast(activity, "\u8bf7\u4f7f\u7528\u5feb\u6377\u767b\u5f55");
			break;
		case R.id.pwd_isopen:
			// HideReturnsTransformationMethod shows the text unmasked, while
			// PasswordTransformationMethod masks it again.
			if (passwordVisible) {
				// 隐藏密码
				eyeView.setImageResource(R.mipmap.eye_close);
				passwordEdit
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				passwordVisible = false;
			} else {
				// 显示密码
				eyeView.setImageResource(R.mipmap.eye_open);
				passwordEdit
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				passwordVisible = true;
			}
			break;

		case R.id.pwdlogin_btn:
			// Spaces are stripped, so a number typed with spaces is validated as its digits alone.
			phone = phoneEdit.getText().toString().replace(" ", "");
			password = passwordEdit.getText().toString();
			// Checks run in order and stop at the first failure: empty phone, bad phone format, a
			// password under 6 characters, then StringUtils.isValidPassword.
			if (phone.isEmpty()) {
				DialogHelper.showToast(activity,
						getResources().getString(R.string.msg_phone_null));
			} else if(!CommonUtils.isValidPhone(phone)) {
				DialogHelper.showToast(activity, 
						getResources().getString(R.string.msg_phone_format));
			} else if (password.length() < 6) {
				DialogHelper.showToast(activity,
						getResources().getString(R.string.msg_at_least_six_bit_psw));
			} else if (!StringUtils.isValidPassword(password)) {
				DialogHelper.showToastResource(v.getContext(), R.string.loginpwd_error);
			} else {
				DialogHelper.showProgressDialog(activity);
				AccountManager.getInstance().loginWithPassword(phone, 
						password, new BaseCallback() {

					@Override
					public void onResult(Object obj) {
						// The response can arrive after the fragment is detached; returning early
						// avoids touching the activity and resources then.
						if(!isAdded()) return;
						DialogHelper.dismissProgressDialog(activity);
						// If the user does not exist, a not-registered toast is shown. If the user
						// exists but neither success nor lock is set, a wrong-password toast is
						// shown, and if lock is set a lock toast is shown. Success without lock,
						// or a null or other-typed result, falls through to the PasswordLogin
						// analytics event.
						if(obj != null && obj instanceof PwdLoginResponse) {
							PwdLoginResponse model = (PwdLoginResponse)obj;
							if(model.userExist) {
								if(model.success || model.lock){
									if(model.lock){
										if(isAdded()) 
											DialogHelper.showLongToast(activity,
												getString(R.string.pwd_login_msg_phone_lock));
										return;
									}
								} else {
									if(isAdded()) 
										DialogHelper.showLongToast(activity,
												getString(R.string.msg_pwderror));
									return;
								}
							} else {
								if(isAdded()) 
									DialogHelper.showLongToast(activity,
											getString(R.string.msg_phone_unregister));
								return;
							}
						}
						Analytics.onEvent(activity, "PasswordLogin");
					}

					@Override
					public void onError(String errorMsg) {
						// On failure, the progress dialog is closed and the callback's message is
						// shown.
						if(!isAdded()) return;
						DialogHelper.dismissProgressDialog(activity);
						DialogHelper.showLongToast(activity, errorMsg);
					}
				});
			}
			break;

		default:
			break;
		}
	}
	
	
}
