/*
 * Collects a withdrawal amount, picks the payout bank card and passes both on for verification.
 * initViews wires the views and builds a support-line text whose phone icon opens a call dialog.
 * initData shows the wallet balance, loads a card and sets the arrival-time hint. A card can come
 * from the cached list, a server refresh or the card picker's result, and each path ends in
 * refreshBankCard. A valid amount is posted with the card in a VerifyEvent; a call may first go
 * through the CALL_PHONE permission request.
 */
package cn.com.solrito.app.fragments.WithdrawalsFragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.MyBankCardActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.VerifyEvent;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.callback.SpanTouchListener;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.view.ClearEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalsFragment1 extends BaseFragment implements View.OnClickListener {
    private TextView withdrawButton;
    private RelativeLayout bankLayout;
    private TextView availableMoneyText, bankNameText, bankNumberText, bankInfoText, timeText;
    private ImageView bankIcon;
    /**
     * Holds the support call dialog so its cancel button can dismiss it; it is reassigned on each
     * icon tap.
     */
    private Dialog dialog;
    /**
     * Selected payout card; it stays null until a cached, refreshed or picked card arrives, and
     * onClick refuses to withdraw while it is null.
     */
    private BankCardInfo bankCard;
    private User user;
    private ClearEditText amountEdit;
    /**
     * Amount typed by the user, in yuan; onClick parses it and postVerifyEvent reads it, so it
     * must be set before that call.
     */
    private double withdrawAmount;

    @Override
    public int getLayoutId() {
        return R.layout.withdrawals_layout;
    }

    @Override
    protected void initViews() {
        bankIcon = (ImageView) findView(R.id.withdrawals_bankicon);
        bankNameText = (TextView) findView(R.id.withdrawals_bankname);
        bankNumberText = (TextView) findView(R.id.withdrawals_banknumber);
        bankInfoText = (TextView) findView(R.id.withdrawals_bankinfo);
        availableMoneyText = (TextView) findView(R.id.Available_money);
        withdrawButton = (TextView) findView(R.id.withdrawals_btn);
        bankLayout = (RelativeLayout) findView(R.id.withdrawals_select_banklayout);
        amountEdit = (ClearEditText) findView(R.id.withdrawals_numberEdit);
        timeText = (TextView) findView(R.id.withdrawals_time_text);
        withdrawButton.setOnClickListener(this);
        bankLayout.setOnClickListener(this);
        findView(R.id.phoneImage).setOnClickListener(this);
        CommonUtils.limitDecimalInput(amountEdit);

        TextView callPhoneText = (TextView) findView(R.id.callPhoneText);
        SpannableStringBuilder spannableBuilder =
                new SpannableStringBuilder("银行卡异常、第三方支付维护可能会引起到账时间延迟，如有" +
                        "疑问请拨打  image ");
        // Same text as the builder, used only to compute the span offsets, so both strings must
        // stay identical. With length L the span runs from L-7 up to L-1 exclusive, covering the
        // space before "image" and its five letters and leaving the trailing space.
        String phoneContent = "银行卡异常、第三方支付维护可能会引起到账时间延迟，如有疑问请拨打  image ";
        Drawable phoneDrawable = getResources().getDrawable(R.mipmap.ic_phone);
        // 20 dp is converted to pixels so the icon keeps the same physical size on any screen
        // density; a drawable draws inside its bounds, so they must be set before it is shown.
        int size = (int) DensityUtils.dpToPx(activity, 20);
        phoneDrawable.setBounds(0, 0, size, size);

        SpanTouchListener.ClickableImageSpan phoneClickableImageSpan =
                new SpanTouchListener.ClickableImageSpan(phoneDrawable, 0) {
                    @Override
                    @Instrumented
                    public void onClick(View widget) {
                        VdsAgent.onClick(this, widget);
                        // Falls back to a built-in number when servicePhone is empty or null;
                        // onRequestPermissionsResult repeats the same choice.
                        final String phone = TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().servicePhone) ? "021-55501234" : ConfigManager.getInstance().getCommonConfig().servicePhone;
                        dialog = DialogHelper.showTwoButtonDialog(activity, null,
                                "客服热线\n" + phone, "拨打", new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        // From Android M, CALL_PHONE is granted at runtime, so it
                                        // is checked first; request code 17 routes the answer to
                                        // onRequestPermissionsResult, which places the call if
                                        // granted. Older versions grant it at install, so the call
                                        // starts directly.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            if (ContextCompat.checkSelfPermission(activity,
                                                    Manifest.permission.CALL_PHONE)
                                                    != PackageManager.PERMISSION_GRANTED) {
                                                requestPermissions(new String[]{Manifest.permission.CALL_PHONE},
                                                        17);
                                            } else {
                                                Intent intent = new Intent(Intent.ACTION_CALL,
                                                        Uri.parse("tel:" + phone));
                                                startActivity(intent);
                                            }
                                        } else {
                                            Intent intent = new Intent(Intent.ACTION_CALL,
                                                    Uri.parse("tel:" + phone));
                                            startActivity(intent);
                                        }
                                    }
                                }, "取消", new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        dialog.dismiss();
                                    }
                                });
                    }
                };

        // the phone icon replaces the "image" placeholder at the end of the text
        spannableBuilder.setSpan(phoneClickableImageSpan, phoneContent.length() - 7,
                phoneContent.length() - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        callPhoneText.setText(spannableBuilder);
        callPhoneText.setOnTouchListener(new SpanTouchListener());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The user is dereferenced at once and kept for onClick's balance check; balance is in
        // fen, hence formatFen here and the division by 100.0 in onClick.
        user = AccountManager.getInstance().getUser();
        availableMoneyText.setText(NumberFormatter.formatFen(user.balance));
        loadBankCards();
        // A non-empty withdrawalsTip from config is shown as is; otherwise checkWorkDay supplies
        // two strings and the hint reads s1 + "提现，期望" + s2 + " 20:00前到账". Each branch makes
        // timeText visible only once it has text.
        if (TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().withdrawalsTip)) {

            ConfigManager.getInstance().checkWorkDay(new ConfigManager.PairCallback<String>() {
                @Override
                public void onResult(String s1, String s2) {
                    timeText.setVisibility(View.VISIBLE);
                    timeText.setText(s1 + "提现，期望" + s2 + " 20:00前到账");
                }
            });
        } else {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(ConfigManager.getInstance().getCommonConfig().withdrawalsTip);
        }

    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * Copies the selected card into the views: bank name, last four digits of the number, the bank
     * icon and the card's withdrawable limit in fen. It does nothing while bankCard is null.
     */
    public void refreshBankCard() {
        if (bankCard != null) {
            bankNameText.setText(bankCard.bankName);
            bankNumberText.setText("尾号" + CommonUtils.lastFourDigits(bankCard.bankCardNo));
            if (isAdded()) {
                // The icon is looked up by name, so bankCode "ABC" becomes mipmap "abc_icon".
                // getResources needs an attached fragment, hence the isAdded guard.
                int resId = getResources().getIdentifier(org.apache.commons.lang3.StringUtils.lowerCase(bankCard.bankCode) +
                                "_icon",
                        "mipmap", activity
                                .getPackageName());
                bankIcon.setImageResource(resId);
            }
            bankInfoText.setText("可提现额度(元) " + NumberFormatter.formatFen(bankCard.withdrawAmount));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result except a cancel is handled. Request code 2 is the one onClick passes when
        // opening MyBankCardActivity, and the card returns as a serializable extra under
        // "bankCrad", which must match the key that activity puts.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 2:
                    bankCard = (BankCardInfo) data.getExtras().getSerializable("bankCrad");
                    refreshBankCard();
                    break;
            }
        }
    }

    /**
     * Shows the first cached card at once, then asks the server for a fresh list and switches to
     * the first card that filterVerifiedCards keeps. Results that arrive after the fragment is
     * detached are ignored. A null or empty list, or one with no verified card, leaves the current
     * card in place.
     */
    private void loadBankCards() {
        ArrayList<BankCardInfo> cards = DepositManager.getInstance().getBankCards();
        if (cards != null && cards.size() > 0) {
            bankCard = cards.get(0);
            refreshBankCard();
        }
        DepositManager.getInstance().refreshBankCards(new BaseCallback<ArrayList<BankCardInfo>>() {
            @Override
            public void onResult(ArrayList<BankCardInfo> bankCards) {
                if (isAdded() && bankCards != null && !bankCards.isEmpty()) {
                    List verifiedCards = DepositManager.getInstance().filterVerifiedCards(bankCards);
                    if (!verifiedCards.isEmpty()) {
                        bankCard = (BankCardInfo) verifiedCards.get(0);
                        refreshBankCard();
                    }
                }
            }

            @Override
            public void onError(String message) {
                // The error toast is shown only while the fragment is attached, since activity
                // would otherwise be stale.
                if (isAdded()) DialogHelper.showToast(activity, message);
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Taps that isDoubleClick flags are dropped, so the picker or the verification step is not
        // opened twice.
        if (CommonUtils.isDoubleClick()) return;
        switch (v.getId()) {
            case R.id.withdrawals_select_banklayout:
                Intent intent = new Intent(activity, MyBankCardActivity.class);
                // CONTEXT=1 is passed to the picker; its result comes back through
                // onActivityResult under request code 2.
                intent.putExtra("CONTEXT", 1);
                startActivityForResult(intent, 2);
                break;
            case R.id.withdrawals_btn:
                // Checks run in order and the first one that fails shows its toast: empty input,
                // amount above the balance, no card, amount above the card limit, amount not above
                // zero. The balance is compared in yuan (balance / 100.0) and the card limit in
                // fen (amount * 100); for example, 12.5 against a balance of 1000 fen fails the
                // first check because 12.5 > 10.0.
                if (amountEdit.getText().toString().equals("")) {
                    DialogHelper.showToast(activity, "请输入提现金额");
                } else {
                    withdrawAmount = Double.parseDouble(amountEdit.getText().toString());
                    if (withdrawAmount > user.balance / 100.0) {
                        DialogHelper.showToast(activity, "已经超出了您的钱包余额");
                    } else if (bankCard == null) {
                        DialogHelper.showToast(activity, "请选择提现银行卡");
                    } else if (withdrawAmount * 100 > bankCard.withdrawAmount) {
                        DialogHelper.showToast(activity, "已经超过该卡的可提现额度");
                    } else if (withdrawAmount <=0) {
                        DialogHelper.showToast(activity, "你的提现应该大于0元");
                    } else if ("1".equals(ConfigManager.getInstance().getCommonConfig().displayWithrawRule) && withdrawAmount < 1) {
                        DialogHelper.showTwoButtonDialog(activity, null,
                                "你的提现不足1元，将收取2元手续费", null, new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        postVerifyEvent();
                                    }
                                }, null, null);
                    } else {
                        postVerifyEvent();
                    }
                }
                break;
        }
    }

    /**
     * Puts the amount in yuan under "money" and the card under "bankCard", the keys
     * WithdrawalsFragment2 reads from its arguments. It then posts them as a VerifyEvent of type 1
     * on the default EventBus and logs the doWithdrawals analytics event.
     */
    private void postVerifyEvent() {
        Bundle bundle = new Bundle();
        bundle.putDouble("money", withdrawAmount);
        bundle.putSerializable("bankCard", bankCard);
        EventBus.getDefault().post(new VerifyEvent(1, bundle));
        Analytics.onEvent(activity, "doWithdrawals");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 17:
                // grantResults is empty when the request is interrupted, so its length is checked
                // before reading it; the number is chosen the same way as in the call dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final String phone = TextUtils.isEmpty(ConfigManager.getInstance().getCommonConfig().servicePhone) ? "021-55501234" : ConfigManager.getInstance().getCommonConfig().servicePhone;
                    Intent intent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + phone));
                    startActivity(intent);
                } else {
                    // shouldShowRequestPermissionRationale returns false once the user has chosen
                    // not to be asked again, and that case gets the settings prompt. Both prompts'
                    // buttons start the intent built by createAppSettingsIntent.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                        DialogHelper.showPromptDialog(activity, "请到设置里打开应用的电话权限!" ,
                                new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        VdsAgent.onClick(this, v);
                                        startActivity(createAppSettingsIntent());
                                    }
                                });
                    } else {
                        DialogHelper.showPromptDialog(activity, "您拒绝了电话权限，\n打电话功能不能使用!", new View
                                .OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                startActivity(createAppSettingsIntent());
                            }
                        });
                    }
                }
                break;
        }
    }
}
