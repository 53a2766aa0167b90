/*
 * Collects a real name, an 18-character ID number, a bank card and a phone number, checks them
 * when the next button is tapped, and sends them to one of three binding requests chosen by the
 * selected bank's payment channel. The bank comes back from SelectBankActivity through
 * onActivityResult and is kept in selectedBank, which both the agreement link and the channel
 * choice read, so a bank must be picked before submission can proceed. Two of the requests end by
 * posting event mode 3 with a sequence number for the SMS-verification screen. The third shows a
 * success dialog that a ten-second timer closes together with the screen, and onDestroy cancels
 * that timer.
 */
package cn.com.solrito.app.fragments.IdAuthentication;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.SelectBankActivity;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.bean.events.EventDetail;
import cn.com.solrito.app.bean.httpRequest.AuthenticateByYiLianRequest;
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
import cn.com.solrito.common.view.ClearEditText;
import cn.com.solrito.common.view.XEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

/**
 * One shared onClick handles the next button, the bank-select text and the agreement text.
 */
public class BindCardFragment extends BaseFragment implements View.OnClickListener {
    private ClearEditText realNameEdit;
    private ClearEditText idNumberEdit;
    private XEditText bankCardEdit;
    private XEditText phoneEdit;
    private CheckableImageView acceptRuleCheckbox;
    private TextView agreementText;
    private TextView bankSelectText;
    private View nextButton;
    /**
     * Null until onActivityResult receives a bank from the selection screen, and the submit path
     * stops with a toast while it is still null.
     */
    private NewBankAndPaymentsModel selectedBank;

    /**
     * Started only after a successful submitYiLianBind result, and kept so onDestroy can cancel
     * it.
     */
    private CountdownTimer closeCountDown;
    /**
     * Holds the dialog returned by showPhoneAuthDialog; the close timer acts only when this is
     * non-null.
     */
    private Dialog successDialog;

    @Override
    public int getLayoutId() {
        return R.layout.id_verification_bindcardlayout;
    }

