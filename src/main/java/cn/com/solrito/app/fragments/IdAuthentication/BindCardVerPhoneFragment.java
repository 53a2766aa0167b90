/*
 * Completes card binding with an SMS code. It waits for event mode 3 to learn the sequence number
 * and the channel, then starts a 60-second lockout on the resend button. On verify it requires a
 * six-character code and then, by channel, runs either a deposit call that may need a follow-up
 * status query or a settle call that is always followed by an order query; the final state picks
 * one of three result dialogs. The fragment registers on EventBus in initViews and unregisters in
 * onDestroy, and onStop resets the timer and the button.
 */
package cn.com.solrito.app.fragments.IdAuthentication;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.TransactionDetailsActivity;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.bean.events.EventDetail;
import cn.com.solrito.app.bean.httpResponse.DepositByJytResponse;
import cn.com.solrito.app.bean.httpResponse.ResendSmsCodeByJytResponse;
import cn.com.solrito.app.bean.httpResponse.XFRequestResultResponse;
import cn.com.solrito.app.bean.httpResponse.XfSettleAccountResponse;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.view.ClearEditText;
import cn.com.solrito.common.view.sweetAlert.SweetAlertDialog;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindCardVerPhoneFragment extends BaseFragment implements View.OnClickListener {
    private TextView promptText;
    private TextView sendCodeButton;
    private View verifyButton;
    private ClearEditText codeEdit;
    /**
     * Only one timer runs at a time, because startCountDown cancels the previous one before
     * creating another.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * Set only by the mode-3 event and null before it arrives; it is passed as-is to the resend
     * and verify calls.
     */
    private String sequenceNo;
    /**
     * The default 10030 selects the settle path, and only 10060 from the event switches to the
     * deposit path.
     */
    private int fromChannel = 10030;


    @Override
    public int getLayoutId() {
        return R.layout.id_verification_bindcardverphonelayout;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initViews() {
        // Registering while the views are set up lets the mode-3 event from the card form reach
        // onEventMainThread; onDestroy undoes the registration.
        EventBus.getDefault().register(this);

        titleBar.setTitle("银行卡绑定");
        titleBar.setLeftVisible(true);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override @Instrumented public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Back posts event mode 4 instead of finishing, which leaves the navigation to
                // that event's subscriber.
                EventBus.getDefault().post(new EventDetail(4));
            }
        });

        verifyButton = findView(R.id.verifyfinish);
        promptText = (TextView) findView(R.id.bindcard_prompt);
        codeEdit = (ClearEditText) findView(R.id.bankverifymessagekcode_edit);
        sendCodeButton = (TextView) findView(R.id.getbanksendcode_text);
        verifyButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    protected void initData(Bundle bundle) {
        promptText.setText(HtmlUtils.fromHtml("如果您长时间未收到验证码," + "请核实您的银行预留手机号,如有其它疑问,请联系客服"
                + "<font size=\"3\"" + " color=\"#ff6612" + "\">" + "400-000-0000" + "</font>"));
    }

    private void startCountDown() {
        // Cancelling first stops two timers from writing to the same button when a new event
        // arrives or a resend succeeds while one is still running.
        if (countDownTimer != null) countDownTimer.cancel();
        sendCodeButton.setEnabled(false);

        // Sixty seconds in one-second steps; the label shows whole seconds left by integer
        // division, so 59,400 ms remaining shows 59.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override public void onTick(long millisUntilFinished) {
                // A tick can fire after the fragment has left its activity, when getResources
                // would fail, so the label update is skipped then.
                if (getActivity() != null) {
                    sendCodeButton.setText(
                        String.format(getResources().getString(R.string.text_sent_min), millisUntilFinished / 1000));
                }
            }

            // Re-enables the button and restores its label so a new code can be requested.
            @Override public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.text_fetch_vari_code);
            }
        }.start();
    }

    @Override public void onStop() {
        super.onStop();
        // Android's cancel does not invoke onFinish, so it is called here by hand to re-enable the
        // button; after returning, the user can request a new code at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.verifyfinish:
                String code = codeEdit.getText().toString().trim();
                // Empty input and wrong length get separate messages; the code must be exactly six
                // characters, so "12345" is rejected.
                if (code.length() == 0) {
                    DialogHelper.showToastResource(activity, R.string.hint_input_veri_code);
                    return;
                }
                if (code.length() != 6) {
                    DialogHelper.showToastResource(v.getContext(), R.string.msg_1);
                    return;
                }

                // Channel 10060 confirms through depositByJyt, and every other channel, including
                // the default 10030, through settleXfAccount.
                if (fromChannel == 10060) {
                    verifyDeposit(code);

                } else {
                    verifySettle(code);

                }
                break;
            case R.id.getbanksendcode_text:
                // The resend button is not disabled while the request runs; only a successful
                // reply starts the lockout.
                DialogHelper.dismissProgressDialog(activity);
                if (fromChannel == 10060){
                    DepositManager.getInstance().resendJytSmsCode(sequenceNo, new BaseCallback<ResendSmsCodeByJytResponse>() {
                        @Override public void onResult(ResendSmsCodeByJytResponse response) {
                            if (!isAdded()) return;
                            DialogHelper.dismissProgressDialog(activity);

                            // Restarting the 60-second lockout here means a failed resend leaves
                            // the button enabled and only shows the error message.
                            startCountDown();
                        }

                        @Override public void onError(String message) {
                            if (!isAdded()) return;
                            DialogHelper.dismissProgressDialog(activity);
                            DialogHelper.showToast(activity, message);

                        }
                    });
                }else {
                    DepositManager.getInstance().resendXianFengSmsCode(sequenceNo, new BaseCallback<XFRequestResultResponse>() {
                        @Override public void onResult(XFRequestResultResponse response) {
                            if (!isAdded()) return;
                            DialogHelper.dismissProgressDialog(activity);

                            startCountDown();
                        }

                        @Override public void onError(String message) {
                            if (!isAdded()) return;
                            DialogHelper.dismissProgressDialog(activity);
                            DialogHelper.showToast(activity, message);

                        }
                    });
                }

                break;
        }
    }

    private void verifyDeposit(String code) {
        // This loading alert stays up until an error dismisses it or a result dialog is shown.
        DialogHelper.showSweetAlert(activity,"加载中");
        DepositManager.getInstance().depositByJyt(code, sequenceNo, new BaseCallback<DepositByJytResponse>() {
            @Override public void onResult(DepositByJytResponse response) {
                if (!isAdded())return;
                // The event is logged as soon as the deposit call returns, before its outcome is
                // known.
                Analytics.onEvent(activity,"RealNameAuthentication");
                // A transState of 1 from the deposit call ends at once with result dialog 6 and
                // finishes the activity; any other value triggers a status query by
                // transactionIdentifier.
                if (response.transState == 1){
                    DialogHelper.showPayResult(6,false, new SweetAlertDialog.OnSweetClickListener() {
                        @Override public void onClick(SweetAlertDialog dialog) {
                            activity.finish();
                        }
                    });
                }else {
                    DepositManager.getInstance().queryJytDeposit(response.transactionIdentifier, new BaseCallback<DepositByJytResponse>() {
                        @Override public void onResult(DepositByJytResponse response) {
                            if (!isAdded())return;

                            // The queried state picks the dialog: 0 shows result 7 and -1 shows
                            // result 8 with the remark, and both open TransactionDetailsActivity
                            // on confirm; 1 shows result 6 and only finishes; any other value
                            // matches no case and shows no dialog.
                            switch (response.transState) {
                                case 0:
                                    DialogHelper.showPayResult(7,false, new SweetAlertDialog.OnSweetClickListener() {
                                        @Override public void onClick(SweetAlertDialog dialog) {
                                            startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                            activity.finish();
                                        }
                                    });break;
                                case -1:
                                    DialogHelper.showBindCardResult(8,response.remark, new SweetAlertDialog.OnSweetClickListener() {
                                        @Override public void onClick(SweetAlertDialog dialog) {
                                            startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                            activity.finish();
                                        }
                                    });break;
                                case 1:
                                    DialogHelper.showPayResult(6,false, new SweetAlertDialog.OnSweetClickListener() {
                                        @Override public void onClick(SweetAlertDialog dialog) {
                                            activity.finish();
                                        }
                                    });
                                    break;
                            }
                        }

                        @Override public void onError(String message) {
                            if (!isAdded())return;

                            // Before showing the message, dismisses the loading alert opened at
                            // the start of verifyDeposit.
                            DialogHelper.dismissSweetAlert(activity);
                            DialogHelper.showToast(activity,message);
                        }
                    });
                }
            }

            @Override public void onError(String message) {
                if (!isAdded())return;
                DialogHelper.dismissSweetAlert(activity);
                DialogHelper.showToast(activity,message);
            }
        });
    }

    private void verifySettle(String code) {
        DialogHelper.showSweetAlert(activity,"加载中");
        DepositManager.getInstance().settleXfAccount(code, sequenceNo, new BaseCallback<XfSettleAccountResponse>() {
            @Override public void onResult(XfSettleAccountResponse response) {
                if (!isAdded())return;

                Analytics.onEvent(activity,"RealNameAuthentication");
                // Unlike verifyDeposit, this path never inspects the settle response beyond its
                // transactionIdentifier, which is always queried; the order's resultCode picks the
                // dialog in the same way, with transDesc shown for -1.
                DepositManager.getInstance().queryXfOrder(response.transactionIdentifier, new BaseCallback<XfSettleAccountResponse>() {
                    @Override public void onResult(XfSettleAccountResponse response) {
                        if (!isAdded())return;
                        switch (response.resultCode) {
                            case 0:
                                DialogHelper.showPayResult(7,false, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override public void onClick(SweetAlertDialog dialog) {
                                        startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                        activity.finish();
                                    }
                                });break;
                            case -1:
                                DialogHelper.showBindCardResult(8,response.transDesc, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override public void onClick(SweetAlertDialog dialog) {
                                        startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                        activity.finish();
                                    }
                                });break;
                            case 1:
                                DialogHelper.showPayResult(6,false, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override public void onClick(SweetAlertDialog dialog) {
                                        activity.finish();
                                    }
                                });
                                break;
                        }
                    }

                    @Override public void onError(String message) {
                        if (!isAdded())return;

                        DialogHelper.dismissSweetAlert(activity);
                        DialogHelper.showToast(activity,message);
                    }
                });
            }

            @Override public void onError(String message) {
                if (!isAdded())return;
                DialogHelper.dismissSweetAlert(activity);
                DialogHelper.showToast(activity,message);
            }
        });
    }

    // Event mode 3: card data submitted, SMS code sent
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventDetail eventDetail) {
        // Only mode 3 is acted on, and other modes, such as the 4 this fragment posts on back,
        // match no case.
        switch (eventDetail.eventMode) {
            case 3:
                // When FROM_CHANNEL is missing, as in the event from submitXfBind, this defaults
                // to 10030.
                fromChannel = eventDetail.params.getInt("FROM_CHANNEL",10030);
                sequenceNo = eventDetail.params.getString("sequenceNo");
                // The card submission has already sent the SMS, so the resend lockout starts right
                // away.
                startCountDown();
                // The input is cleared only while attached to an activity, so a code typed for an
                // earlier request is not verified against the new sequence number.
                if (getActivity() != null) {
                    codeEdit.setText(null);
                }
                break;
        }
    }


    @Override public void onDestroy() {
        // Unregistering before super.onDestroy stops any further events from reaching this
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
