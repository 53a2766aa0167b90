/*
 * Takes a card, an amount and an optional phone number from its arguments, asks for the trade
 * password, and starts a pre-deposit on one of four channels. Each channel call ends by posting a
 * VerifyEvent of type 2. onActivityCreated reads the arguments and shows the amount. onClick
 * checks the password, opens a progress dialog and picks the channel: through
 * ConfigManager.fetchBankDetail when a phone number was given, otherwise through bindBankCard with
 * the card's verified flags as fallback. Every reply path closes the dialog, either in the lookup
 * callback when no channel applies or in the chosen pre-deposit callback.
 */
package cn.com.solrito.app.fragments.RechargeFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.ModifyRechargePwdActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.bean.Payment;
import cn.com.solrito.app.bean.events.VerifyEvent;
import cn.com.solrito.app.bean.httpRequest.DepositByYiLianRequest;
import cn.com.solrito.app.bean.httpRequest.DepositByZhifuCatRequest;
import cn.com.solrito.app.bean.httpRequest.SendDepositSmsCodeRequest;
import cn.com.solrito.app.bean.httpRequest.SendSmsCodeRequest;
import cn.com.solrito.app.bean.httpResponse.BankAndPaymentsModel;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.bean.httpResponse.NewBankAndPaymentsModel;
import cn.com.solrito.app.bean.httpResponse.PreDepositByJytResponse;
import cn.com.solrito.app.bean.httpResponse.SendSmsCodeResponse;
import cn.com.solrito.app.bean.httpResponse.XFRequestResultResponse;
import cn.com.solrito.app.bean.httpResponse.YiLianResendSmsCodeResultResponse;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.StringUtils;
import cn.com.solrito.common.view.ClearEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

public class RechargeFragment2 extends BaseFragment implements View.OnClickListener {

    private ClearEditText passwordEdit;
    private BankCardInfo bankCard;
    /**
     * Amount from RECHARGE_NUM, raised to rechargeLimit when lower. It is converted with
     * NumberFormatter.toCents only on submit.
     */
    private double rechargeAmount;
    /**
     * Phone number from SILENT_PHONE_NUM. A null value selects the bindBankCard path, and it is
     * passed as is to the XianFeng and Jyt calls.
     */
    private String silentPhone;
    private TextView amountText;

    @Override
    public int getLayoutId() {
        return R.layout.recharge_layout_2;
    }

    @Override
    protected void initViews() {
        ((TextView) findView(R.id.text_hint)).setText("充值金额(元)");
        amountText = (TextView) findView(R.id.withdrawalsmoney);
        passwordEdit = (ClearEditText) findView(R.id.recharge_password);
        findView(R.id.recharge2_btn).setOnClickListener(this);
        findView(R.id.forgetrechargepwd).setOnClickListener(this);
    }