    @Override protected void initViews() {
        titleBar.setTitle("银行卡绑定");
        // The title-bar back arrow finishes the hosting activity.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override @Instrumented public void onClick(View v) {
                VdsAgent.onClick(this, v);
                activity.finish();
            }
        });
        // Hides the password row and its divider view so that only the name, ID, card and phone
        // inputs show.
        findView(R.id.passLayout).setVisibility(View.GONE);
        findView(R.id.diliverView).setVisibility(View.GONE);
        nextButton = findView(R.id.bindcard_next);
        realNameEdit = (ClearEditText) findView(R.id.realname_edit);
        idNumberEdit = (ClearEditText) findView(R.id.ID_numberedit);
        acceptRuleCheckbox = (CheckableImageView) findView(R.id.accept_rule);
        agreementText = (TextView) findView(R.id.Agreement_tv);
        bankSelectText = (TextView) findView(R.id.select_bank_textview);
        bankCardEdit = (XEditText) findView(R.id.bank_cardnumber);
        // Groups the card number into blocks of four separated by spaces, up to six blocks;
        // submission strips the spaces before it checks the length.
        bankCardEdit.setPattern(new int[] { 4, 4, 4, 4, 4, 4 });
        bankCardEdit.setSeparator(" ");

        phoneEdit = (XEditText) findView(R.id.bankcard_phone);
        // Groups the phone digits 3-4-4, which fits an 11-digit mobile number; spaces are removed
        // again before validation.
        phoneEdit.setPattern(new int[] { 3, 4, 4 });
        nextButton.setOnClickListener(this);
        bankSelectText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    @Override protected void initData(Bundle bundle) {
        // Renders "accept" followed by the payment agreement title in coloured HTML; tapping it
        // opens the agreement dialog chosen in onClick.
        agreementText.setText(HtmlUtils.fromHtml(
            "接受" + "<font size=\"3\"" + " color=\"#ff6612" + "\">" + getString(R.string.agreementPay) + "</font>"));
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 is Activity.RESULT_CANCELED, so backing out of the bank list keeps the
        // previous selection.
        if (resultCode == 0) return;
        // Request code 1: bank selection
        if (requestCode == 1) {
            selectedBank = (NewBankAndPaymentsModel) data.getExtras().getSerializable("bank");
            bankSelectText.setText(selectedBank.bankName);
            // Builds the icon name from the lower-cased bank code plus "_icon", so code "ABC"
            // looks up mipmap "abc_icon"; getIdentifier returns 0 when no such resource exists,
            // and such banks show only their name.
            int id = getResources().getIdentifier(org.apache.commons.lang3.StringUtils.lowerCase(selectedBank.bankCode) + "_icon", "mipmap", activity.getPackageName());
            if (id != 0) {
                Drawable drawable = getResources().getDrawable(id);
                // A drawable passed to setCompoundDrawables needs explicit bounds; here it is
                // drawn at 45 by 45 pixels to the left of the bank name.
                drawable.setBounds(0, 0, 45, 45);
                bankSelectText.setCompoundDrawables(drawable, null, null, null);
                bankSelectText.setCompoundDrawablePadding(2);
            }
        }
    }

    @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Rapid repeated taps are dropped, so a second submission or a second bank-list launch is
        // not started.
        if (CommonUtils.isDoubleClick()) return;
        switch (v.getId()) {
            case R.id.Agreement_tv:
                // Channel "10010" gets its own agreement page; having no bank, no payments data or
                // any other channel opens the general payment agreement.
                if (selectedBank != null && selectedBank.payments != null && "10010".equals(selectedBank.payments.payChannel)) {
                    DialogHelper.showUserAgreementDialog(activity, "支付服务协议",
                        "https://storage.example/publicfiles/AndroidConfig/agreement-yilian.html");
                } else {
                    DialogHelper.showUserAgreementDialog(activity, "支付服务协议",
                        "https://storage.example/publicfiles/AndroidConfig/pay_agreement.html");
                }
                break;
            case R.id.bindcard_next:
            {
                // The checks run in a fixed order (name, ID, bank, card, phone, agreement box),
                // and the first failure shows its toast and returns, so the user sees one message
                // at a time.
                String realName = realNameEdit.getText().toString().trim();
                String idNumber = idNumberEdit.getText().toString().trim();
                if (realName.isEmpty()) {
                    DialogHelper.showToast(activity, getString(R.string.real_name1));
                    return;
                }
                if (idNumber.isEmpty()) {
                    DialogHelper.showToast(activity, getString(R.string.real_name2));
                    return;
                }
                // Only the length of the ID number is checked: a 17-character entry is rejected
                // here, and an 18-character one passes with no further check in this method.
                if (idNumber.length() != 18) {
                    DialogHelper.showToast(activity, getString(R.string.real_name3));
                    return;
                }
                String bankCard = bankCardEdit.getText().toString().trim().replace(" ", "");
                String phone = phoneEdit.getText().toString().trim().replace(" ", "");
                if (selectedBank == null) {
                    DialogHelper.showToast(activity, getString(R.string.bank_msg1));
                    return;
                }
                if (bankCard.isEmpty()) {
                    DialogHelper.showToast(activity, getString(R.string.bank_msg2));
                    return;
                }
                // After spaces are removed, the card must have 15 to 19 digits inclusive: "1234
                // 5678 9012 3456 789" becomes 19 digits and passes, while 20 digits gets the same
                // message as a card that is too short.
                if (bankCard.length() < 15) {
                    DialogHelper.showToast(activity, getString(R.string.bank_msg3));
                    return;
                }
                if (bankCard.length() > 19) {
                    DialogHelper.showToast(activity, getString(R.string.bank_msg3));
                    return;
                }
                if (phone.isEmpty()) {
                    DialogHelper.showToast(activity, getString(R.string.msg_phone_null));
                    return;
                }
                // An empty number is caught first so it gets its own message; the format rule
                // itself belongs to CommonUtils.isValidMobile.
                if (!CommonUtils.isValidMobile(phone)) {
                    DialogHelper.showToast(activity, getResources().getString(R.string.msg_phone_illegal));
                    return;
                }
                if (!acceptRuleCheckbox.checked) {
                    DialogHelper.showToast(activity, getString(R.string.agreementhint));
                    return;
                }

                // Channel "10010" goes to submitYiLianBind and "10060" to submitPreDeposit; a null
                // payments object or any other channel falls through to submitXfBind.
                if (selectedBank.payments != null && "10010".equals(selectedBank.payments.payChannel)){
                    submitYiLianBind(bankCard, selectedBank.bankCode, selectedBank.bankName, phone, idNumber, realName);
                }else if (selectedBank.payments != null && "10060".equals(selectedBank.payments.payChannel)) {
                    submitPreDeposit(realName,idNumber,bankCard,phone);
                }else {
                    submitXfBind(realName,idNumber,bankCard,phone);

                }
                break;
            }
            case R.id.select_bank_textview:
                // Request code 1 ties the bank list's result to the matching branch in
                // onActivityResult.
                startActivityForResult(new Intent(activity, SelectBankActivity.class), 1);
                break;

        }
    }

    // Closes the success dialog and the screen after ten seconds
    private void startCloseCountDown() {
        // Ten one-second ticks with no per-tick work; only onFinish has an effect.
        closeCountDown = new CountdownTimer(10 * 1000, 1000) {
            @Override public void onTick(long millisUntilFinished) {

            }

            @Override public void onFinish() {
                // If no success dialog was stored, the timer runs out without closing the dialog
                // or the activity.
                if (successDialog != null) {
                    successDialog.dismiss();
                    activity.finish();
                }
            }
        }.start();
    }

    private void submitYiLianBind(String bankCard, String bankCode, String bankName, String phone, String idNumber,
        String realName) {
        DialogHelper.dismissProgressDialog(activity);
        AuthenticateByYiLianRequest request = new AuthenticateByYiLianRequest();
        request.bankCardNo = bankCard;
        request.bankCode = bankCode;
        request.bankName = bankName;
        request.cellphone = phone;
        request.credentialNo = idNumber;
        request.realName = realName;
        DepositManager.getInstance().verifyYiLian(request, new BaseCallback<YiLianVerifyResponse>() {
            @Override public void onResult(YiLianVerifyResponse response) {
                // A network reply can arrive after the fragment is detached, and returning early
                // keeps the callback from touching activity or resources at that point.
                if (!isAdded()) return;
                DialogHelper.dismissProgressDialog(activity);
                // Success needs transState "0000" together with a payState of "00A4" or "0000"; a
                // transState of "0000" with any other payState counts as a failure and shows
                // response.remark as a toast.
                if ("0000".equals(response.transState)
                    && ("00A4".equals(response.payState) || "0000".equals(response.payState))
                    ) {
                    // The dialog shows the support phone from the common config and is stored so
                    // the close timer started next can dismiss it.
                    successDialog = DialogHelper.showPhoneAuthDialog(activity,ConfigManager.getInstance().getCommonConfig().yiLianCeilPhone);
                    startCloseCountDown();
                } else {
                    DialogHelper.showToast(activity, response.remark);
                }
            }

            @Override public void onError(String message) {
                if (!isAdded()) return;
                DialogHelper.dismissProgressDialog(activity);
                DialogHelper.showToast(activity, message);
            }
        });
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending onFinish from dismissing a dialog and finishing the
        // activity after this fragment is gone.
        if (closeCountDown != null) {
            closeCountDown.cancel();
            closeCountDown = null;
        }
    }

    private void submitXfBind(String realName, String idNumber, String bankCard, String phone) {
        DialogHelper.dismissProgressDialog(activity);

        // The arguments go in the order card, phone, ID, name, which differs from this method's
        // own parameter order.
        DepositManager.getInstance().preDepositXianFengAtLimit(bankCard, phone,idNumber,realName, new BaseCallback<XFRequestResultResponse>() {
            @Override public void onResult(XFRequestResultResponse response) {
                if (!isAdded())return;
                DialogHelper.dismissProgressDialog(activity);
                Bundle bundle = new Bundle();
                // Event mode 3 carries the sequence number the verification screen needs to resend
                // and confirm the SMS code; with no FROM_CHANNEL key, that screen falls back to
                // channel 10030.
                bundle.putString("sequenceNo", response.sequenceNo);
                EventBus.getDefault().post(new EventDetail(3, bundle));

                // The analytics event is logged only on a successful response, after the event has
                // been posted.
                Analytics.onEvent(activity,"bindBankCard");
            }

            @Override public void onError(String message) {
                if (!isAdded())return;
                DialogHelper.dismissProgressDialog(activity);
                DialogHelper.showToast(activity,message);
            }
        });
    }

    private void submitPreDeposit(String realName,String idNumber,String bankCard,String phone) {
        DialogHelper.dismissProgressDialog(activity);

        DepositManager.getInstance().preDepositJytAtLimit(bankCard, phone,idNumber,realName, new BaseCallback<PreDepositByJytResponse>() {
            @Override public void onResult(PreDepositByJytResponse response) {
                if (!isAdded())return;
                DialogHelper.dismissProgressDialog(activity);
                Bundle bundle = new Bundle();
                // The pre-deposit id arrives as transactionIdentifier but is sent under the same
                // "sequenceNo" key, so the verification screen reads both channels the same way.
                bundle.putString("sequenceNo", response.transactionIdentifier);
                // FROM_CHANNEL 10060 makes the verification screen use this channel's resend and
                // deposit calls instead of its default settle path.
                bundle.putInt("FROM_CHANNEL",10060);
                EventBus.getDefault().post(new EventDetail(3, bundle));

                Analytics.onEvent(activity,"bindBankCard");
            }

            @Override public void onError(String message) {
                if (!isAdded())return;
                DialogHelper.dismissProgressDialog(activity);
                DialogHelper.showToast(activity,message);
            }
        });
    }
}
