/*
 * Shows a nickname edit screen and sends the edited nickname to the account service. The current
 * nickname arrives in the "NICKNAMESETTING" intent extra and is used to prefill the field. On
 * save, the text is trimmed and checked, then wrapped in a ChangeMemberRequest together with the
 * cached member fields. On success the activity finishes with RESULT_OK and returns the new
 * nickname under the same extra key; on failure it stays open and shows the error message.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.httpRequest.ChangeMemberRequest;
import cn.com.solrito.app.bean.httpResponse.ChangeMemberLevelResponse;
import cn.com.solrito.app.bean.httpResponse.MemberInfo;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class NicknameSettingActivity extends BaseActivity implements View.OnClickListener {

    private EditText nicknameEdit;

    @Override
    protected void initViews() {
        titleBar.setTitle("昵称设置");
        setContentView(R.layout.activity_nickname_setting);

        nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
        findViewById(R.id.save_text).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Uses the same extra key that onResult uses for the returned nickname; a missing extra
        // gives null, which an EditText shows as empty.
        nicknameEdit.setText(intent.getStringExtra("NICKNAMESETTING"));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Presses that CommonUtils treats as a quick repeat are ignored, so one tap cannot send
        // two change requests.
        if (CommonUtils.isDoubleClick())
            return;

        switch (v.getId()) {
            case R.id.save_text:
                // Trimming happens before both checks, so "  a " becomes "a" and fails the length
                // check, and blank input fails the empty check.
                final String nickname = nicknameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(nickname)) {
                    DialogHelper.showToast(NicknameSettingActivity.this, "昵称不能为空！");
                    return;
                }
                if (nickname.length() < 2) {
                    DialogHelper.showToast(NicknameSettingActivity.this, "昵称不能少于2个字符！");
                    return;
                }

                // The request carries the closed, userIdentifier and verified values from the
                // cached member info, so those fields are sent back unchanged along with the new
                // nickname.
                MemberInfo memberInfo = AccountManager.getInstance().getMemberInfo();
                ChangeMemberRequest changeMemberRequest = new ChangeMemberRequest();
                changeMemberRequest.closed = memberInfo.closed;
                changeMemberRequest.userIdentifier = memberInfo.userIdentifier;
                changeMemberRequest.verified = memberInfo.verified;
                changeMemberRequest.nickName = nickname;

                DialogHelper.dismissProgressDialog(this);
                AccountManager.getInstance().changeMemberLevel(changeMemberRequest, new BaseCallback<ChangeMemberLevelResponse>() {

                    @Override
                    public void onResult(ChangeMemberLevelResponse data) {
                        DialogHelper.dismissProgressDialog(NicknameSettingActivity.this);
                        DialogHelper.showToast(NicknameSettingActivity.this, "修改成功！");
                        Intent intent = new Intent();
                        // The trimmed nickname that was validated is the one handed back, so the
                        // caller can show it without fetching the profile again.
                        intent.putExtra("NICKNAMESETTING", nickname);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        // The screen is not finished on error, so the user's text stays in the
                        // field for another try.
                        DialogHelper.dismissProgressDialog(NicknameSettingActivity.this);
                        DialogHelper.showToast(NicknameSettingActivity.this, message);
                    }
                });
                break;
        }
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }
}