    /**
     * Arguments are read in onActivityCreated instead.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // Reads the same BANK_CARD, RECHARGE_NUM and SILENT_PHONE_NUM keys that RechargeFragment1
        // puts in its VerifyEvent bundle.
        Bundle bundle = getArguments();
        bankCard = (BankCardInfo) bundle.getSerializable("BANK_CARD");
        rechargeAmount = bundle.getDouble("RECHARGE_NUM");
        silentPhone = bundle.getString("SILENT_PHONE_NUM");
        // Same floor as in RechargeFragment1.initData. For example, a missing RECHARGE_NUM reads
        // as 0.0 and is raised to rechargeLimit.
        if (rechargeAmount < ConfigManager.getInstance().getCommonConfig().rechargeLimit) {
            rechargeAmount = ConfigManager.getInstance().getCommonConfig().rechargeLimit;
        }
        amountText.setText(NumberFormatter.formatMoney(rechargeAmount));
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        switch (view.getId()) {
        case R.id.forgetrechargepwd:
            startActivity(new Intent(activity, ModifyRechargePwdActivity.class));
            break;
        case R.id.recharge2_btn:
            // The password is final because the lookup callbacks and the pre-deposit methods
            // capture it.
            final String password = passwordEdit.getText().toString();
            if (password.isEmpty()) {
                DialogHelper.showToast(activity, "请输入交易密码");
                return;
            }
            if (StringUtils.isInvalidPassword(password)) {
                DialogHelper.showToast(activity, getString(R.string.deal_pwd3));
                return;
            }
            // Any value from toCents below 200 is sent as 200. The result is copied into a final
            // local so the nested callbacks can capture it.
            long amountInCents = NumberFormatter.toCents(rechargeAmount);
            if (amountInCents < 200) {
                amountInCents = 200;
            }
            final long amount = amountInCents;
            // The dialog opened here is closed only by the callbacks below, so each of their
            // branches has to dismiss it or hand off to a pre-deposit method that does.
            DialogHelper.showProgressDialog(activity);
            // With a phone number, only the payChannel codes 10060 and 10030 lead to a deposit.
            // Without one, four codes are tried and then the card's verified flags.
            if (silentPhone != null) {
                // 带有预留手机号
                ConfigManager.getInstance().fetchBankDetail(bankCard.bankCode, new BaseCallback<BankAndPaymentsModel>() {

                    @Override
                    public void onResult(BankAndPaymentsModel result) {
                        if (isAdded()) {
                            // A null or empty payments list ends the flow here, with the dialog
                            // closed and the maintenance toast.
                            if (result == null || result.payments == null || result.payments.isEmpty()) {
                                DialogHelper.dismissProgressDialog(activity);
                                DialogHelper.showToast(activity, "该银行正在维护中，请稍候再试");
                                return;
                            }
                            // Only the first payment listed for the bank code decides the channel.
                            Payment payments = result.payments.get(0);
                            if ("10060".equals(payments.payChannel)) {
                                preDepositJyt(amount, password);
                                return;
                            }
                            if ("10030".equals(payments.payChannel)) {
                                preDepositXianFeng(amount, password);
                                return;
                            }
                            DialogHelper.dismissProgressDialog(activity);
                            DialogHelper.showToast(activity, "该银行正在维护中，请稍候再试");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (isAdded()) {
                            DialogHelper.dismissProgressDialog(activity);
                            DialogHelper.showLongToast(activity, msg);
                        }
                    }
                });
            } else {
                // 未带预留手机号
                ConfigManager.getInstance().bindBankCard(bankCard, new BaseCallback<NewBankAndPaymentsModel>() {

                    @Override
                    public void onResult(NewBankAndPaymentsModel result) {
                        if (isAdded()) {
                            // Order matters: a matching payChannel code wins over the verified
                            // flags.
                            Payment payments = result.payments;
                            if (payments != null) {
                                if ("10050".equals(payments.payChannel)) {
                                    preDepositZhifuCat(amount, password);
                                    return;
                                }
                                if ("10010".equals(payments.payChannel)) {
                                    preDepositYiLian(amount, password);
                                    return;
                                }
                                if ("10030".equals(payments.payChannel)) {
                                    preDepositXianFeng(amount, password);
                                    return;
                                }
                                if ("10060".equals(payments.payChannel)) {
                                    preDepositJyt(amount, password);
                                    return;
                                }
                                // Reached only when payChannel matches none of the four codes. A
                                // flag equal to 1 then picks the channel, checked as XianFeng,
                                // then YiLian, then Jyt.
                                if (bankCard.xianFengVerified == 1) {
                                    preDepositXianFeng(amount, password);
                                    return;
                                }
                                if (bankCard.yiLianVerified == 1) {
                                    preDepositYiLian(amount, password);
                                    return;
                                }
                                if (bankCard.jytVerified == 1) {
                                    preDepositJyt(amount, password);
                                    return;
                                }
                            }
                            // Reached when payments is null or nothing matched. The dialog must be
                            // closed here because no pre-deposit callback will close it.
                            DialogHelper.dismissProgressDialog(activity);
                            DialogHelper.showToast(activity, "该银行正在维护中，请稍候再试");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (isAdded()) {
                            DialogHelper.dismissProgressDialog(activity);
                            DialogHelper.showLongToast(activity, msg);
                        }
                    }
                });
            }
            break;

        default:
            break;
        }
    }

    /**
     * 易联渠道发送充值验证码，消息通知跳转验证页面
     */
    private void preDepositYiLian(final long amount, final String password) {
        // Only the SMS code is requested here. The deposit request is built from the reply and
        // passed on in the event for the verification step.
        SendDepositSmsCodeRequest request = new SendDepositSmsCodeRequest();
        request.bankCardNo = bankCard.bankCardNo;
        request.paymentPassword = password;
        DepositManager.getInstance().sendDepositSmsCode(request, new BaseCallback<YiLianResendSmsCodeResultResponse>() {

            @Override
            public void onResult(YiLianResendSmsCodeResultResponse result) {
                if (isAdded()) {
                    DialogHelper.dismissProgressDialog(activity);
                    // "0000" is the only transState treated as success; any other value shows
                    // transDesc and posts nothing.
                    if (!"0000".equals(result.transState)) {
                        DialogHelper.showToast(activity, result.transDesc);
                    } else {
                        Bundle bundle = new Bundle();
                        DepositByYiLianRequest depositByYiLianRequest = new DepositByYiLianRequest();
                        depositByYiLianRequest.bankCardNo = bankCard.bankCardNo;
                        // The batchNo returned with the SMS code is carried into the deposit
                        // request along with the amount and password.
                        depositByYiLianRequest.batchNo = result.batchNo;
                        depositByYiLianRequest.amount = amount;
                        depositByYiLianRequest.paymentPassword = password;
                        bundle.putSerializable("YILIAN_DEPOSIT_REQUEST", depositByYiLianRequest);
                        bundle.putSerializable("BIND_BANK", bankCard);
                        EventBus.getDefault().post(new VerifyEvent(2, bundle));
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (isAdded()) {
                    DialogHelper.dismissProgressDialog(activity);
                    DialogHelper.showToast(activity, msg);
                }
            }
        });
    }

    /**
     * 智付猫渠道发送充值验证码，消息通知跳转验证页面
     */
    private void preDepositZhifuCat(final long amount, final String password) {
        SendSmsCodeRequest request = new SendSmsCodeRequest();
        request.bankCardNo = bankCard.bankCardNo;
        request.paymentPassword = password;
        DepositManager.getInstance().sendSmsCode(request, new BaseCallback<SendSmsCodeResponse>() {

            @Override
            public void onResult(SendSmsCodeResponse result) {
                if (isAdded()) {
                    DialogHelper.dismissProgressDialog(activity);
                    // Here success is resultCode 1, unlike the "0000" string the YiLian reply
                    // uses. Otherwise resultDesc is shown.
                    if (1 == result.resultCode) {
                        Bundle bundle = new Bundle();
                        DepositByZhifuCatRequest depositByZhifuCatRequest = new DepositByZhifuCatRequest();
                        depositByZhifuCatRequest.bankCardNo = bankCard.bankCardNo;
                        depositByZhifuCatRequest.amount = amount;
                        // The transactionIdentifier from the SMS reply is carried into the deposit
                        // request along with the amount and password.
                        depositByZhifuCatRequest.transactionIdentifier = result.transactionIdentifier;
                        depositByZhifuCatRequest.paymentPassword = password;
                        bundle.putSerializable("ZHIFUCAT_DEPOSIT_REQUEST", depositByZhifuCatRequest);
                        bundle.putSerializable("BIND_BANK", bankCard);
                        EventBus.getDefault().post(new VerifyEvent(2, bundle));
                    } else {
                        DialogHelper.showToast(activity, result.resultDesc);
                    }
                }

            }

            @Override
            public void onError(String msg) {
                if (isAdded()) {
                    DialogHelper.dismissProgressDialog(activity);
                    DialogHelper.showToast(activity, msg);
                }
            }
        });
    }

    /**
     * 先锋渠道预充值，消息通知跳转验证页面
     */
    private void preDepositXianFeng(final long amount, final String password) {
        // The amount and password go only to preDepositXianFengForCard. The event bundle carries
        // just sequenceNo, the card and, when present, the phone number.
        DepositManager.getInstance().preDepositXianFengForCard(amount, bankCard, silentPhone, password,
                new BaseCallback<XFRequestResultResponse>() {

                    @Override
                    public void onResult(XFRequestResultResponse result) {
                        if (isAdded()) {
                            DialogHelper.dismissProgressDialog(activity);
                            Bundle bundle = new Bundle();
                            bundle.putString("sequenceNo", result.sequenceNo);
                            // The phone number is added only on the fetchBankDetail path, where
                            // silentPhone is non-null.
                            if (silentPhone != null) {
                                bundle.putSerializable("SILENT_PHONE_NUM", silentPhone);
                            }
                            bundle.putSerializable("BIND_BANK", bankCard);
                            EventBus.getDefault().post(new VerifyEvent(2, bundle));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (isAdded()) {
                            DialogHelper.dismissProgressDialog(activity);
                            DialogHelper.showToast(activity, msg);
                        }
                    }
                });
    }

    /**
     * JYT渠道预充值，消息通知跳转验证页面
     */
    private void preDepositJyt(final long amount, final String password) {
        // As with XianFeng, the amount and password go only to preDepositJytForCard, not into the
        // event bundle.
        DepositManager.getInstance().preDepositJytForCard(amount, bankCard, silentPhone, password,
                new BaseCallback<PreDepositByJytResponse>() {

                    @Override
                    public void onResult(PreDepositByJytResponse result) {
                        if (isAdded()) {
                            DialogHelper.dismissProgressDialog(activity);
                            Bundle bundle = new Bundle();
                            if (silentPhone != null) {
                                bundle.putSerializable("SILENT_PHONE_NUM", silentPhone);
                            }
                            // transactionIdentifier is stored under "sequenceNo", the key the
                            // XianFeng path also uses, so both channels hand on the same key.
                            bundle.putString("sequenceNo", result.transactionIdentifier);
                            bundle.putSerializable("BIND_BANK", bankCard);
                            EventBus.getDefault().post(new VerifyEvent(2, bundle));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (isAdded()) {
                            DialogHelper.dismissProgressDialog(activity);
                            DialogHelper.showToast(activity, msg);
                        }
                    }
                });
    }
}
