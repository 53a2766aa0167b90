/*
 * Screen where the user types a redemption code and submits it through
 * ActivityApi.exchangeCodeRedPacket. onClick trims the input, rejects empty codes and codes
 * shorter than four characters with a toast, records an analytics event, and shows a progress
 * dialog that both callbacks dismiss. On success the activity sets RESULT_OK and finishes, so a
 * caller that started it for a result learns the exchange succeeded. On error the returned message
 * is shown and the screen stays open with the code still entered.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.view.ClearEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ExchangeCodeActivity extends BaseActivity implements View.OnClickListener{

    ClearEditText codeEdit;
    TextView okButton;

    @Override
    protected void initViews() {

        setContentView(R.layout.exchangecode_layout);
        codeEdit = (ClearEditText) findViewById(R.id.code_edit);
        okButton = (TextView) findViewById(R.id.text_ok);
        okButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Taps that CommonUtils.isDoubleClick flags return here, before any check or request.
        if (CommonUtils.isDoubleClick()) {return;}
        switch (view.getId()) {
            case R.id.text_ok:
                String verify_code = codeEdit.getText().toString().trim();
                if (verify_code.isEmpty()) {
                    DialogHelper.showToast(ExchangeCodeActivity.this, "请输入兑换码");
                    return;
                }
                // Length is counted after trimming: "  ab1 " becomes "ab1", three characters, and
                // is rejected.
                if (verify_code.length()<4) {
                    DialogHelper.showToast(ExchangeCodeActivity.this, "兑换码格式不正确");
                    return;
                }
                Analytics.onEvent(ExchangeCodeActivity.this, "doExchangeCode");
                DialogHelper.showProgressDialog(ExchangeCodeActivity.this);
                ActivityApi.getInstance().exchangeCodeRedPacket(verify_code, new BaseCallback<ArrayList<CouponResponse>>() {
                    @Override
                    public void onResult(ArrayList<CouponResponse> couponResponses) {
                        DialogHelper.dismissProgressDialog(ExchangeCodeActivity.this);
                        DialogHelper.showToast(ExchangeCodeActivity.this, "兑换成功");
                        // RESULT_OK is set only on this path; leaving by back gives the caller no
                        // OK result.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        DialogHelper.dismissProgressDialog(ExchangeCodeActivity.this);
                        DialogHelper.showToast(ExchangeCodeActivity.this, message);
                    }
                });
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
