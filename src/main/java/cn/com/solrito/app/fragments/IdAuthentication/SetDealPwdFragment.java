/*
 * Collects a new trade password twice and lets the user switch both fields between masked and
 * plain text with one eye button. On submit it checks, in this order, that the password is
 * non-empty, is at least 8 characters, is not rejected by StringUtils.isInvalidPassword, has a
 * non-empty confirmation and matches that confirmation; only the first failing check shows a
 * toast. When all checks pass it shows a progress dialog and calls
 * AccountManager.setPaymentPassword. On success the callback posts EventDetail(1) on the default
 * EventBus and logs an analytics event. On failure it shows the server message.
 */
package cn.com.solrito.app.fragments.IdAuthentication;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.bean.events.EventDetail;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.StringUtils;
import cn.com.solrito.common.view.ClearEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置交易密码
 */
public class SetDealPwdFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Tracks whether both fields show plain text; it starts false to match the password masking
	 * applied in initViews.
	 */
	private boolean pwdVisible = false;
	private ImageView eyeButton;
	private ClearEditText pwdEdit;
	private ClearEditText confirmPwdEdit;
	private View nextButton;
	/**
	 * Both fields are overwritten with the raw field text on every tap of next, so they only mean
	 * anything during that handler and its callback.
	 */
	String dealPwd;
	String dealPwdConfirm;

	@Override public int getLayoutId() {
		return R.layout.id_verification_setdealpwdlayout;
	}

	@Override
	protected void initViews() {
		titleBar.setTitle("设置交易密码");
		titleBar.setLeftVisible(true);
		// Tapping the title bar finishes the host activity, which closes this screen without
		// saving anything.
		titleBar.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				activity.finish();
			}
		});
		eyeButton = (ImageView) findView(R.id.dealpwd_eyes);
		pwdEdit = (ClearEditText) findView(R.id.setdealpwd_edit);
		confirmPwdEdit = (ClearEditText) findView(R.id.setdealpwd2_Edit);
		nextButton = findView(R.id.setdeal_next);

		nextButton.setOnClickListener(this);
		eyeButton.setOnClickListener(this);
		// Both fields start masked, which matches the initial pwdVisible = false, so the first eye
		// tap reveals them.
		pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
		confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		// Returns early when CommonUtils reports a double click, so a quick second tap on next
		// does not start a second request.
		if (CommonUtils.isDoubleClick()) return;
		switch (view.getId()) {
			case R.id.dealpwd_eyes:
				// The one flag drives both fields, so they are always masked or revealed together
				// and the icon shows the new state.
				if (pwdVisible) {
					eyeButton.setImageResource(R.mipmap.eye_close);
					pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					confirmPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					pwdVisible = false;
				} else {
					eyeButton.setImageResource(R.mipmap.eye_open);
					pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					confirmPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					pwdVisible = true;
				}
				// The clear icons on both fields are hidden after every toggle, in either
				// direction.
				confirmPwdEdit.setClearIconVisible(false);
				pwdEdit.setClearIconVisible(false);
				break;
			case R.id.setdeal_next:

				// The text is not trimmed, so spaces count toward the 8-character minimum and must
				// match exactly in the confirmation.
				dealPwd = pwdEdit.getText().toString();
				dealPwdConfirm = confirmPwdEdit.getText().toString();
                // The checks run in order and stop at the first failure; for example "abc" gets
                // deal_pwd2 for being 3 < 8 long, and the confirmation is never looked at.
                if(dealPwd.isEmpty()){
                    DialogHelper.showToast(activity,getString(R.string.deal_pwd1));
                }else if(dealPwd.length()<8){
                    DialogHelper.showToast(activity,getString(R.string.deal_pwd2));
                }else if(StringUtils.isInvalidPassword(dealPwd)){
                    DialogHelper.showToast(activity,getString(R.string.deal_pwd3));
                }else if(dealPwdConfirm.isEmpty()){
                    DialogHelper.showToast(activity,getString(R.string.deal_pwd4));
                }else if(!dealPwdConfirm.equals(dealPwd)){
                    DialogHelper.showToast(activity,getString(R.string.msg_secret_inconsistent));
                } else {
                    DialogHelper.showProgressDialog(activity);
                    // At this point the confirmation equals dealPwd, so sending either one gives
                    // the same value.
                    AccountManager.getInstance().setPaymentPassword(dealPwdConfirm, new BaseCallback() {
                        @Override
                        public void onResult(Object result) {
                            // The reply can arrive after the fragment is detached, and without
                            // this guard activity and getString would be used on a dead screen.
                            if (isAdded()) {
                                DialogHelper.dismissProgressDialog(activity);
                                // event 1: deal password has been set
                                EventBus.getDefault().post(new EventDetail(1));
                                // The event and the analytics call run only on success, after the
                                // progress dialog is gone.
                                Analytics.onEvent(activity,"setPaymentPassword");

                            }
                        }

                        @Override
                        public void onError(String message) {
                            if (isAdded()) {
                                // The progress dialog is dismissed on both paths, so the user is
                                // never left blocked after a failed request.
                                DialogHelper.dismissProgressDialog(activity);
                                DialogHelper.showLongToast(activity,message);
                            }
                        }
                    });
                }
				break;
		}
	}
}
