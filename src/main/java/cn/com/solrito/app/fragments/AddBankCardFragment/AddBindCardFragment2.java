/*
 * Runs a verification-code screen in which a 60-second countdown locks the resend link, and a
 * six-digit code typed by the user is sent through DepositManager. fromChannel and sequenceNo come
 * from an EventDetail with eventMode 1, and they decide which of two request pairs the submit and
 * resend taps use. The value 10060 selects depositByJyt and resendJytSmsCode; any other value
 * selects settleXfAccount and resendXianFengSmsCode. Each submit may be followed by a query on the
 * returned transactionIdentifier, and the final state picks a result dialog whose button finishes
 * the host activity. Registering with EventBus in initViews and unregistering in onDestroy bound
 * the time the event subscription is live.
 */
package cn.com.solrito.app.fragments.AddBankCardFragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.TransactionDetailsActivity;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.bean.events.EventAccountBalance;
import cn.com.solrito.app.bean.events.EventDetail;
import cn.com.solrito.app.bean.httpResponse.DepositByJytResponse;
import cn.com.solrito.app.bean.httpResponse.ResendSmsCodeByJytResponse;
import cn.com.solrito.app.bean.httpResponse.XFRequestResultResponse;
import cn.com.solrito.app.bean.httpResponse.XfSettleAccountResponse;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.CountdownTimer;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.view.ClearEditText;
import cn.com.solrito.common.view.sweetAlert.SweetAlertDialog;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddBindCardFragment2 extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the running timer so that startCountDown and onDestroyView can cancel it; it is null
     * until the first start.
     */
    private CountdownTimer countDownTimer = null;
    private TextView sendCodeText;
    private View      verifyFinishButton;
    private ClearEditText verifyCodeEdit;

    /**
     * Stays at 10030 until an event supplies FROM_CHANNEL. Only 10060 is tested elsewhere, so
     * every other value routes submit and resend to the settle-account pair.
     */
    private int fromChannel = 10030;
    /**
     * Set only by the event handler and null before it runs. It is passed unchanged to every
     * resend, submit and deposit request.
     */
    private String sequenceNo;
    private TextView promptText;


    @Override
    public int getLayoutId() {
        return R.layout.id_verification_bindcardverphonelayout;
    }

    @Override
    protected void initViews() {
        // This is paired with the unregister in onDestroy(), so the fragment stops receiving EventDetail
        // once onDestroy() runs.
        EventBus.getDefault().register(this);
        verifyFinishButton = findView(R.id.verifyfinish);
        promptText = (TextView) findView(R.id.bindcard_prompt);
        verifyCodeEdit = (ClearEditText) findView(R.id.bankverifymessagekcode_edit);
        sendCodeText = (TextView) findView(R.id.getbanksendcode_text);

        // Both views share one listener, onClick, which dispatches on the view id.
        verifyFinishButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The prompt is parsed as HTML so that the trailing font segment renders in its own size
        // and colour.
        promptText.setText(HtmlUtils.fromHtml("如果您长时间未收到验证码,请核实您的银行预留手机号,如有其它疑问,请联系客服<font size=\"3\" color=\"#ff6612\">4000-000-000</font>"));
        // The lockout starts as soon as the activity is created, without waiting for the event
        // that also restarts it.
        startCountDown();
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    //重新启动倒计时
    private void startCountDown() {
        // Cancelling the old timer first keeps a single timer ticking after a restart, so two
        // timers cannot write to the same label.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The link stays disabled for 60 * 1000 ms, with a tick every 1000 ms, and only onFinish
        // enables it again.
        sendCodeText.setEnabled(false);
        countDownTimer = new CountdownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are skipped once the fragment has no context, because getResources needs
                // one. With 42500 ms left, integer division gives 42 for the formatted label.
                if (getContext() != null)
                    sendCodeText.setText(String.format(getResources().getString(R.string.text_sent_min), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendCodeText.setEnabled(true);
                sendCodeText.setText(R.string.text_reacquire);
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel stops further ticks, and calling onFinish directly then enables the link and sets
        // the reacquire text, which leaves the label in its idle state.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    /**
     * Delivered on the main thread, so the handler may touch views directly. Only eventMode 1 does
     * anything; every other mode falls through the switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventDetail detail) {
        switch (detail.eventMode) {
            case 1:
                // A missing FROM_CHANNEL key falls back to 10030, and a missing sequenceNo key
                // leaves the field null, as Bundle returns for absent strings.
                fromChannel = detail.params.getInt("FROM_CHANNEL", 10030);
                sequenceNo = detail.params.getString("sequenceNo");
                // Restarts the lockout for the new sequence, so a countdown already running is
                // replaced rather than joined.
                startCountDown();
                if (getContext() != null) {
                    // 没有验证码，手动填充
                    verifyCodeEdit.setText(null);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy means no further EventDetail is delivered to this
        // instance once teardown begins.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Taps that CommonUtils.isDoubleClick reports as repeats are dropped before any dispatch.
        if (!CommonUtils.isDoubleClick()) {
            switch (view.getId()) {
                case R.id.verifyfinish:
                    // The trimmed text is checked in order: empty input shows the enter-code hint,
                    // any length other than six shows msg_1, and only six characters are
                    // submitted. For example, "12345" shows msg_1, while " 123456 " trims to six
                    // characters and is submitted.
                    String verifyCode = verifyCodeEdit.getText().toString().trim();
                    if (verifyCode.length() == 0) {
                        DialogHelper.showToastResource(activity, R.string.hint_input_veri_code);
                    } else if (verifyCode.length() != 6) {
                        DialogHelper.showToastResource(view.getContext(), R.string.msg_1);
                    } else {
                        // The channel from the last event picks the submit endpoint, the same
                        // split the resend branch below uses.
                        if (fromChannel == 10060)
                            submitDeposit(verifyCode);
                        else
                            submitSettleAccount(verifyCode);
                    }
                    break;
                case R.id.getbanksendcode_text:
                    DialogHelper.dismissProgressDialog(activity);

                    // On success, either resend path restarts the 60-second lockout. On error the
                    // message is shown and the countdown is left alone, so the link stays enabled
                    // for another try.
                    if (fromChannel == 10060) {
                        DepositManager.getInstance().resendJytSmsCode(sequenceNo, new BaseCallback<ResendSmsCodeByJytResponse>() {
                            @Override
                            public void onResult(ResendSmsCodeByJytResponse response) {
                                // Every callback checks isAdded because the response can arrive
                                // after the fragment has left its activity, and the dialog and
                                // timer calls need a live screen.
                                if (isAdded()) {
                                    DialogHelper.dismissProgressDialog(activity);
                                    startCountDown();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                if (isAdded()) {
                                    DialogHelper.dismissProgressDialog(activity);
                                    DialogHelper.showToast(activity, error);
                                }
                            }
                        });
                    } else {
                        DepositManager.getInstance().resendXianFengSmsCode(sequenceNo, new BaseCallback<XFRequestResultResponse>() {
                            @Override
                            public void onResult(XFRequestResultResponse response) {
                                if (isAdded()) {
                                    DialogHelper.dismissProgressDialog(activity);
                                    startCountDown();
                                }
                            }

                            @Override
                            public void onError(String error) {
                                if (isAdded()) {
                                    DialogHelper.dismissProgressDialog(activity);
                                    DialogHelper.showToast(activity, error);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    }

    private void submitDeposit(String verifyCode) {
        // The loading alert spans this request and its follow-up query; the error callback at
        // either stage dismisses it before showing the error toast.
        DialogHelper.showSweetAlert(activity, "加载中");
        DepositManager.getInstance().depositByJyt(verifyCode, sequenceNo, new BaseCallback<DepositByJytResponse>() {
            @Override
            public void onResult(DepositByJytResponse response) {
                if (isAdded()) {
                    // The analytics event fires when the first response arrives, before its state
                    // is known.
                    Analytics.onEvent(activity, "RealNameAuthentication");
                    // A transState of 1 on the first response counts as final and skips the query.
                    // Any other value is resolved by querying with the response's
                    // transactionIdentifier.
                    if (response.transState == 1) {
                        DialogHelper.showPayResult(6, false, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                activity.finish();
                            }
                        });
                    } else {
                        DepositManager.getInstance().queryJytDeposit(response.transactionIdentifier, new BaseCallback<DepositByJytResponse>() {
                            @Override
                            public void onResult(DepositByJytResponse response) {
                                if (isAdded()) {
                                    // The queried state picks the dialog: -1 shows the remark, 0
                                    // shows result 7, and 1 shows result 6. For -1 and 0 the
                                    // button also opens TransactionDetailsActivity before
                                    // finishing; for 1 it only finishes.
                                    switch (response.transState) {
                                        case -1:
                                            DialogHelper.showBindCardResult(8, response.remark, new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                                    activity.finish();
                                                }
                                            });
                                            break;
                                        case 0:
                                            DialogHelper.showPayResult(7, false, new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                                    activity.finish();
                                                }
                                            });
                                            break;
                                        case 1:
                                            DialogHelper.showPayResult(6, false, new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    activity.finish();
                                                }
                                            });
                                            break;
                                    }
                                }

                            }

                            @Override
                            public void onError(String error) {
                                if (isAdded()) {
                                    DialogHelper.dismissSweetAlert(activity);
                                    DialogHelper.showToast(activity, error);
                                }

                            }
                        });
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (isAdded()) {
                    DialogHelper.dismissSweetAlert(activity);
                    DialogHelper.showToast(activity, error);
                }

            }
        });
    }


    /**
     * Differs from submitDeposit in that no state on the first response is treated as final.
     */
    private void submitSettleAccount(String verifyCode) {
        DialogHelper.showSweetAlert(activity, "加载中");
        DepositManager.getInstance().settleXfAccount(verifyCode, sequenceNo, new BaseCallback<XfSettleAccountResponse>() {
            @Override
            public void onResult(XfSettleAccountResponse response) {
                if (isAdded()) {
                    // The analytics event name differs from the deposit path, but here too it
                    // fires before the final state is known.
                    Analytics.onEvent(activity, "addedBank");

                    // Whenever the fragment is still added, the settle response's
                    // transactionIdentifier is queried, and the query result alone decides the
                    // dialog.
                    DepositManager.getInstance().queryXfOrder(response.transactionIdentifier, new BaseCallback<XfSettleAccountResponse>() {
                                @Override
                                public void onResult(XfSettleAccountResponse response) {
                                    if (isAdded()) {
                                        // resultCode plays the part that transState plays for
                                        // deposits, and transDesc is the message shown for -1.
                                        switch (response.resultCode) {
                                            case -1:
                                                DialogHelper.showBindCardResult(8, response.transDesc, new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                                        activity.finish();
                                                    }
                                                });
                                                break;
                                            case 0:
                                                DialogHelper.showPayResult(7, false, new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                                        activity.finish();
                                                    }
                                                });
                                                break;
                                            case 1:
                                                DialogHelper.showPayResult(6, false, new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        // Only this success branch sets RESULT_OK for the
                                                        // caller. After finishing, it posts
                                                        // EventAccountBalance(2) on the default EventBus.
                                                        activity.setResult(Activity.RESULT_OK);
                                                        activity.finish();

                                                        EventBus.getDefault().post(new EventAccountBalance(2));
                                                    }
                                                });
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    if (isAdded()) {
                                        // A failed query dismisses the loading alert and shows the
                                        // error, leaving the screen open so the code can be
                                        // submitted again.
                                        DialogHelper.dismissSweetAlert(activity);
                                        DialogHelper.showToast(activity, error);
                                    }
                                }
                            }
                    );
                }
            }

            @Override
            public void onError(String error) {
                if (isAdded()) {
                    // A failed settle request is reported the same way, and no query is made
                    // because there is no transactionIdentifier to query.
                    DialogHelper.dismissSweetAlert(activity);
                    DialogHelper.showToast(activity, error);
                }
            }
        });
    }

}
