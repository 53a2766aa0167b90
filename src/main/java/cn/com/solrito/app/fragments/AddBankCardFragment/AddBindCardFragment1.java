/*
 * Collects a bank card number and phone number to bind a card, with the bank either prefilled from
 * intent extras or saved state or picked through SelectBankActivity under request code 1. Each
 * bank choice triggers fetchBankDetail, whose result is stored in bankAndPaymentsModel. That field
 * gates the Next button and picks the agreement page. The first payment channel in that model
 * routes Next to one of three submissions. Two of them post EventDetail(1, bundle) on the default
 * EventBus with a sequence number. The third shows a phone dialog and finishes the activity after
 * a 10-second countdown.
 */
package cn.com.solrito.app.fragments.AddBankCardFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import cn.com.solrito.app.R;
import cn.com.solrito.app.SelectBankActivity;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.bean.Payment;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventDetail;
import cn.com.solrito.app.bean.httpRequest.AuthenticateByYiLianRequest;
import cn.com.solrito.app.bean.httpResponse.BankAndPaymentsModel;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.bean.httpResponse.NewBankAndPaymentsModel;
import cn.com.solrito.app.bean.httpResponse.PreDepositByJytResponse;
import cn.com.solrito.app.bean.httpResponse.XFRequestResultResponse;
import cn.com.solrito.app.bean.httpResponse.YiLianVerifyResponse;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.view.CheckableImageView;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.CountdownTimer;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.view.XEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

public class AddBindCardFragment1 extends BaseFragment implements View.OnClickListener {
    private CheckableImageView acceptRuleView;
    private TextView agreementTextView;
    private View nextButton;
    private TextView selectBankView;//选择银行的
    private XEditText cardNumberEdit;
    private XEditText phoneEdit;

    /**
     * Bank prefilled from the launching intent or restored state. It is written back under the
     * same "bankCrad" key in onSaveInstanceState.
     */
    private BankCardInfo bankCardInfo = null;

    /**
     * Detail of the bank currently selected, including its payment channels. It stays null until
     * fetchBankDetail succeeds, and it is reset to null when a new bank is picked, so a stale
     * model is never used for the new bank.
     */
    private BankAndPaymentsModel bankAndPaymentsModel;

    /**
     * Dialog shown after a successful verification. The countdown only dismisses it and finishes
     * the activity when it is non-null.
     */
    private Dialog dialog;
    /**
     * Countdown started after verification; kept in a field so onDestroy can cancel it.
     */
    private CountdownTimer countDownTimer;

