/*
 * Collects a real name and an ID number and hands them on through the default EventBus instead of
 * calling the network itself. The eye button masks or reveals both fields together; they start as
 * plain text. On next, both values are trimmed and checked in order: the name must be non-empty,
 * the ID non-empty, and the ID at least 15 characters long. When the checks pass, it posts
 * EventDetail(2) with a Bundle holding "credentialNo" and "realName". The first failing check
 * shows a toast and nothing is posted.
 */
package cn.com.solrito.app.fragments.IdAuthentication;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.events.EventDetail;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.ClearEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

/**
 * 实名认证
 */
public class VerRealNameFragment extends BaseFragment implements View.OnClickListener {

	private ImageView eyeButton;
	View nextButton;
	private ClearEditText realNameEdit;
	private ClearEditText idNumberEdit;
	/**
	 * Starts true because neither field gets a password transformation in initViews, so both begin
	 * as plain text.
	 */
	private boolean pwdVisible = true;
	/**
	 * These are refreshed from the trimmed field text on each tap of next and then copied into the
	 * posted Bundle.
	 */
	String realName;
	String idNumber;

	@Override
	public int getLayoutId() {
		return R.layout.id_verification_idverlayout;
	}

	@Override
	protected void initViews() {
		titleBar.setTitle("实名认证");

		// Only the left title-bar button finishes the host activity; the entered data is dropped.
		titleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				activity.finish();
			}
		});
		nextButton = findView(R.id.verify_realname_next);
		eyeButton = (ImageView) findView(R.id.verrealname_eyes);
		realNameEdit = (ClearEditText) findView(R.id.realname_edit);
		idNumberEdit = (ClearEditText) findView(R.id.ID_numberedit);
		nextButton.setOnClickListener(this);
		eyeButton.setOnClickListener(this);
	}

	@Override
	public boolean showsBackButton() {
		return true;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected boolean hasTitleBar() {
		return true;
	}

	@Override
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		// Returns early when CommonUtils reports a double click, so one quick double tap cannot
		// post the identity event twice.
		if (CommonUtils.isDoubleClick()) return;
		switch (view.getId()) {
			case R.id.verrealname_eyes:
				// The first tap masks both fields, because pwdVisible starts true; each later tap
				// flips both fields and the icon together.
				if (pwdVisible) {
					eyeButton.setImageResource(R.mipmap.eye_close);
					realNameEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					idNumberEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
					pwdVisible = false;
				} else {
					eyeButton.setImageResource(R.mipmap.eye_open);
					realNameEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					idNumberEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					pwdVisible = true;
				}
				// The clear icons on both fields are hidden after every toggle, in either
				// direction.
				realNameEdit.setClearIconVisible(false);
				idNumberEdit.setClearIconVisible(false);

				break;
			case R.id.verify_realname_next:
                // Trimming means whitespace alone counts as empty, and spaces around the ID do not
                // count toward its length.
                realName=realNameEdit.getText().toString().trim();
                idNumber=idNumberEdit.getText().toString().trim();
                if(realName.isEmpty()){
                    DialogHelper.showToast(activity,getString(R.string.real_name1));
                }else if(idNumber.isEmpty()){
                    DialogHelper.showToast(activity,getString(R.string.real_name2));
                }else if(idNumber.length()<15){
                    DialogHelper.showToast(activity,getString(R.string.real_name3));
                }else {
                    // The keys "credentialNo" and "realName" are the contract with whoever handles
                    // event 2, so renaming one here breaks that reader.
                    Bundle data=new Bundle();
                    data.putString("credentialNo",idNumber);
					data.putString("realName",realName);

                    // event 2: submit the user's identity info
                    EventBus.getDefault().post(new EventDetail(2, data));
                }
				break;

		}


	}

}
