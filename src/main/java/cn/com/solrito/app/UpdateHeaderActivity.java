/*
 * Lets a member choose a new avatar. It takes the cached member info, sets up the header picker
 * from that member's level and current pId, and on a selection sends a change request carrying the
 * new pId. On success it shows a toast and finishes; on failure it shows the error and stays open
 * for another choice.
 */
package cn.com.solrito.app;

import android.os.Bundle;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.httpRequest.ChangeMemberRequest;
import cn.com.solrito.app.bean.httpResponse.ChangeMemberLevelResponse;
import cn.com.solrito.app.bean.httpResponse.MemberInfo;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.ChangeHeaderView;

public class UpdateHeaderActivity extends BaseActivity {

    private ChangeHeaderView headView;

    @Override
    protected void initViews() {

        titleBar.setTitle("选择头像");

        setContentView(R.layout.activity_update_header_layout);

        // Without cached member info the method returns after inflating the layout, leaving the
        // picker uninitialized.
        final MemberInfo memberInfo = AccountManager.getInstance().getMemberInfo();
        if (memberInfo == null) {
            return;
        }

        headView = (ChangeHeaderView) findViewById(R.id.headView);

        // NumberUtils.toInt falls back to 1 when pId is null or not a number, e.g. "7" gives 7 and
        // "abc" gives 1; the check below also maps non-positive values such as -2 to 1.
        int pId = org.apache.commons.lang3.math.NumberUtils.toInt(memberInfo.pId, 1);

        if (pId <= 0 ) {
            pId = 1;
        }

        // A level below 1 is treated as 1 when the picker is set up.
        headView.initHeaders(memberInfo.level > 0 ? memberInfo.level : 1, pId);
        headView.setChangeSelect(new ChangeHeaderView.OnChangeSelectListener() {
            @Override
            public void onChangeSelect(int id) {
                final ChangeMemberRequest request = new ChangeMemberRequest();
                // The selected id is sent as a string, and the other fields are copied from the
                // cached member info so the request carries the account's current state.
                request.pId = id + "";
                request.closed = memberInfo.closed;
                request.userIdentifier = memberInfo.userIdentifier;
                request.verified = memberInfo.verified;

                // The progress dialog is dismissed in both the success and error callbacks.
                DialogHelper.showProgressDialog(UpdateHeaderActivity.this);

                AccountManager.getInstance().changeMemberLevel(request, new BaseCallback<ChangeMemberLevelResponse>() {
                    @Override
                    public void onResult(ChangeMemberLevelResponse result) {
                        DialogHelper.dismissProgressDialog(UpdateHeaderActivity.this);

                        DialogHelper.showToast(UpdateHeaderActivity.this, "头像修改成功");
                        finish();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        DialogHelper.dismissProgressDialog(UpdateHeaderActivity.this);

                        DialogHelper.showToast(UpdateHeaderActivity.this, errorMessage);
                    }
                });
            }
        });
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

}
