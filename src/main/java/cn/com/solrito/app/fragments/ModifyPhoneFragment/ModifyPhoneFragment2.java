/*
 * Runs a 60-second resend countdown on sendCodeText for a verification-code screen. The countdown
 * starts when the host activity is created and again on each tap of the send-code text. While it
 * counts, the text is disabled and shows the remaining seconds, and onFinish re-enables it with
 * the reacquire label. The single countDownTimer field is cancelled and finished in onDestroyView
 * so no later tick reaches the destroyed view.
 */
package cn.com.solrito.app.fragments.ModifyPhoneFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.util.CountdownTimer;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.view.ClearEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ModifyPhoneFragment2 extends BaseFragment implements View.OnClickListener {
    private TextView sendCodeText;
    private ClearEditText codeEdit;
    private TextView promptText;
    private View verifyButton;
    private CountdownTimer countDownTimer = null;


    @Override
    public int getLayoutId() {
        return R.layout.id_verification_bindcardverphonelayout;
    }

    @Override
    protected void initViews() {
        verifyButton = findView(R.id.verifyfinish);
        promptText = (TextView) findView(R.id.bindcard_prompt);
        codeEdit = (ClearEditText) findView(R.id.bankverifymessagekcode_edit);
        sendCodeText = (TextView) findView(R.id.getbanksendcode_text);
        verifyButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Rendered through HtmlUtils.fromHtml so the font tag colours the trailing contact number.
        promptText.setText(HtmlUtils.fromHtml("如果您长时间未收到验证码,请核实您的银行预留手机号,如有其它疑问,请联系客服<font size=\"3\" color=\"#ff6612\">4000-000-000</font>"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Started here rather than on a tap, so the countdown is already running when the screen
        // first appears.
        startCountDown();
    }

    private void startCountDown() {
        // Disabling first blocks taps on the text, so onClick cannot start a second countdown
        // until onFinish re-enables it.
        sendCodeText.setEnabled(false);
        countDownTimer = new CountdownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 59500 ms remaining shows 59.
                sendCodeText.setText("已经发送" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                sendCodeText.setEnabled(true);
                sendCodeText.setText(R.string.text_reacquire);
            }
        }.start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // onFinish is called by hand after cancel to restore the enabled state and label,
            // which cancel on its own leaves unchanged.
            countDownTimer.onFinish();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (CommonUtils.isDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.getbanksendcode_text://点击获取验证码
                startCountDown();
                break;
        }
    }
}