    public AddBindCardFragment1() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.add_bindcardlayout;
    }

    @Override
    protected void initViews() {

        agreementTextView = findView(R.id.Agreement_tv);
        acceptRuleView = findView(R.id.accept_rule);
        nextButton = findView(R.id.bindcard_next);
        selectBankView = findView(R.id.select_bank_textview);
        //设置银行卡号编辑框的属性：4位一隔
        cardNumberEdit = findView(R.id.bank_cardnumber);
        // Six groups of four allow up to 24 digits, so a 16-digit number shows as four
        // space-separated blocks.
        cardNumberEdit.setPattern(new int[]{4, 4, 4, 4,4,4});
        cardNumberEdit.setSeparator(" ");
        //手机号编辑框属性：3，4，4
        phoneEdit = findView(R.id.bankcard_phone);
        // An 11-digit phone number is shown as groups of 3, 4 and 4; onClick strips the spaces
        // again before validating.
        phoneEdit.setPattern(new int[]{3, 4, 4});

        TextView noticeText = findView(R.id.notice_text);
        // The configured rechargeLimit is inserted twice: once as the amount deducted during
        // verification and once as the amount credited to the wallet afterwards.
        noticeText.setText("认证时需从您的银行卡中扣除" + new StringBuilder().append(
                ConfigManager.getInstance().getCommonConfig().rechargeLimit).append("元，认证成功后").append(
                ConfigManager.getInstance().getCommonConfig().rechargeLimit).append(
                "元资金会转入您的星河钱包，可进行投资或提现！")
                .toString());

        nextButton.setOnClickListener(this);
        selectBankView.setOnClickListener(this);
        agreementTextView.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the prefilled card across recreation, so initData can restore it from state
        // instead of rereading the intent.
        outState.putSerializable("bankCrad", bankCardInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle state) {
        // On a fresh start the card comes from the intent, and only when the FROM extra equals
        // "OtherActivity". After recreation it comes from the saved bundle.
        if (state == null) {
            Bundle data = activity.getIntent().getExtras();
            if (data != null) {
                String from = data.getString("FROM");
                if (from.equals("OtherActivity")) {
                    bankCardInfo = (BankCardInfo) data.getSerializable("bankCrad");
                }
            }
        } else {
            bankCardInfo = (BankCardInfo) state.getSerializable("bankCrad");
        }

        // With no prefilled card, bankAndPaymentsModel stays null until the user picks a bank, so
        // Next shows bank_msg1.
        if (bankCardInfo != null) {
            ConfigManager.getInstance().fetchBankDetail(bankCardInfo.bankCode, new BaseCallback<BankAndPaymentsModel>() {
                @Override
                public void onResult(BankAndPaymentsModel result) {
                    // The callback may arrive after the fragment is detached; isAdded() keeps it
                    // from touching the activity or storing a result then.
                    if (isAdded()) {
                        bankAndPaymentsModel = result;
                    }
                }

                @Override
                public void onError(String error) {
                    if (isAdded()) {
                        DialogHelper.showToast(activity, error);
                    }
                }
            });
            selectBankView.setText(bankCardInfo.bankName);
            cardNumberEdit.setText(bankCardInfo.bankCardNo);
            phoneEdit.setText(bankCardInfo.cellphone);
            // Icon lookup by lowercased bank code plus "_icon" in mipmap, e.g. code "ABC" becomes
            // "abc_icon". getIdentifier returns 0 when no such resource exists, and then no icon
            // is set.
            int resId = getResources().getIdentifier(org.apache.commons.lang3.StringUtils.lowerCase(bankCardInfo.bankCode) + "_icon", "mipmap", activity.getPackageName());
            if (resId != 0) {
                Drawable drawableBeg = getResources().getDrawable(resId);
                // setCompoundDrawables does not size the drawable itself, so bounds of 45 by 45
                // pixels are set first; without them the icon would not appear.
                drawableBeg.setBounds(0, 0, 45, 45);
                selectBankView.setCompoundDrawables(drawableBeg, null, null, null);
                selectBankView.setCompoundDrawablePadding(2);
            }
        }

        // The agreement label is HTML-styled text built around the agreementPay string.
        agreementTextView.setText(HtmlUtils.fromHtml("接受<font size=\"3\"" + " color=\"#ff6612\">" + getString
                (R.string.agreementPay) + "</font>"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed pick is handled; a cancelled SelectBankActivity leaves the current bank
        // and model unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    NewBankAndPaymentsModel newBankAndPaymentsModel = (NewBankAndPaymentsModel) data.getExtras().getSerializable("bank");
                    if (newBankAndPaymentsModel != null) {
                        // Clearing the model before the new fetch means Next reports bank_msg1
                        // until the new bank's detail arrives, rather than submitting with the
                        // previous bank's channels.
                        bankAndPaymentsModel = null;
                        ConfigManager.getInstance().fetchBankDetail(newBankAndPaymentsModel.bankCode, new BaseCallback<BankAndPaymentsModel>() {
                            @Override
                            public void onResult(BankAndPaymentsModel result) {
                                if (isAdded()) {
                                    DialogHelper.dismissProgressDialog(activity);
                                    bankAndPaymentsModel = result;
                                }
                            }

                            @Override
                            public void onError(String error) {
                                if (isAdded()) {
                                    DialogHelper.showToast(activity, error);
                                }
                            }
                        });
                        selectBankView.setText(newBankAndPaymentsModel.bankName);
                        int iconId = getResources().getIdentifier(org.apache.commons.lang3.StringUtils.lowerCase(newBankAndPaymentsModel.bankCode) +
                                        "_icon",
                                "mipmap", activity.getPackageName());
                        if (iconId != 0) {
                            Drawable drawableBeg = getResources().getDrawable(iconId);
                            drawableBeg.setBounds(0, 0, 45, 45);
                            selectBankView.setCompoundDrawables(drawableBeg, null, null, null);
                            selectBankView.setCompoundDrawablePadding(2);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        // Repeated taps inside the double-click window are dropped, so one tap cannot start two
        // submissions or two pickers.
        if (CommonUtils.isDoubleClick()) return;
        switch (v.getId()) {
            case R.id.select_bank_textview:
                startActivityForResult(new Intent(activity, SelectBankActivity.class), 1);
                break;
            case R.id.Agreement_tv:
                // Without a loaded model the generic payment agreement is shown. With a model,
                // channel 10010 on the first payment shows its own agreement, and an empty channel
                // list stops with a toast.
                if (bankAndPaymentsModel != null) {
                    List<Payment> payments = bankAndPaymentsModel.payments;
                    if (payments == null || payments.isEmpty()) {
                        DialogHelper.showToast(activity, "获取支付通道失败");
                        return;
                    }
                    Payment payment = payments.get(0);
                    if (payment != null && "10010".equals(payment.payChannel)) {
                        DialogHelper.showUserAgreementDialog(activity, "支付服务协议", "https://paydocs.example/publicfiles/AndroidConfig/agreement-yilian.html");
                        return;
                    }
                }
                DialogHelper.showUserAgreementDialog(activity, "支付服务协议", "https://paydocs.example/publicfiles/AndroidConfig/pay_agreement.html");
                break;
            case R.id.bindcard_next:
                // Checks run in a fixed order: bank detail loaded, card number present and in
                // length, phone present and valid, agreement accepted. Only the first failure is
                // reported.
                if (bankAndPaymentsModel == null) {
                    DialogHelper.showToast(activity, getString(R.string.bank_msg1));
                    return;
                }

                // Spaces inserted by the separator pattern are removed, so "6222 0212 3456 7890"
                // becomes 16 digits.
                String cardNumber = cardNumberEdit.getText().toString().trim().replace(" ", "");
                if (cardNumber.isEmpty()) {
                    DialogHelper.showToast(activity, getString(R.string.bank_msg2));
                } else {
                    // Accepted lengths are 15 to 19 digits inclusive. 14 or 20 digits both show
                    // bank_msg3.
                    if (cardNumber.length() < 15) {
                        DialogHelper.showToast(activity, getString(R.string.bank_msg3));
                        return;
                    } else if (cardNumber.length() > 19) {
                        DialogHelper.showToast(activity, getString(R.string.bank_msg3));
                        return;
                    }

                    String cellPhone = phoneEdit.getText().toString().trim().replace(" ", "");
                    if (cellPhone.isEmpty()) {
                        DialogHelper.showToast(activity, getString(R.string.msg_phone_null));
                        return;
                    } else if (!CommonUtils.isValidMobile(cellPhone)) {
                        DialogHelper.showToast(activity, getResources().getString(R.string.msg_phone_illegal));
                        return;
                    }

                    // The checkable image's checked flag stands for acceptance of the agreement;
                    // submission is blocked until it is set.
                    if (!acceptRuleView.checked) {
                        DialogHelper.showToast(activity, getString(R.string.agreementhint));
                    } else {
                        List<Payment> payments = bankAndPaymentsModel.payments;
                        if (payments == null || payments.isEmpty()) {
                            DialogHelper.showToast(activity, "获取支付通道失败");
                            return;
                        }
                        // Only the first payment channel is considered. 10010 goes to
                        // authenticateYiLian, 10060 to submitJytBind, and any other value, or a
                        // null payment, to submitXfBind.
                        Payment payment = payments.get(0);
                        if (payment!=null&&"10010".equals(payment.payChannel)) {
                            authenticateYiLian(cardNumber, bankAndPaymentsModel.bankCode,
                                    bankAndPaymentsModel.bankName, cellPhone);
                        }else if (payment!=null&&"10060".equals(payment.payChannel)){
                             submitJytBind(cardNumber,cellPhone);
                        } else {
                            submitXfBind(cardNumber,cellPhone);
                        }
                    }
                }
                break;
        }
    }

    private void startCountdownTimer() {
        // Runs 10000 ms with 1000 ms ticks. Ticks do nothing, and after ten seconds onFinish runs
        // once.
        countDownTimer = new CountdownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Closes the verification dialog and leaves the screen. If no dialog was shown,
                // the activity stays open.
                if (dialog != null) {
                    dialog.dismiss();
                    activity.finish();
                }
            }
        }.start();
    }

    /**
     * Sends the card, bank and phone together with the logged-in user's credential number and real
     * name for verification. It shows a progress dialog that both callbacks dismiss.
     */
    private void authenticateYiLian(String bankNo, String bankCode, String bankName, String cellphone) {
        DialogHelper.showProgressDialog(activity);
        User user = AccountManager.getInstance().getUser();
        AuthenticateByYiLianRequest requestData = new AuthenticateByYiLianRequest();
        requestData.bankCardNo = bankNo;
        requestData.bankCode = bankCode;
        requestData.bankName = bankName;
        requestData.cellphone = cellphone;
        requestData.credentialNo = user.credentialNo;
        requestData.realName = user.realName;
        DepositManager.getInstance().verifyYiLian(requestData, new BaseCallback<YiLianVerifyResponse>() {
            @Override
            public void onResult(YiLianVerifyResponse result) {
                if (isAdded()) {
                    DialogHelper.dismissProgressDialog(activity);
                    // Success needs transState "0000" and a payState of either "00A4" or "0000".
                    // Any other combination shows the server's remark as a toast and leaves the
                    // user on the form.
                    if ("0000".equals(result.transState) && ("00A4".equals(result.payState) || "0000".equals(result
                            .payState))) {
                        dialog = DialogHelper.showPhoneAuthDialog(activity,
                                ConfigManager.getInstance().getCommonConfig().yiLianCeilPhone);
                        // Started only after the dialog is assigned, so onFinish finds a non-null
                        // dialog to dismiss.
                        startCountdownTimer();
                    } else {
                        DialogHelper.showToast(activity, result.remark);
                    }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from later calling finish on an activity that is being
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Submits the card through the default channel path, using the current user's credential
     * number and real name.
     */
    private void submitXfBind(String cardNumber,String phone) {
        DialogHelper.showProgressDialog(activity);
        User user = AccountManager.getInstance().getUser();
        DepositManager.getInstance().preDepositXianFengAtLimit(cardNumber,
                phone,user.credentialNo,
                user.realName, new BaseCallback<XFRequestResultResponse>() {
            @Override
            public void onResult(XFRequestResultResponse result) {
                if (isAdded()) {
                    DialogHelper.dismissProgressDialog(activity);
                    Bundle bundle = new Bundle();
                    // The XF response's sequenceNo is posted with event code 1; this path adds no
                    // FROM_CHANNEL entry, unlike submitJytBind.
                    bundle.putString("sequenceNo", result.sequenceNo);
                    // Subscribers to EventDetail on the default bus receive the bundle; this
                    // fragment only posts and does not navigate itself.
                    EventBus.getDefault().post(new EventDetail(1,
                            bundle));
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

    /**
     * Submits the card through channel 10060 and, on success, posts the same event code 1 as
     * submitXfBind.
     */
    private void submitJytBind(String cardNumber,String phone) {
        DialogHelper.showProgressDialog(activity);
        User user = AccountManager.getInstance().getUser();
        DepositManager.getInstance().preDepositJytAtLimit(cardNumber, phone,user.credentialNo,
                user.realName, new BaseCallback<PreDepositByJytResponse>() {
            @Override
            public void onResult(PreDepositByJytResponse result) {
                if (isAdded()) {
                    DialogHelper.dismissProgressDialog(activity);
                    Bundle bundle = new Bundle();
                    // The transaction identifier travels under the shared "sequenceNo" key.
                    // FROM_CHANNEL 10060 lets the receiver tell this path apart from the XF one.
                    bundle.putString("sequenceNo", result.transactionIdentifier);
                    bundle.putInt("FROM_CHANNEL", 10060);
                    EventBus.getDefault().post(new EventDetail(1,
                            bundle));
                    // The analytics event is recorded only after a successful response while the
                    // fragment is still added.
                    Analytics.onEvent(activity,"bindBankCard");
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
}
