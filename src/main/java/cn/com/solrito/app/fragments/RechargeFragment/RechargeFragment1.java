/*
 * Lets the user pick one of their bank cards, shows that card's single and daily limits, takes an
 * amount and, when the card needs one, a phone number, then hands these on by posting a
 * VerifyEvent of type 1. initData picks the card from the arguments, or from the cached and then
 * freshly reloaded verified cards, and each path ends in refreshBankInfo. refreshBankInfo asks
 * ConfigManager.bindBankCard for the card's payment and, if that returns none, falls back to
 * DepositManager.getBankAndPayments; which lookup answered decides which views are shown. onClick
 * refuses to post until one of these callbacks has set the payment field.
 */
package cn.com.solrito.app.fragments.RechargeFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.MyBankCardActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.DepositManager;
import cn.com.solrito.app.bean.Payment;
import cn.com.solrito.app.bean.events.VerifyEvent;
import cn.com.solrito.app.bean.httpResponse.BankAndPaymentsModel;
import cn.com.solrito.app.bean.httpResponse.BankCardInfo;
import cn.com.solrito.app.bean.httpResponse.NewBankAndPaymentsModel;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NetworkUtils;
import cn.com.solrito.common.view.ClearEditText;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RechargeFragment1 extends BaseFragment implements View.OnClickListener {

    private TextView bankNameText, bankNumberText, bankInfoText;
    private ImageView bankIcon;
    private ClearEditText amountEdit;
    /**
     * Card currently shown. It is set from the arguments, from the verified card lists or from the
     * picker result, and it is sent on with the recharge.
     */
    private BankCardInfo bankCard;
    /**
     * Channel limits for the shown card, set only by the callbacks in refreshBankInfo. While it is
     * null, onClick refuses the recharge with the maintenance toast.
     */
    private Payment payment;
    /**
     * phoneLayout is made visible only when the payment came from the fallback lookup. onClick
     * reads its visibility to decide whether a phone number is required and sent.
     */
    private View phoneLayout, bankTip, rechargeButton;
    private ClearEditText phoneEdit;

    @Override
    public int getLayoutId() {
        return R.layout.recharge_layout;
    }

    @Override
    protected void initViews() {

        bankNameText = (TextView) findView(R.id.recharge_bankname);
        bankIcon = (ImageView) findView(R.id.recharge_bankicon);
        bankNumberText = (TextView) findView(R.id.recharge_banknumber);
        bankInfoText = (TextView) findView(R.id.recharge_bankinfo);
        phoneEdit = (ClearEditText) findView(R.id.recharge_phone);
        amountEdit = (ClearEditText) findView(R.id.recharge_numberEdit);
        phoneLayout = findView(R.id.input_number_layout);
        bankTip = findView(R.id.bank_tip);
        rechargeButton = findView(R.id.recharge_btn);
        rechargeButton.setOnClickListener(this);
        findView(R.id.recharge_selectbank_layout).setOnClickListener(this);
        CommonUtils.limitDecimalInput(amountEdit);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A card under the "bankCrad" key wins. onActivityResult reads that same key from the
            // card picker's result.
            bankCard = (BankCardInfo) bundle.get("bankCrad");
            if (bankCard == null) {
                // Otherwise the arguments are read through BANK_CARD and RECHARGE_NUM, the same
                // keys onClick puts in its event bundle, and the amount is restored into the
                // field.
                bankCard = (BankCardInfo) bundle.getSerializable("BANK_CARD");
                // getDouble yields 0.0 when the key is absent, so the floor below then applies.
                // For example, with rechargeLimit 100 and RECHARGE_NUM 50 or missing, the field
                // shows "100.0".
                double rechargeNum = bundle.getDouble("RECHARGE_NUM");
                if (rechargeNum < ConfigManager.getInstance().getCommonConfig().rechargeLimit) {
                    // 输入充值金额小于最低限额，则自动取限额金额
                    rechargeNum = ConfigManager.getInstance().getCommonConfig().rechargeLimit;
                }
                amountEdit.setText("" + rechargeNum);
            }
            // This also runs when neither card key is present; refreshBankInfo then does nothing
            // because bankCard stays null.
            refreshBankInfo();
        } else {
            // 外部未传值，展示第一张卡并刷新卡列表
            loadFirstBankCard();
        }
    }

    /**
     * 展示银行卡
     */
    public void refreshBankInfo() {
        // Two-stage lookup: bindBankCard first, and only when its payments is null,
        // getBankAndPayments keyed by the card number. Each reply leaves payment, the limit text
        // and three views in a consistent state for onClick.
        if (bankCard != null) {
            bankNameText.setText(bankCard.bankName);
            bankNumberText.setText("尾号" + CommonUtils.lastFourDigits(bankCard.bankCardNo));
            // 查询该卡的支付渠道
            ConfigManager.getInstance().bindBankCard(bankCard, new BaseCallback<NewBankAndPaymentsModel>() {

                @Override
                public void onResult(NewBankAndPaymentsModel result) {
                    // Callbacks can arrive after the fragment is detached. Every callback checks
                    // isAdded before touching views or activity.
                    if (isAdded()) {
                        // A payment from bindBankCard hides the phone field, so onClick neither
                        // asks for nor sends a phone number for this card.
                        payment = result.payments;
                        if (payment != null) {
                            if (phoneLayout.getVisibility() != View.GONE) {
                                phoneLayout.setVisibility(View.GONE);
                            }
                            if (bankTip.getVisibility() != View.GONE) {
                                bankTip.setVisibility(View.GONE);
                            }
                            if (rechargeButton.getVisibility() != View.VISIBLE) {
                                rechargeButton.setVisibility(View.VISIBLE);
                            }
                            // A limit of 0 is shown as no limit. This matches onClick, which skips
                            // the single-limit check when singleLimit is 0.
                            bankInfoText.setText("单笔" + (payment.singleLimit == 0 ? "无限制" : payment.singleLimit + "元")
                                    + "，单日" + (payment.dayLimit == 0 ? "无限制" : payment.dayLimit + "元"));
                        } else {
                            // 查询银行支持的渠道信息
                            DepositManager.getInstance().getBankAndPayments(bankCard.bankCardNo, new BaseCallback<BankAndPaymentsModel>() {

                                @Override
                                public void onResult(BankAndPaymentsModel result) {
                                    if (isAdded()) {
                                        if (result != null && result.payments != null && !result.payments.isEmpty()) {
                                            // Only the first listed payment is used. The phone
                                            // field is shown because on this path onClick requires
                                            // a valid phone number.
                                            payment = result.payments.get(0);
                                            bankInfoText.setText("单笔" + (payment.singleLimit == 0 ? "无限制" : payment.singleLimit + "元")
                                                    + "，单日" + (payment.dayLimit == 0 ? "无限制" : payment.dayLimit + "元"));
                                            if (phoneLayout.getVisibility() != View.VISIBLE) {
                                                phoneLayout.setVisibility(View.VISIBLE);
                                            }
                                            if (bankTip.getVisibility() != View.GONE) {
                                                bankTip.setVisibility(View.GONE);
                                            }
                                            if (rechargeButton.getVisibility() != View.VISIBLE) {
                                                rechargeButton.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // Clearing payment makes onClick refuse the recharge.
                                            // The button is also hidden and the limit text
                                            // emptied, so the screen matches that refusal.
                                            payment = null;
                                            if (bankTip.getVisibility() != View.VISIBLE) {
                                                bankTip.setVisibility(View.VISIBLE);
                                            }
                                            if (rechargeButton.getVisibility() != View.GONE) {
                                                rechargeButton.setVisibility(View.GONE);
                                            }
                                            bankInfoText.setText("");
                                            DialogHelper.showToast(activity, "该银行正在维护中，请稍候再试");
                                        }
                                    }
                                }

                                @Override
                                public void onError(String msg) {
                                    if (isAdded()) {
                                        DialogHelper.showLongToast(activity, msg);
                                        payment = null;
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(String msg) {
                    if (isAdded()) {
                        // Only a toast appears; payment and the view states stay as the previous
                        // reply left them.
                        DialogHelper.showLongToast(activity, msg);
                    }
                }
            });
            // Runs right away, before either lookup replies. The icon is found by name: the
            // lowercased bankCode plus "_icon" in this package's mipmap resources. getIdentifier
            // returns 0 when there is no such resource.
            if (isAdded())
                bankIcon.setImageResource(getResources().getIdentifier(org.apache.commons.lang3.StringUtils.lowerCase(bankCard.bankCode) + "_icon", "mipmap",
                        activity.getPackageName()));
        }
    }

    private void loadFirstBankCard() {
        // The first verified card from the cache is shown at once. The list is then always
        // reloaded, and the first verified card of the new list replaces it, so refreshBankInfo
        // can run twice.
        ArrayList<BankCardInfo> bankCards = DepositManager.getInstance().getBankCards();
        List<BankCardInfo> cachedVerified = (bankCards != null && bankCards.size() > 0)
                ? DepositManager.getInstance().filterVerifiedCards(bankCards) : null;
        if (cachedVerified != null && !cachedVerified.isEmpty()) { // 缓冲数据不为空，优先展示
            bankCard = cachedVerified.get(0);
            refreshBankInfo();
        }

        // 无论有无缓冲，强制刷新银行卡列表
        DepositManager.getInstance().refreshBankCards(new BaseCallback<ArrayList<BankCardInfo>>() {

            @Override
            public void onResult(ArrayList<BankCardInfo> result) {
                if (isAdded()) {
                    // A null, empty or all-unverified result leaves whatever card the cache put on
                    // screen.
                    List<BankCardInfo> verified = (result != null && !result.isEmpty())
                            ? DepositManager.getInstance().filterVerifiedCards(result) : null;
                    if (verified != null && !verified.isEmpty()) {
                        bankCard = verified.get(0);
                        refreshBankInfo();
                    }
                }
            }

            @Override
            public void onError(String msg) {
                if (isAdded()) {
                    // A failed reload only shows a toast; any card shown from the cache stays.
                    DialogHelper.showToast(activity, msg);
                }
            }
        });
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is Activity.RESULT_CANCELED, so any other result from the picker is taken.
        if (resultCode != 0) {
            // Request code 2 matches the picker launched from onClick.
            if (requestCode == 2) {
                // 当从银行卡列表取得一张卡刷新界面
                Bundle bundle = data.getExtras();
                bankCard = (BankCardInfo) bundle.getSerializable("bankCrad");
                refreshBankInfo();
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // A repeated tap that CommonUtils counts as a double click is dropped before any check or
        // navigation.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        switch (view.getId()) {
        case R.id.recharge_selectbank_layout:
            // 选银行，进入自己卡列表，从自己的列表里获取银行
            Intent intent = new Intent(activity, MyBankCardActivity.class);
            // The CONTEXT extra is passed to MyBankCardActivity as is. The chosen card comes back
            // through onActivityResult with request code 2.
            intent.putExtra("CONTEXT", 1);
            startActivityForResult(intent, 2);
            break;
        case R.id.recharge_btn:
            // 充值
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                DialogHelper.showToast(activity, "网络连接异常，请检查是否打开网络");
                return;
            }
            if (payment == null) {
                DialogHelper.showToast(activity, "该银行正在维护中，请稍候再试");
                return;
            }
            if (amountEdit.getText().toString().equals("")) {
                DialogHelper.showToast(activity, "请输入充值金额");
                return;
            }
            // Text that cannot be parsed becomes 0.0. For example, "abc" gives 0.0, which is below
            // rechargeLimit, so it is rejected as under the minimum.
            double rechargeNum = org.apache.commons.lang3.math.NumberUtils.toDouble(amountEdit.getText().toString(), 0.0);
            if (rechargeNum < ConfigManager.getInstance().getCommonConfig().rechargeLimit) {
                DialogHelper.showToast(activity, "充值金额最低" + ConfigManager.getInstance().getCommonConfig().rechargeLimit + "元");
                return;
            }
            // For example, singleLimit 5000 blocks 5000.01 but lets 5000 through, and singleLimit
            // 0 lets any amount through.
            if (rechargeNum > payment.singleLimit && payment.singleLimit != 0) {
                // 充值金额超过单笔限额，toast
                DialogHelper.showToast(activity, "充值金额超过单笔限额");
                return;
            }

            Bundle bundle = new Bundle();
            // A phone number is needed only when the fallback lookup showed phoneLayout. It is
            // sent as SILENT_PHONE_NUM, and RechargeFragment2 uses the presence of that key to
            // choose its channel lookup.
            if (phoneLayout.getVisibility() == View.VISIBLE) {
                String phone = phoneEdit.getText().toString().trim();
                if (phone.isEmpty()) {
                    DialogHelper.showToast(activity, getString(R.string.msg_phone_null));
                    return;
                } else if (!CommonUtils.isValidMobile(phone)) {
                    DialogHelper.showToast(activity, this.getResources().getString(R.string.msg_phone_illegal));
                    return;
                }
                bundle.putString("SILENT_PHONE_NUM", phone);
            }
            bundle.putSerializable("BANK_CARD", bankCard);
            bundle.putDouble("RECHARGE_NUM", rechargeNum);
            // Type 1 carries BANK_CARD, RECHARGE_NUM and the optional SILENT_PHONE_NUM, the keys
            // RechargeFragment2 reads from its arguments.
            EventBus.getDefault().post(new VerifyEvent(1, bundle));
            break;

        default:
            break;
        }
    }
}
