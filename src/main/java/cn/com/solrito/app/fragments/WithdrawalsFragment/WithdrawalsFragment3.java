/*
 * Shows the SMS verification step: the masked phone number the code was sent to, a support hint
 * and a 60-second resend countdown. The countdown starts once the activity is created and again on
 * each tap of the resend button, which stays disabled until the timer finishes. onDestroy cancels
 * the timer so it cannot outlive the fragment.
 */
package cn.com.solrito.app.fragments.WithdrawalsFragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.util.CountdownTimer;
import cn.com.solrito.common.util.HtmlUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class WithdrawalsFragment3 extends BaseFragment implements View.OnClickListener {
    private TextView promptText, sendCodeButton, sendCodeHint;
    private String mobile;
    private CountdownTimer countDownTimer = null;
    private View confirmView;

    @Override
    public int getLayoutId() {
        return R.layout.recharge_layout_3;
    }

    @Override
    protected void initViews() {
        promptText = (TextView) findView(R.id.text_prompt);
        confirmView = findView(R.id.recharge_confirm);
        sendCodeHint = (TextView) findView(R.id.recharge_sendcode_hint);
        sendCodeButton = (TextView) findView(R.id.getbanksendcode_text);
        confirmView.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // maskPhoneNumber hides part of the cellphone before display; getUser() is dereferenced,
        // so a logged-in user is required here.
        mobile = CommonUtils.maskPhoneNumber(AccountManager.getInstance().getUser().cellphone);
        sendCodeHint.setText(HtmlUtils.fromHtml("本次交易需要短信验证,验证码已经发送至您的手机<font size=\"3\" color=\"#ff6612\">" + mobile + "</font>"));
        promptText.setText(HtmlUtils.fromHtml("如果您长时间未收到验证码,请核实您的银行预留手机号,如有其它疑问,请联系客服<font size=\"3\" color=\"#ff6612\">4000-123-456</font>"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks do not keep touching the views after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startCountDown();
    }

    private void startCountDown() {
        sendCodeButton.setEnabled(false);
        // Runs 60000 ms with a tick every 1000 ms, and onTick shows the whole seconds left, so
        // 59400 ms shows 59. onFinish re-enables the button and switches it to the reacquire text.
        countDownTimer = new CountdownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // getResources needs an attached fragment, so ticks that arrive after detaching
                // are skipped.
                if(getContext()!=null)  sendCodeButton.setText(
                        String.format(getResources().getString(R.string.text_sent_min), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.text_reacquire);
            }
        }.start();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (CommonUtils.isDoubleClick()) return;
        switch (v.getId()) {
            case R.id.getbanksendcode_text:
                startCountDown();
                break;
        }
    }
}
