/*
 * Drives the SMS-code step of a bank-card deposit. On entry it starts a 60-second resend countdown
 * and, when a card is passed in the arguments, looks up that card's payment channel to choose
 * which provider's hint text to show. Each click repeats the same lookup: fetchBankDetail when a
 * silent-binding phone number was passed, bindBankCard otherwise. The result then goes to
 * sendSmsCode or confirmDeposit, which pick one of four provider flows by payChannel and fall back
 * to the card's verified flags. Provider request objects are read lazily from the fragment
 * arguments and kept in fields, so a resend and the later deposit work on the same object.
 */
package cn.com.solrito.app.fragments.RechargeFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.TransactionDetailsActivity;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.bean.Payment;
import cn.com.solrito.app.bean.events.EventAccountBalance;
import cn.com.solrito.app.bean.httpRequest.DepositByYiLianRequest;
import cn.com.solrito.app.bean.httpRequest.DepositByZhifuCatRequest;
import cn.com.solrito.app.bean.httpRequest.SendDepositSmsCodeRequest;
import cn.com.solrito.app.bean.httpRequest.SendSmsCodeRequest;
import cn.com.solrito.app.bean.httpResponse.BankAndPaymentsModel;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.bean.httpResponse.DepositByJytResponse;
import cn.com.solrito.app.bean.httpResponse.NewBankAndPaymentsModel;
import cn.com.solrito.app.bean.httpResponse.QueryYiLianDepositedResultResponse;
import cn.com.solrito.app.bean.httpResponse.ResendSmsCodeByJytResponse;
import cn.com.solrito.app.bean.httpResponse.SendSmsCodeResponse;
import cn.com.solrito.app.bean.httpResponse.XFRequestResultResponse;
import cn.com.solrito.app.bean.httpResponse.XfSettleAccountResponse;
import cn.com.solrito.app.bean.httpResponse.YiLianDepositResponse;
import cn.com.solrito.app.bean.httpResponse.YiLianResendSmsCodeResultResponse;
import cn.com.solrito.app.bean.httpResponse.ZhifuCatDepositResponse;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.CountdownTimer;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.view.sweetAlert.SweetAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class RechargeFragment3 extends BaseFragment implements View.OnClickListener {

    /**
     * Read from the BIND_BANK argument in onActivityCreated; the click handlers and the send and
     * deposit helpers read its bankCode, bankCardNo, verified flags and cellphone fields.
     */
    private BankCardInfo bankCardInfo;  // 充值使用的银行卡
    /**
     * When non-null, this selects fetchBankDetail over bindBankCard for each channel lookup. It
     * also replaces the card's own number in the XianFeng and Jyt hints.
     */
    private String silentPhoneNum;  // 静默绑卡时，输入的手机号

    /**
     * Filled from the YILIAN_DEPOSIT_REQUEST argument. The resend reads its batchNo, and the
     * deposit writes smsCode into it before sending it.
     */
    private DepositByYiLianRequest yiLianDepositRequest;
    /**
     * Filled from the ZHIFUCAT_DEPOSIT_REQUEST argument. Its paymentPassword feeds each SMS
     * request, and the same object is later submitted as the deposit.
     */
    private DepositByZhifuCatRequest zhifuCatDepositRequest;

    private TextView sendCodeHintView;
    private TextView sendCodeButton;
    private EditText smsCodeEdit;
    /**
     * Reassigned by each startCountDown, so onDestroyView stops the most recent timer.
     */
    private CountdownTimer countDownTimer = null;
    /**
     * Set at the end of onActivityCreated and again before each XianFeng or Jyt deposit. The
     * XianFeng and Jyt resends send whatever value is stored here.
     */
    private String sequenceNo;

    @Override
    public int getLayoutId() {
        return R.layout.recharge_layout_3;
    }

    @Override
    protected void initViews() {
        TextView money = (TextView) findView(R.id.text_prompt);
        sendCodeHintView = (TextView) findView(R.id.recharge_sendcode_hint);
        sendCodeButton = (TextView) findView(R.id.getbanksendcode_text);
        smsCodeEdit = (EditText) findView(R.id.bankverifymessagekcode_edit);
        // Both the confirm button and the send-code text route to onClick, which dispatches on the
        // view id.
        findView(R.id.recharge_confirm).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        // The help text is built as HTML so that the font tag can colour the contact number in the
        // accent colour.
        money.setText(HtmlUtils.fromHtml("如果您长时间未收到验证码," +
                "请核实您的银行预留手机号," +
                "如有其它疑问,请联系客服" +
                "<font size=\"3\" color=\"#ff6612\">" + "4000-000-000" + "</font>"));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The channel is resolved here only to choose the hint text, and no SMS is requested. The
        // hint states that a code has already been sent, and the countdown below blocks a resend
        // for 60 seconds.
        Bundle bundle = getArguments();
        bankCardInfo = (BankCardInfo) bundle.getSerializable("BIND_BANK");

        // With no card, no lookup runs and the hint view keeps its layout text. The countdown and
        // the sequenceNo read at the end of this method still happen.
        if (bankCardInfo != null) {
            silentPhoneNum = bundle.getString("SILENT_PHONE_NUM");
            if (silentPhoneNum != null) {
                // Silent-binding path: fetchBankDetail is queried by bank code, and only the first
                // payment in the returned list is used.
                ConfigManager.getInstance().fetchBankDetail(bankCardInfo.bankCode, new BaseCallback<BankAndPaymentsModel>() {
                    @Override
                    public void onResult(BankAndPaymentsModel result) {

                        // Every callback in this class returns early when isAdded() is false, before any
                        // view, dialog or activity is touched.
                        if (!isAdded()) return;

                        Payment bankPayment = null;
                        if (result != null && result.payments != null && !result.payments.isEmpty()) {
                            bankPayment = result.payments.get(0);
                            // Explicit channel codes are tested first. Only when the first
                            // payment's channel matches none of the four do the card's verified
                            // flags decide, in the order XianFeng, YiLian, Jyt. Example: a channel
                            // of 10010 shows the YiLian hint even when xianFengVerified is 1.
                            if ("10050".equals(bankPayment.payChannel)) {
                                showZhifuCatSmsHint();
                                return;
                            } else if ("10010".equals(bankPayment.payChannel)) {
                                showYiLianSmsHint();
                                return;
                            } else if ("10030".equals(bankPayment.payChannel)) {
                                showXianFengSmsHint();
                                return;
                            } else if ("10060".equals(bankPayment.payChannel)) {
                                showJytSmsHint();
                                return;
                            } else if (bankCardInfo.xianFengVerified == 1) {
                                showXianFengSmsHint();
                                return;
                            } else if (bankCardInfo.yiLianVerified == 1) {
                                showYiLianSmsHint();
                                return;
                            } else if (bankCardInfo.jytVerified == 1) {
                                showJytSmsHint();
                                return;
                            }
                        }
                        // Reached for a null or empty payment list, or for a payment no rule
                        // matches. Example: an unlisted channel on a card with all three verified
                        // flags at 0.
                        DialogHelper.dismissProgressDialog(activity);
                        DialogHelper.showToast(activity, "该银行正在维护中，请稍候再试");

                    }

                    @Override
                    public void onError(String error) {
                    }
                });

            } else {
                // bindBankCard returns a single Payment rather than a list, and it goes through
                // the same selection order.
                ConfigManager.getInstance().bindBankCard(bankCardInfo, new BaseCallback<NewBankAndPaymentsModel>() {
                    @Override
                    public void onResult(NewBankAndPaymentsModel result) {

                        if (!isAdded()) return;

                        Payment bankPayment = result.payments;
                        if (bankPayment != null) {
                            if ("10050".equals(bankPayment.payChannel)) {
                                showZhifuCatSmsHint();
                                return;
                            } else if ("10010".equals(bankPayment.payChannel)) {
                                showYiLianSmsHint();
                                return;
                            } else if ("10030".equals(bankPayment.payChannel)) {
                                showXianFengSmsHint();
                                return;
                            } else if ("10060".equals(bankPayment.payChannel)) {
                                showJytSmsHint();
                                return;
                            } else if (bankCardInfo.xianFengVerified == 1) {
                                showXianFengSmsHint();
                                return;
                            } else if (bankCardInfo.yiLianVerified == 1) {
                                showYiLianSmsHint();
                                return;
                            } else if (bankCardInfo.jytVerified == 1) {
                                showJytSmsHint();
                                return;
                            }
                        }
                        DialogHelper.dismissProgressDialog(activity);
                        DialogHelper.showToast(activity, "该银行正在维护中，请稍候再试");
                    }

                    @Override
                    public void onError(String error) {

                    }
                });
            }
        }
        // Started right after the lookup is issued, without waiting for its callback; the hint
        // text and the countdown are independent of each other.
        startCountDown();
        // sequenceNo is read again before each XianFeng and Jyt deposit, so this copy is what the
        // XianFeng and Jyt resends send.
        sequenceNo = getArguments().getString("sequenceNo");
    }

    /**
     * Picks the number to mask in the ZhifuCat hint. With both XianFeng and YiLian verified, the
     * YiLian number wins; XianFeng alone gives the card's cellphone; YiLian alone gives the YiLian
     * number; anything else, including Jyt-only verification, gives null. Example:
     * xianFengVerified 1 and yiLianVerified 0 returns cellphone.
     */
    public String getVerifiedCellphone() {
        if (bankCardInfo.xianFengVerified == 1 && bankCardInfo.yiLianVerified == 1) {
            return bankCardInfo.yiLianVerifiedCellphone;
        } else if (bankCardInfo.xianFengVerified == 1) {
            return bankCardInfo.cellphone;
        } else if (bankCardInfo.yiLianVerified == 1) {
            return bankCardInfo.yiLianVerifiedCellphone;
        }
        return null;
    }

    /**
     * Besides setting the hint, this loads yiLianDepositRequest. depositByYiLian and
     * resendYiLianSmsCode read it from the arguments themselves if it is still missing.
     */
    private void showYiLianSmsHint() {
        // This hint masks the YiLian-verified number in every case and does not consult
        // silentPhoneNum, unlike the XianFeng and Jyt hints.
        sendCodeHintView.setText(HtmlUtils.fromHtml("本次交易需要短信验证," +
                "验证码已经发送至您的手机" +
                "<font size=\"3\" color=\"#ff6612\">"
                + CommonUtils.maskPhoneNumber(bankCardInfo.yiLianVerifiedCellphone)
                + "</font>"));

        yiLianDepositRequest = (DepositByYiLianRequest) getArguments().getSerializable("YILIAN_DEPOSIT_REQUEST");
    }

    /**
     * This likewise loads zhifuCatDepositRequest. depositByZhifuCat and sendZhifuCatSmsCode read
     * it from the arguments themselves if it is still missing.
     */
    private void showZhifuCatSmsHint() {
        // Unlike the other hints, this one derives the number from the verification flags through
        // getVerifiedCellphone.
        sendCodeHintView.setText(HtmlUtils.fromHtml("本次交易需要短信验证," +
                "验证码已经发送至您的手机" +
                "<font size=\"3\" color=\"#ff6612\">"
                + CommonUtils.maskPhoneNumber(getVerifiedCellphone())
                + "</font>"));

        zhifuCatDepositRequest = (DepositByZhifuCatRequest) getArguments().getSerializable("ZHIFUCAT_DEPOSIT_REQUEST");
    }

    /**
     * Only sets the text. The XianFeng flow keeps no request object, because its resend and
     * deposit calls work from sequenceNo.
     */
    private void showXianFengSmsHint() {

        sendCodeHintView.setText(HtmlUtils.fromHtml("本次交易需要短信验证," +
                "验证码已经发送至您的手机" +
                "<font size=\"3\" color=\"#ff6612\">"
                + CommonUtils.maskPhoneNumber(silentPhoneNum == null ? bankCardInfo.cellphone : silentPhoneNum)
                + "</font>"));
    }

    /**
     * Same pattern as the XianFeng hint, but it falls back to jytVerifiedCellphone when no
     * silent-binding number was given.
     */
    private void showJytSmsHint() {

        sendCodeHintView.setText(HtmlUtils.fromHtml("本次交易需要短信验证," +
                "验证码已经发送至您的手机" +
                "<font size=\"3\" color=\"#ff6612\">"
                + CommonUtils.maskPhoneNumber(silentPhoneNum == null ? bankCardInfo.jytVerifiedCellphone : silentPhoneNum)
                + "</font>"));
    }

    /**
     * Disables the send button for 60 seconds and updates its label once a second with the
     * remaining whole seconds, then re-enables it with the reacquire text. Called on entry and
     * after each successful resend. A resend error skips it, which leaves the button enabled.
     */
    private void startCountDown() {
        sendCodeButton.setEnabled(false);
        countDownTimer = new CountdownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // getContext() is null once the fragment is detached, and getResources() would
                // throw on a timer that outlives it. Example: 42,300 ms remaining formats as 42,
                // by integer division.
                if (getContext() != null) {
                    sendCodeButton.setText(String.format(getResources().getString(R.string.text_sent_min),
                            millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(R.string.text_reacquire);
            }
        }.start();
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // After cancel stops further ticks, onFinish is called directly to put the button back
        // into its enabled reacquire state.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isDoubleClick()) {
            return;
        }

        // Both cases resolve the payment channel again with the same lookup used on entry, so the
        // provider is chosen from a fresh result on every click.
        switch (v.getId()) {
            case R.id.getbanksendcode_text:
                // 获取验证码
                DialogHelper.dismissProgressDialog(activity);
                if (silentPhoneNum != null) {
                    ConfigManager.getInstance().fetchBankDetail(bankCardInfo.bankCode, new BaseCallback<BankAndPaymentsModel>() {
                        @Override
                        public void onResult(BankAndPaymentsModel result) {
                            if (!isAdded()) return;

                            Payment bankPayment = null;
                            if (result != null && result.payments != null && !result.payments.isEmpty()) {
                                bankPayment = result.payments.get(0);
                            }
                            // A null bankPayment, from a missing or empty list, makes sendSmsCode
                            // show the maintenance toast.
                            sendSmsCode(bankPayment);
                        }

                        @Override
                        public void onError(String error) {
                            if (!isAdded()) return;
                            DialogHelper.showLongToast(activity, error);
                            DialogHelper.dismissSweetAlert(activity);
                        }
                    });
                } else {
                    ConfigManager.getInstance().bindBankCard(bankCardInfo, new BaseCallback<NewBankAndPaymentsModel>() {
                        @Override
                        public void onResult(NewBankAndPaymentsModel result) {
                            if (!isAdded()) return;
                            // bindBankCard's single payment goes straight to the same selection
                            // used for silent binding.
                            sendSmsCode(result.payments);
                        }

                        @Override
                        public void onError(String error) {
                            if (!isAdded()) return;
                            DialogHelper.showLongToast(activity, error);
                        }
                    });
                }
                break;
            case R.id.recharge_confirm:
                // 点击确定提交充值
                final String verifyCode = smsCodeEdit.getText().toString().trim();
                // 验证数据
                if (verifyCode.length() == 0) {
                    DialogHelper.showToastResource(activity, R.string.hint_input_veri_code);
                    return;
                }

                if (verifyCode.length() != 6) {
                    DialogHelper.showToastResource(activity, R.string.msg_1);
                    return;
                }

                // This loading alert stays up until a deposit callback replaces it with a result
                // dialog or an error path dismisses it.
                DialogHelper.showSweetAlert(activity, "加载中");
                if (silentPhoneNum != null) {
                    ConfigManager.getInstance().fetchBankDetail(bankCardInfo.bankCode, new BaseCallback<BankAndPaymentsModel>() {
                        @Override
                        public void onResult(BankAndPaymentsModel result) {
                            if (!isAdded()) return;

                            Payment bankPayment = null;
                            if (result != null && result.payments != null && !result.payments.isEmpty()) {
                                bankPayment = result.payments.get(0);
                            }

                            // The code captured before the lookup goes to confirmDeposit together
                            // with the first payment, or with null when the list is empty.
                            confirmDeposit(bankPayment, verifyCode);
                        }

                        @Override
                        public void onError(String error) {
                            if (!isAdded()) return;
                            DialogHelper.showLongToast(activity, error);
                            DialogHelper.dismissSweetAlert(activity);
                        }
                    });
                } else {
                    ConfigManager.getInstance().bindBankCard(bankCardInfo, new BaseCallback<NewBankAndPaymentsModel>() {
                        @Override
                        public void onResult(NewBankAndPaymentsModel result) {

                            if (!isAdded()) return;
                            confirmDeposit(result.payments, verifyCode);
                        }

                        @Override
                        public void onError(String error) {
                            if (!isAdded()) return;

                            DialogHelper.showLongToast(activity, error);
                            DialogHelper.dismissSweetAlert(activity);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Resend counterpart of the entry selection. It uses the same precedence of channel codes and
     * then verified flags, but each branch requests a new code instead of setting a hint. Only the
     * ZhifuCat branch obtains a new transactionIdentifier; the YiLian branch reuses a stored
     * batchNo, and the XianFeng and Jyt branches reuse sequenceNo.
     */
    private void sendSmsCode(Payment bankPayment) {
        if (bankPayment != null) {
            if ("10050".equals(bankPayment.payChannel)) {
                sendZhifuCatSmsCode();
                return;
            } else if ("10010".equals(bankPayment.payChannel)) {
                resendYiLianSmsCode();
                return;
            } else if ("10030".equals(bankPayment.payChannel)) {
                resendXianFengSmsCode();
                return;
            } else if ("10060".equals(bankPayment.payChannel)) {
                resendJytSmsCode();
                return;
            } else if (bankCardInfo.xianFengVerified == 1) {
                resendXianFengSmsCode();
                return;
            } else if (bankCardInfo.yiLianVerified == 1) {
                resendYiLianSmsCode();
                return;
            } else if (bankCardInfo.jytVerified == 1) {
                resendJytSmsCode();
                return;
            }
        }
        // Fallback when nothing matches: the progress dialog is closed and the countdown is left
        // as it is.
        DialogHelper.dismissProgressDialog(activity);
        DialogHelper.showToast(activity, "该银行正在维护中，请稍候再试");
    }

    /**
     * Same selection order as sendSmsCode, routed to the deposit calls. The fallback dismisses the
     * loading alert opened in onClick rather than a progress dialog.
     */
    private void confirmDeposit(Payment bankPayment, String verifyCode) {
        if (bankPayment != null) {
            if ("10050".equals(bankPayment.payChannel)) {
                depositByZhifuCat(verifyCode);
                return;
            } else if ("10010".equals(bankPayment.payChannel)) {
                depositByYiLian(verifyCode);
                return;
            } else if ("10030".equals(bankPayment.payChannel)) {
                depositByXianFeng(verifyCode);
                return;
            } else if ("10060".equals(bankPayment.payChannel)) {
                depositByJyt(verifyCode);
                return;
            } else if (bankCardInfo.xianFengVerified == 1) {
                depositByXianFeng(verifyCode);
                return;
            } else if (bankCardInfo.yiLianVerified == 1) {
                depositByYiLian(verifyCode);
                return;
            } else if (bankCardInfo.jytVerified == 1) {
                depositByJyt(verifyCode);
                return;
            }
        }
        DialogHelper.dismissSweetAlert(activity);
        DialogHelper.showToast(activity, "该银行正在维护中，请稍候再试");
    }

    private void depositByYiLian(String smsCode) {
        // A request not loaded on entry is read from the arguments now. Without one nothing is
        // sent; the loading alert is dismissed and the maintenance toast shown.
        if (yiLianDepositRequest == null) {
            yiLianDepositRequest = (DepositByYiLianRequest) getArguments().getSerializable("YILIAN_DEPOSIT_REQUEST");
        }
        if (yiLianDepositRequest != null) {
            yiLianDepositRequest.smsCode = smsCode;
            DepositManager.getInstance().depositYiLian(yiLianDepositRequest, new BaseCallback<YiLianDepositResponse>() {
                @Override
                public void onResult(YiLianDepositResponse result) {
                    if (!isAdded()) return;
                    // A payState of 0000 counts as success straight away. Any other state triggers
                    // a query using this response's transactionIdentifier, and that query's
                    // transDetails.payState then decides between success and a failure dialog
                    // showing its remark.
                    if ("0000".equals(result.payState)) {
                        showDepositSuccess();  // 提示充值成功
                    } else {
                        // 去查询充值结果
                        DepositManager.getInstance().queryYiLianDeposit(result.transactionIdentifier, new BaseCallback<QueryYiLianDepositedResultResponse>() {
                            @Override
                            public void onResult(QueryYiLianDepositedResultResponse result) {
                                if (!isAdded()) return;
                                if ("0000".equals(result.transDetails.payState)) {
                                    showDepositSuccess();  // 提示充值成功
                                } else {
                                    // Confirming this failure dialog closes it, opens transaction
                                    // details and finishes the host activity, so the user cannot
                                    // retry on this screen.
                                    DialogHelper.showRechargeResult(1,
                                            result.transDetails.remark, new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                    startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                                    activity.finish();
                                                }
                                            });
                                }
                            }

                            @Override
                            public void onError(String error) {
                                if (!isAdded()) return;
                                DialogHelper.dismissSweetAlert(activity);
                                DialogHelper.showToast(activity, error);
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {
                    if (!isAdded()) return;
                    DialogHelper.dismissSweetAlert(activity);
                    DialogHelper.showToast(activity, error);
                }
            });
        } else {
            DialogHelper.dismissSweetAlert(activity);
            DialogHelper.showToast(activity, "该银行正在维护中，请稍候再试");
        }
    }

    private void depositByZhifuCat(String verifyCode) {
        // A request not loaded on entry is read from the arguments now. Without one nothing is
        // sent; the loading alert is dismissed and the maintenance toast shown. The code goes on
        // the shared request object, which also carries the transactionIdentifier stored by the
        // latest sendZhifuCatSmsCode.
        if (zhifuCatDepositRequest == null) {
            zhifuCatDepositRequest = (DepositByZhifuCatRequest) getArguments().getSerializable("ZHIFUCAT_DEPOSIT_REQUEST");
        }
        if (zhifuCatDepositRequest != null) {
            zhifuCatDepositRequest.smsCode = verifyCode;
            DepositManager.getInstance().depositZhifuCat(zhifuCatDepositRequest, new BaseCallback<ZhifuCatDepositResponse>() {
                @Override
                public void onResult(ZhifuCatDepositResponse result) {
                    if (!isAdded()) return;

                    // resultCode 1 means success. A code of -2 shows the showPayResult(3, ...)
                    // dialog, the same one the XianFeng and Jyt queries show for state 0. Any
                    // other code shows resultDesc in the failure dialog; for example, resultCode 0
                    // goes to showResultDialog.
                    if (1 == result.resultCode) {
                        showDepositSuccess();  // 提示充值成功
                    } else if (-2 == result.resultCode) {
                        DialogHelper.showPayResult(3, false, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                activity.finish();
                            }
                        });
                    } else {
                        showResultDialog(result.resultDesc);
                    }
                }

                @Override
                public void onError(String error) {
                    if (!isAdded()) return;
                    DialogHelper.dismissSweetAlert(activity);
                    DialogHelper.showToast(activity, error);
                }
            });
        } else {
            DialogHelper.dismissSweetAlert(activity);
            DialogHelper.showToast(activity, "该银行正在维护中，请稍候再试");
        }
    }

    /**
     * Failure dialog shared by the ZhifuCat, XianFeng and Jyt flows. It shows the given
     * description through showBindCardResult, and its button opens transaction details and
     * finishes the activity.
     */
    private void showResultDialog(String resultDesc) {
        DialogHelper.showBindCardResult(1,
                resultDesc, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        startActivity(new Intent(activity, TransactionDetailsActivity.class));
                        activity.finish();
                    }
                });
    }

    /**
     * Success dialog shared by all four flows. Its button finishes the activity and opens
     * transaction details unless the launching intent carried FROM=ACCOUNTBALNCE. It then posts
     * EventAccountBalance(0) on the default EventBus for any subscriber.
     */
    private void showDepositSuccess() {

        DialogHelper.showPayResult(2, false, new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                activity.finish();
                // finish() only schedules the close, so the activity's intent and startActivity
                // are still usable in the lines that follow.
                Bundle extras = activity.getIntent().getExtras();
                // A null extras bundle takes the same path as any FROM value other than
                // ACCOUNTBALNCE, so transaction details open.
                if (extras == null || !"ACCOUNTBALNCE".equals(extras.getString("FROM"))) {
                    startActivity(new Intent(activity, TransactionDetailsActivity.class));
                }

                EventBus.getDefault().post(new EventAccountBalance(0));
            }
        });
    }

    private void depositByXianFeng(String smsCode) {
        // sequenceNo is read again from the arguments rather than taken from the field, and
        // settleXfAccount submits the code against it.
        sequenceNo = getArguments().getString("sequenceNo");
        DepositManager.getInstance().settleXfAccount(smsCode, sequenceNo, new BaseCallback<XfSettleAccountResponse>() {
            @Override
            public void onResult(XfSettleAccountResponse result) {

                if (!isAdded()) return;

                // 去查询充值结果
                DepositManager.getInstance().queryXfOrder(result.transactionIdentifier, new BaseCallback<XfSettleAccountResponse>() {
                    @Override
                    public void onResult(XfSettleAccountResponse result) {

                        if (!isAdded()) return;

                        switch (result.resultCode) {
                            case -1: // 充值失败，提示并跳转到交易明细页面
                                showResultDialog(result.transDesc);
                                break;
                            case 0:
                                DialogHelper.showPayResult(3, false, new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                        activity.finish();
                                    }
                                });
                                break;
                            case 1: // 充值成功，提示并跳转到交易明细页面
                                showDepositSuccess();
                                break;
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (!isAdded()) return;
                        DialogHelper.dismissSweetAlert(activity);
                        DialogHelper.showToast(activity, error);
                    }
                });
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                DialogHelper.dismissSweetAlert(activity);
                DialogHelper.showToast(activity, error);
            }
        });
    }

    private void depositByJyt(String smsCode) {
        // Like the XianFeng deposit, this uses a freshly read sequenceNo.
        sequenceNo = getArguments().getString("sequenceNo");
        DepositManager.getInstance().depositByJyt(smsCode, sequenceNo, new BaseCallback<DepositByJytResponse>() {
            @Override
            public void onResult(DepositByJytResponse result) {

                if (!isAdded()) return;

                // A transState of 1 is success at once. Otherwise the state comes from
                // queryJytDeposit using the returned transactionIdentifier, mapped the same way as
                // the XianFeng query: -1 shows the failure dialog with remark, 0 shows the
                // pay-result dialog, and 1 shows success.
                if (result.transState == 1) {
                    showDepositSuccess();  // 提示充值成功
                } else {
                    // 去查询充值结果
                    DepositManager.getInstance().queryJytDeposit(result.transactionIdentifier, new BaseCallback<DepositByJytResponse>() {
                        @Override
                        public void onResult(DepositByJytResponse result) {

                            if (!isAdded()) return;

                            switch (result.transState) {
                                case -1: // 充值失败，提示并跳转到交易明细页面
                                    showResultDialog(result.remark);
                                    break;
                                case 0:
                                    DialogHelper.showPayResult(3, false, new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                            activity.finish();
                                        }
                                    });
                                    break;
                                case 1: // 充值成功，提示并跳转到交易明细页面
                                    showDepositSuccess();
                                    break;
                            }
                        }

                        @Override
                        public void onError(String error) {
                            if (!isAdded()) return;
                            DialogHelper.dismissSweetAlert(activity);
                            DialogHelper.showToast(activity, error);
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                DialogHelper.dismissSweetAlert(activity);
                DialogHelper.showToast(activity, error);
            }
        });
    }

    /**
     * Needs yiLianDepositRequest for its batchNo, read from the arguments if entry did not load
     * it. On success the countdown restarts. On error the countdown is not restarted, so the
     * button stays enabled for another try.
     */
    private void resendYiLianSmsCode() {
        if (yiLianDepositRequest == null) {
            yiLianDepositRequest = (DepositByYiLianRequest) getArguments().getSerializable("YILIAN_DEPOSIT_REQUEST");
        }
        if (yiLianDepositRequest == null) {
            DialogHelper.dismissProgressDialog(activity);
            DialogHelper.showToast(activity, "该银行正在维护中，请稍候再试");
            return;
        }
        // The resend pairs the card number with the batchNo carried by the YiLian deposit request.
        SendDepositSmsCodeRequest request = new SendDepositSmsCodeRequest();
        request.bankCardNo = bankCardInfo.bankCardNo;
        request.batchNo = yiLianDepositRequest.batchNo;
        DepositManager.getInstance().sendDepositSmsCode(request, new BaseCallback<YiLianResendSmsCodeResultResponse>() {
            @Override
            public void onResult(YiLianResendSmsCodeResultResponse result) {

                if (!isAdded()) return;

                DialogHelper.dismissProgressDialog(activity);
                // 重新计时
                startCountDown();
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;

                DialogHelper.dismissProgressDialog(activity);
                DialogHelper.showToast(activity, error);
            }
        });
    }

    /**
     * Requests a new code using the card number and the payment password from the ZhifuCat
     * request. A failed send leaves any earlier transactionIdentifier in place and the button
     * enabled.
     */
    private void sendZhifuCatSmsCode() {
        if (zhifuCatDepositRequest == null) {
            zhifuCatDepositRequest = (DepositByZhifuCatRequest) getArguments().getSerializable("ZHIFUCAT_DEPOSIT_REQUEST");
        }
        if (zhifuCatDepositRequest == null) {
            DialogHelper.dismissProgressDialog(activity);
            DialogHelper.showToast(activity, "该银行正在维护中，请稍候再试");
            return;
        }
        SendSmsCodeRequest request = new SendSmsCodeRequest();
        request.bankCardNo = bankCardInfo.bankCardNo;
        // Needs zhifuCatDepositRequest, read from the arguments if entry did not load it, for its
        // paymentPassword.
        request.paymentPassword = zhifuCatDepositRequest.paymentPassword;
        DepositManager.getInstance().sendSmsCode(request, new BaseCallback<SendSmsCodeResponse>() {
            @Override
            public void onResult(SendSmsCodeResponse result) {
                if (!isAdded() || zhifuCatDepositRequest == null) return;
                // Overwrites the identifier on the shared request, so a deposit made after several
                // resends uses the identifier from the newest code.
                zhifuCatDepositRequest.transactionIdentifier = result.transactionIdentifier;
                DialogHelper.dismissProgressDialog(activity);
                // 重新计时
                startCountDown();
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;

                DialogHelper.dismissProgressDialog(activity);
                DialogHelper.showToast(activity, error);
            }
        });
    }

    /**
     * Resends using the sequenceNo field. Success closes the progress dialog and restarts the
     * countdown; an error only closes the dialog and shows a toast.
     */
    private void resendXianFengSmsCode() {
        DepositManager.getInstance().resendXianFengSmsCode(sequenceNo, new BaseCallback<XFRequestResultResponse>() {
            @Override
            public void onResult(XFRequestResultResponse result) {

                if (!isAdded()) return;

                DialogHelper.dismissProgressDialog(activity);
                // 重新计时
                startCountDown();
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                DialogHelper.dismissProgressDialog(activity);
                DialogHelper.showToast(activity, error);
            }
        });
    }

    /**
     * Same shape as the XianFeng resend, keyed by the same sequenceNo field but sent through
     * resendJytSmsCode.
     */
    private void resendJytSmsCode() {
        DepositManager.getInstance().resendJytSmsCode(sequenceNo, new BaseCallback<ResendSmsCodeByJytResponse>() {
            @Override
            public void onResult(ResendSmsCodeByJytResponse result) {
                if (!isAdded()) return;

                DialogHelper.dismissProgressDialog(activity);
                // 重新计时
                startCountDown();
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;

                DialogHelper.dismissProgressDialog(activity);
                DialogHelper.showToast(activity, error);
            }
        });
    }
}
