/*
 * Signs a user in with a phone number and a verification code requested for that number. Tapping
 * the send-code view validates the number from the host activity's phone field and records it in
 * phone. It then asks AccountManager to send a code and, on success, starts a 60-second countdown
 * that disables the view. The login button requires a valid number, a prior code request, a
 * 6-character code and an unchanged number before it calls verifyResetCodeAndLogin. onDestroyView
 * cancels any running countdown.
 */
package cn.com.solrito.app.fragments.loginWay;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.RegisterActivity;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.bean.httpResponse.SendVeriCodeResponse;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.ClearEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class QuickLoginFragment extends BaseFragment implements View.OnClickListener {
	private ClearEditText phoneEdit;
	private ClearEditText codeEdit;
	private TextView sendCodeView;
	private View loginButton;
	private View registerButton;
	/**
	 * Null until the first successful send; onDestroyView cancels it so ticks stop updating the
	 * view.
	 */
	private CountDownTimer countDownTimer = null;

	/**
	 * Set when a send-code request is made, before its result arrives, so even a failed request
	 * counts as having asked for a code.
	 */
	private String phone;

	@Override
	public int getLayoutId() {
		return R.layout.quick_loginlayout;
	}

	@Override
	protected void initViews() {
		phoneEdit = (ClearEditText) activity.findViewById(R.id.phoneEdit);
		codeEdit = (ClearEditText) findView(R.id.quickcode_edit);
		sendCodeView = (TextView) findView(R.id.loginsendcode_text);
		registerButton = findView(R.id.quickregister_btn);
		registerButton.setOnClickListener(this);
		loginButton = findView(R.id.quicklogin_btn);
		loginButton.setOnClickListener(this);
		sendCodeView.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState){
	}
	

	@Instrumented
	@Override
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if (CommonUtils.isDoubleClick())return ;
		switch (v.getId()) {
		case R.id.loginsendcode_text:
			// Normalised by trimming and then removing spaces, the same way the login button
			// normalises the field before comparing it to phone.
			phone = phoneEdit.getText().toString().trim().replace(" ", "");
			if (!CommonUtils.isValidMobile(phone)) {
				DialogHelper.showToast(activity,
						getResources().getString(R.string.msg_phone_illegal));
			} else {
				DialogHelper.showProgressDialog(activity);
				
				AccountManager.getInstance()
						.sendRegisterVeriCode(
								phone,
								new BaseCallback<SendVeriCodeResponse>() {

									@Override
									public void onResult(SendVeriCodeResponse data) {
										if(!isAdded()) return;
										DialogHelper.dismissProgressDialog(activity);
										// When success is false and remainCount is 0 or more, the
										// progress dialog is dismissed and nothing else is shown.
										if (data.success) {
											startCountDown();
										} else if (data.remainCount < 0) {

											DialogHelper.showToastResource(activity, R.string.msg_send_over_max_num);

										}
									}

									@Override
									public void onError(String errorMsg) {
										if(!isAdded())return;
										DialogHelper.dismissProgressDialog(activity);
										DialogHelper.showToast(activity, errorMsg);
									}
								});		
			}
				break;
		case R.id.quickregister_btn:
			startActivity(new Intent(activity,
					RegisterActivity.class));
			break;

		case R.id.quicklogin_btn:
			// phone keeps the number the code was sent to (null if none was asked for yet).
			if (!CommonUtils.isValidMobile(phoneEdit.getText().toString().trim().replace(" ", ""))) {
				DialogHelper.showToast(activity,
						getResources().getString(R.string.msg_phone_illegal));
			}
			else if (phone == null) {
				DialogHelper.showToastResource(v.getContext(), R.string.msg_get_verified_code);
			}
			else {
				String code = codeEdit.getText().toString().trim();
				// The trimmed code must be exactly 6 characters long.
				if (code.length() != 6) {
					DialogHelper.showToastResource(v.getContext(), R.string.msg_1);
				} else if (!phoneEdit.getText().toString().trim().replace(" ", "").equals(phone)) {
					DialogHelper.showToastResource(v.getContext(), R.string.msg_phone_has_changed);
				} else {
					DialogHelper.showProgressDialog(activity);
					
					AccountManager.getInstance().verifyResetCodeAndLogin(
							phone, code,
							new BaseCallback() {
								
								@Override
								public void onResult(Object data) {
									if(!isAdded()) return;
									DialogHelper.dismissProgressDialog(activity);
									// On success, this callback only closes the dialog and records
									// the QuickLogin analytics event.
									Analytics.onEvent(activity, "QuickLogin");
								}
								
								@Override
								public void onError(String errorMsg) {
									if(!isAdded()) return;
									DialogHelper.showToast(activity,
											errorMsg);
									DialogHelper.dismissProgressDialog(activity);
								}
							});
				}
			}
		}
	}

	
	/**
	 * Disables the send-code view and shows a 60 second countdown on it.
	 */
	private void startCountDown() {
		sendCodeView.setEnabled(false);
		// Runs 60000 ms in total, with a tick every 1000 ms; integer division turns, for example,
		// 45300 ms left into 45 for the text_sent_min format.
		countDownTimer = new CountDownTimer(1000 * 60, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Skips the update once the fragment has no context, since getResources needs an
				// attached fragment.
				if(getContext()==null || getContext()==null){
					return;
				}
				sendCodeView.setText(String.format(
						getResources().getString(
								R.string.text_sent_min),
								millisUntilFinished / 1000));
			}
			@Override
			public void onFinish() {
				// Re-enables sending and restores the default label.
				sendCodeView.setEnabled(true);
				sendCodeView
						.setText(R.string.text_fetch_vari_code);
			}
		}.start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}
}
