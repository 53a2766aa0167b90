/*
 * Feedback form with a message field and a contact field, submitted through
 * ActivityApi.submitFeedback. onClick checks the trimmed message first and the trimmed contact
 * second; each empty value stops with its own toast. A progress dialog then covers the request,
 * and both callbacks dismiss it. Success shows a confirmation toast and finishes; an error shows
 * the returned message and keeps the typed text for another try.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.httpResponse.BaseResponse;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener{

    private EditText contactWay;
    private EditText userAdvice;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_feedback);
        titleBar.setTitle(R.string.main_more_view);
        contactWay = (EditText) findViewById(R.id.contactWay);
        userAdvice = (EditText) findViewById(R.id.userAdvice);
        findViewById(R.id.submit).setOnClickListener(this);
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
        // Taps flagged by CommonUtils.isDoubleClick stop here, before validation or a second
        // submission.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.submit:
                String content = userAdvice.getText().toString().trim();
                // Because the message is checked first, a form with both fields empty reports only
                // the missing message.
                if (content.length()==0){
                    DialogHelper.showToast(this,"内容不能为空");
                    return ;
                }
                String way = contactWay.getText().toString().trim();
                if (way.length()==0){
                    DialogHelper.showToast(this,"请输入联系方式");
                    return;
                }
                DialogHelper.showProgressDialog(FeedbackActivity.this);
                // Arguments go contact first and content second, the reverse of the check order
                // above.
                ActivityApi.getInstance().submitFeedback(way, content, new BaseCallback<BaseResponse>() {
                    @Override
                    public void onResult(BaseResponse baseResponse) {
                        DialogHelper.dismissProgressDialog(FeedbackActivity.this) ;
                        DialogHelper.showToast(FeedbackActivity.this,"用户信息已反馈");
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        DialogHelper.dismissProgressDialog(FeedbackActivity.this) ;
                        DialogHelper.showToast(FeedbackActivity.this,message);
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
