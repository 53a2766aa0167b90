/*
 * Collects a mobile number in an XEditText and, once the number passes an empty check and
 * CommonUtils.isValidMobile, posts an EventDetail on the default EventBus instead of navigating
 * itself. BaseFragment drives setup through getLayoutId and initViews, and initData has nothing to
 * load.
 */
package cn.com.solrito.app.fragments.ModifyPhoneFragment;

import android.os.Bundle;
import android.view.View;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.events.EventDetail;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.XEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

public class ModifyPhoneFragment1 extends BaseFragment implements View.OnClickListener {

    private View nextButton;
    private XEditText phoneEdit;
    private String phone;

    @Override
    public int getLayoutId() {
        return R.layout.modifyphone_layout1;
    }

    @Override
    protected void initViews() {
        nextButton = findView(R.id.modifyphone_next);
        nextButton.setOnClickListener(this);
        phoneEdit = (XEditText) findView(R.id.modifyphone_Edit);
        // The 3-4-4 pattern groups the displayed digits; onClick strips spaces before validating,
        // so "123 4567 8901" is checked as "12345678901".
        phoneEdit.setPattern(new int[]{3, 4, 4});
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // A tap reported as a double click is dropped before the number is read or any event is
        // posted.
        if (CommonUtils.isDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.modifyphone_next://点击下一步
                phone = phoneEdit.getText().toString().trim();
                // replace removes every space, including those inside the number, which trim alone
                // would keep.
                phone = phone.replace(" ", "");
                if (phone.isEmpty()) {
                    DialogHelper.showToast(activity, getString(R.string.msg_phone_null));
                    break;
                }
                if (!CommonUtils.isValidMobile(phone)) {
                    DialogHelper.showToast(activity, getResources().getString(R.string.msg_phone_illegal));
                    break;
                }
                // Reached only after both checks pass; the number itself is not carried by the
                // event.
                EventBus.getDefault().post(new EventDetail(1));
                break;
        }
    }

}
