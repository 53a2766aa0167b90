/*
 * Shows a purchase confirmation screen for one product order and submits the purchase with the
 * trade password. initData reads the ProductOrder from saved state or the launching intent,
 * derives the amount and the expected interest, fills the labels for the product category and asks
 * for the usable coupon count. Password entry and the confirm button stay locked until the user's
 * balance covers the amount, which initData and onResume both check. A coupon picked in
 * SelectCardVolumeActivity comes back through onActivityResult into selectedCoupon. The confirm
 * click then calls InvestService, and on success plays a sound, shows a result dialog, posts
 * EventBus events and finishes the activity.
 */
package cn.com.solrito.app.fragments.BuyProductFragment;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.AccountBlanceActivity;
import cn.com.solrito.app.AgreementActivity;
import cn.com.solrito.app.IdverificationActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.SelectCardVolumeActivity;
import cn.com.solrito.app.TransactionDetailsActivity;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.InvestService;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.app.bean.ProductOrder;
import cn.com.solrito.app.bean.UsableCouponCount;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.events.EventBuyProduct;
import cn.com.solrito.app.bean.events.EventChangeTab;
import cn.com.solrito.app.bean.httpRequest.GetUsableCouponRequest;
import cn.com.solrito.app.bean.httpResponse.InvestJbyResponse;
import cn.com.solrito.app.bean.httpResponse.InvestRegularProductResponse;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.app.view.CheckableImageView;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.BigDecimalMath;
import cn.com.solrito.common.util.CountdownTimer;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.StringUtils;
import cn.com.solrito.common.view.ClearEditText;
import cn.com.solrito.common.view.sweetAlert.SweetAlertDialog;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;

public class BuyProductPwdfragment1 extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the purchase-success sound; soundId is the handle from load() that the success
     * callbacks later pass to play().
     */
    private SoundPool soundPool;
    private int soundId;
    /**
     * Countdown helper that onDestroy cancels when it is not null.
     */
    private CountdownTimer viewHelper = null;
    /**
     * Order total, buyNumber times unitPrice; it is shown with formatFen and compared against
     * balances, coupon thresholds and passed to the invest calls.
     */
    private long amount;
    /**
     * Term in days used for the label, the interest formulas and the coupon request; it keeps 10
     * unless the product has a settleDate.
     */
    private int dueDays = 10;
    private boolean isSvip = false;
    private RegularProductInfo productInfo;
    private User user;
    private TextView productNameText, payMoneyText;
    private TextView agreementLoanText, agreementEntrustText;
    private RelativeLayout couponLayout, rechargeLayout;
    private TextView couponAmountText;
    private TextView couponInterestText, dateText, yuqiGetText;
    private TextView couponDescriptionText, couponYuqiGetText;
    private TextView annualRateText;
    private TextView accountBalanceText;
    private TextView accountBalanceHint;
    private RelativeLayout accountBalanceLayout;
    private ClearEditText pwdEdit;
    private CheckableImageView acceptRuleCheck;
    private TextView okButton, yuqiGetLabel;
    private ImageView couponArrowImage, arrowImage;
    private ProductOrder productOrder;
    private CommonConfig commonConfig;
    private Animation arrowAnimation;
    /**
     * Coupon returned by SelectCardVolumeActivity; it stays null when none was chosen and is
     * passed as-is to investWithCoupon.
     */
    private CouponResponse selectedCoupon;
    private TextView partnerLevelHint;
    private ImageView pwdEyeIcon;
    /**
     * Tracks whether the password is currently shown in plain text so the eye icon can toggle it.
     */
    private boolean pwdVisible = false;

    @Override
    public int getLayoutId() {
        return R.layout.buy_product_layout;
    }

    /**
     * Binds the views and registers this fragment as click listener. The confirm button starts
     * unclickable and the password field disabled; only enablePwdInput turns them on.
     */
    @Override
    protected void initViews() {
        partnerLevelHint = (TextView) findView(R.id.partnerLevelhint);
        agreementEntrustText = (TextView) findView(R.id.Agreement_tv2);
        rechargeLayout = (RelativeLayout) findView(R.id.rechargelayout);
        pwdEdit = (ClearEditText) findView(R.id.buyproduct_innputPwdEdit);
        accountBalanceHint = (TextView) findView(R.id.buyproduct_account_blance_hint);
        accountBalanceText = (TextView) findView(R.id.buyproduct_account_blance);
        acceptRuleCheck = (CheckableImageView) findView(R.id.accept_rule);
        couponAmountText = (TextView) findView(R.id.buyproduct_benjinjuanmoney);
        couponDescriptionText = (TextView) findView(R.id.coupon_description_text);
        couponYuqiGetText = (TextView) findView(R.id.coupon_yuqigetnumber);
        agreementLoanText = (TextView) findView(R.id.Agreement_tv);
        productNameText = (TextView) findView(R.id.buyproduct_name);
        arrowImage = (ImageView) findView(R.id.arrowimage1);
        annualRateText = (TextView) findView(R.id.buyproduct_nianhuanumber);
        dateText = (TextView) findView(R.id.buyproduct_datenumber);
        yuqiGetText = (TextView) findView(R.id.buyproduct_yuqigetnumber);
        yuqiGetLabel = (TextView) findView(R.id.buyproduct_yuqiget);
        payMoneyText = (TextView) findView(R.id.buyproduct_pay_money);
        couponLayout = (RelativeLayout) findView(R.id.buyproduct_benjinjuan_layout);
        accountBalanceLayout = (RelativeLayout) findView(R.id.buyproduct_account_blance_layout);
        okButton = (TextView) findView(R.id.buyproduct_okbtn);
        couponInterestText = (TextView) findView(R.id.coupon_jxq_interest);
        couponArrowImage = (ImageView) findView(R.id.image2);
        okButton.setOnClickListener(this);
        agreementLoanText.setOnClickListener(this);
        agreementEntrustText.setOnClickListener(this);
        accountBalanceLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        okButton.setClickable(false);
        pwdEyeIcon = (ImageView) findView(R.id.pwd_isopen);
        pwdEyeIcon.setOnClickListener(this);
        pwdEdit.setEnabled(false);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same "order" key that initData reads back, so the order survives
        // recreation without the launching intent.
        outState.putSerializable("order", productOrder);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // SoundPool with up to 10 simultaneous streams on the system stream; the third argument is
        // the sample-rate quality.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(activity, R.raw.buy_success, 1);
        user = AccountManager.getInstance().getUser();
        if (user.partnerLevel != null) {
            isSvip = user.partnerLevel.isSVIP;
        }
        // Restored state takes priority over the intent extra, because the intent may be stale
        // after recreation.
        if (savedInstanceState != null) {
            productOrder = (ProductOrder) savedInstanceState.getSerializable("order");
        } else {
            productOrder = (ProductOrder) activity.getIntent().getSerializableExtra("order");
        }
        // Without an order there is nothing to buy, so the host activity is closed and no views
        // are filled.
        if (productOrder == null) {
            activity.finish();
        } else {
            productInfo = productOrder.regularProductInfo;
            annualRateText.setText(NumberFormatter.formatFen(productInfo.yield) + "%");
            // Same product that onResume and the constructor of the click handlers recompute via
            // buyNumber * unitPrice for the balance check.
            amount = productOrder.buyNumber * productInfo.unitPrice;
            // When settleDate is present the term is the day count until it; otherwise the default
            // of 10 days is kept.
            if (productInfo.settleDate != null) {
                dueDays = CommonUtils.daysUntil(productInfo.settleDate);
            }
            dateText.setText(dueDays + "天");
            payMoneyText.setText(NumberFormatter.formatFen(amount));
            // Expected interest: the multiply2 result of amount and yield, times (dueDays −
            // valueDays), divided by 360 and then by 1,000,000, each division keeping 10 decimals
            // rounded down. For example, a multiply2 result of 800,000,000 over 30 days gives
            // 800,000,000 × 30 / 360 / 1,000,000 = 66.6666666666.
            double interests = BigDecimalMath.multiply2(amount, productInfo.yield).multiply(new BigDecimal(dueDays - productInfo.valueDays)).divide
                    (new BigDecimal("360"),
                            10, BigDecimal.ROUND_DOWN).divide(new BigDecimal("1000000"), 10, BigDecimal.ROUND_DOWN).doubleValue();
            commonConfig = ConfigManager.getInstance().getCommonConfig();

            // The partner bonus hint appears only when the category is not 100000030, the config
            // enables partners, the user has a partner level, and its rate is above zero.
            if (productInfo.productCategory != 100000030 && commonConfig.isUserPartner && AccountManager.getInstance()
                    .getUser().partnerLevel
                    != null && AccountManager.getInstance().getUser().partnerLevel.rate > 0) {
                String t = "";
                int id = AccountManager.getInstance().getUser().partnerLevel.level;
                // Levels 0 and 1 both map to 初级, 2 to 银牌 and 3 to 金牌; any other level leaves t
                // empty, so the hint starts directly with 合伙人加息.
                switch (id) {
                    case 0:
                        t = "初级";
                        break;
                    case 1:
                        t = "初级";
                        break;
                    case 2:
                        t = "银牌";
                        break;
                    case 3:
                        t = "金牌";
                        break;
                }
                partnerLevelHint.setText(t + "合伙人加息" + NumberFormatter.formatFen(AccountManager.getInstance().getUser().partnerLevel.rate) + "%下单成功后请在定期订单中查看加息奖励");
            }
            // The category lists are checked in order (yin, shang, the 100000030 category, puhui,
            // then everything else), so a category present in more than one list takes the first
            // matching branch. Each branch sets the product name and the agreement links for that
            // category.
            if (commonConfig.yinProducts.contains(productInfo.productCategory)) {
                productNameText.setText("\"银企众盈\"融资项目" + "第" + productInfo.issueNo + "期");
                String text = "同意<font size=\"3\" color=\"#ff6612\">"
                        + getString(R.string.agreementLoan) + "</font>";
                String text2 = "及<font size=\"3\" color=\"#ff6612\">"
                        + getString(R.string.agreementEntrust) + "</font>";
                agreementLoanText.setText(HtmlUtils.fromHtml(text));
                agreementEntrustText.setText(HtmlUtils.fromHtml(text2));
            } else if (commonConfig.shangProducts.contains(productInfo.productCategory)) {
                productNameText.setText("\"商融保盈\"融资项目 第" + productInfo.issueNo + "期");
                String text = "同意<font size=\"3\" color=\"#ff6612\">"
                        + getString(R.string.agreementLoan) + "</font>";
                String text2 = "及<font size=\"3\" color=\"#ff6612\">"
                        + getString(R.string.agreementEntrust) + "</font>";
                agreementLoanText.setText(HtmlUtils.fromHtml(text));
                agreementEntrustText.setText(HtmlUtils.fromHtml(text2));
            } else if (productInfo.productCategory == 100000030) {
                couponLayout.setVisibility(View.GONE);
                yuqiGetLabel.setText("期望收益(30天):");
                if (ConfigManager.getInstance().getCommonConfig().switchYem2) {
                    productNameText.setText("余额猫");
                } else {
                    productNameText.setText("余额猫 第" + productInfo.issueNo + "期");
                }
                // Local copy that shadows the field of the same name; both are read from
                // ConfigManager.
                CommonConfig commonConfig = ConfigManager.getInstance().getCommonConfig();
                // An empty or missing configured label falls back to 确认申购 for the confirm button.
                if (commonConfig.jbyProductBuy == null || commonConfig.jbyProductBuy.isEmpty()) {
                    okButton.setText("确认申购");
                } else {
                    okButton.setText(commonConfig.jbyProductBuy);
                }
                // Replaces the term-based interest with a fixed 30-day figure using the same
                // formula, 360-day year and rounding, so the label matches 期望收益(30天).
                interests = BigDecimalMath.multiply2(amount, productInfo.yield).multiply(new BigDecimal("30")).divide(new BigDecimal("360"), 10,
                        BigDecimal
                                .ROUND_DOWN).divide(new BigDecimal
                        ("1000000"), 10, BigDecimal.ROUND_DOWN)
                        .doubleValue();
                findView(R.id.durationTitle).setVisibility(View.GONE);
                dateText.setVisibility(View.GONE);
                String text = "同意<font size=\"3\" color=\"#ff6612\">"
                        + getString(R.string.agreementYUEMAO) + "</font>";
                agreementLoanText.setText(HtmlUtils.fromHtml(text));
                // With switchYem2 on, a fee note is built: redemptions within T+tWorkDay working
                // days of purchase pay feeYield percent, with a minimum of 0.01, and later ones
                // pay nothing.
                if (ConfigManager.getInstance().getCommonConfig().switchYem2) {
                    TextView yemTip = (TextView) findView(R.id.yemTip);
                    yemTip.setVisibility(View.VISIBLE);
                    StringBuilder builder = new StringBuilder();
                    builder.append("申购日");
                    builder.append("T+");
                    builder.append(productInfo.tWorkDay);
                    builder.append("（");
                    builder.append("T为工作日，节假日顺延）");
                    builder.append("内的赎回交易需收取");
                    builder.append(NumberFormatter.formatFen(productInfo.feeYield));
                    builder.append("%的手续费，最低收取0.01元；");
                    builder.append("申购");
                    builder.append("T+");
                    builder.append(productInfo.tWorkDay);
                    builder.append("后的赎回交易，不收取手续费。");
                    yemTip.setText(builder.toString());
                }
            } else if (commonConfig.puhuiProducts.contains(productInfo.productCategory)) {
                // Puhui products use a literal 《债权转让协议》 title instead of the agreementLoan string
                // resource.
                productNameText.setText("\"普惠众盈\"融资项目" + " 第" + productInfo.issueNo + "期");
                String text = "同意<font size=\"3\" color=\"#ff6612\">"
                        + "《债权转让协议》" + "</font>";
                String text2 = "及<font size=\"3\" color=\"#ff6612\">"
                        + getString(R.string.agreementEntrust) + "</font>";
                agreementLoanText.setText(HtmlUtils.fromHtml(text));
                agreementEntrustText.setText(HtmlUtils.fromHtml(text2));
            } else {
                productNameText.setText(productInfo.productName + " 第" + productInfo.issueNo + "期");
                String text = "同意<font size=\"3\" color=\"#ff6612\">"
                        + getString(R.string.agreementLoan) + "</font>";
                String text2 = "及<font size=\"3\" color=\"#ff6612\">"
                        + getString(R.string.agreementEntrust) + "</font>";
                agreementLoanText.setText(HtmlUtils.fromHtml(text));
                agreementEntrustText.setText(HtmlUtils.fromHtml(text2));
            }

            accountBalanceText.setText(NumberFormatter.formatFen(user.balance));

            // The repeating arrow animation points at the balance row until enablePwdInput cancels
            // it.
            arrowAnimation = AnimationUtils.loadAnimation(activity, R.anim.arrow_anima);
            arrowAnimation.setRepeatCount(Animation.INFINITE);
            arrowAnimation.setRepeatMode(Animation.RESTART);
            arrowImage.setAnimation(arrowAnimation);
            arrowAnimation.start();
            // Here the balance must strictly exceed the order total to unlock password entry;
            // onResume unlocks when it is at least the total.
            if (user.balance > productOrder.buyNumber * productInfo.unitPrice) {
                enablePwdInput();
            }

            yuqiGetText.setText(NumberFormatter.formatTruncated(interests) + "元");
            // The coupon count request carries category, term and amount so the server can filter
            // usable coupons for this order.
            GetUsableCouponRequest request = new GetUsableCouponRequest();
            request.productCategory = productInfo.productCategory;
            request.period = dueDays;
            request.amount = amount;
            loadUsableCoupons(request);

        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-reads the current user so the balance label reflects the account manager's latest
        // copy.
        user = AccountManager.getInstance().getUser();
        accountBalanceText.setText(NumberFormatter.formatFen(user.balance));


    }

    /**
     * Runs on every return to the screen, for example after topping up from AccountBlanceActivity,
     * so a balance that now covers the order unlocks password entry.
     */
    @Override
    public void onResume() {
        super.onResume();
        user = AccountManager.getInstance().getUser();
        accountBalanceText.setText(NumberFormatter.formatFen(user.balance));
        if (user.balance >= productOrder.buyNumber * productInfo.unitPrice) {
            enablePwdInput();
        }

    }

    /**
     * Fetches how many coupons fit this order and updates the coupon row; the isAdded check skips
     * view updates once the fragment is detached.
     */
    private void loadUsableCoupons(GetUsableCouponRequest request) {

        ActivityApi.getInstance().getUsableCouponCount(new BaseCallback<UsableCouponCount>() {
            @Override
            public void onResult(UsableCouponCount result) {

                if (isAdded()) {

                    // A count of zero hides the arrow and makes the row unclickable, so
                    // SelectCardVolumeActivity cannot be opened.
                    if (result.count != 0) {

                        couponAmountText.setText("您有" + result.count + "张礼券可以使用");
                        couponAmountText.setTextColor(getResources().getColor(R
                                .color.tc58));
                        couponArrowImage.setVisibility(View.VISIBLE);
                        couponLayout.setClickable(true);
                    } else {
                        couponAmountText.setText("暂无礼券可以使用");
                        couponArrowImage.setVisibility(View.GONE);
                        couponLayout.setClickable(false);
                    }
                }


            }

            // Errors are ignored, leaving the coupon row with its layout defaults.
            @Override
            public void onError(String error) {

            }
        }, request);

    }

    /**
     * Unlocks the purchase: it stops and hides the arrow, enables the password field and confirm
     * button, hides the balance hint, and makes the balance row unclickable so it no longer opens
     * the balance screen.
     */
    public void enablePwdInput() {
        arrowAnimation.cancel();
        pwdEdit.setEnabled(true);
        accountBalanceHint.setVisibility(View.GONE);
        DialogHelper.enableLoginButton(okButton);
        arrowImage.clearAnimation();
        arrowImage.setVisibility(View.INVISIBLE);
        accountBalanceLayout.setClickable(false);
        rechargeLayout.setBackgroundResource(R.drawable.rechangelayoutstyle);

    }

    /**
     * Request code 1 matches the startActivityForResult call from the coupon row; the chosen
     * coupon arrives in the "cardVolume" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            selectedCoupon = (CouponResponse) data.getExtras().getSerializable("cardVolume");
            couponYuqiGetText.setVisibility(View.VISIBLE);
            // The 本金券 extra income uses the coupon amount in place of the order amount in the
            // interest formula, with the product yield and term. For example, a multiply2 result
            // of 36,000,000 over 10 days yields 36,000,000 × 10 / 360 / 1,000,000 = 1.
            if (selectedCoupon.type == 20) {    //本金券
                couponAmountText.setText(NumberFormatter.formatFen(selectedCoupon.amount) + "元");
                couponAmountText.setTextColor(getResources().getColor(R.color.bc25));
                couponDescriptionText.setTextColor(getResources().getColor(R.color.bc25));
                couponDescriptionText.setText("本金券");
                double interests = BigDecimalMath.multiply2(selectedCoupon.amount, productInfo.yield).multiply(new BigDecimal(dueDays -
                        productInfo
                                .valueDays))
                        .divide(new BigDecimal("360"), 10, BigDecimal.ROUND_DOWN).divide(new BigDecimal("1000000"), 10,
                                BigDecimal.ROUND_DOWN)
                        .doubleValue();
                couponYuqiGetText.setText("+" + NumberFormatter.formatMoney(interests) + "元");
                couponYuqiGetText.setTextColor(getResources().getColor(R.color.bc25));
                couponInterestText.setText("");
            } else if (selectedCoupon.type == 40) {   //加息券
                String rates = NumberFormatter.formatFen(selectedCoupon.rates) + "%";
                couponAmountText.setText(rates);
                couponAmountText.setTextColor(getResources().getColor(R.color.tc27));
                couponDescriptionText.setTextColor(getResources().getColor(R.color.tc27));
                couponDescriptionText.setText("加息券");
                couponInterestText.setText("+" + rates);
                double interest = BigDecimalMath.multiply2(amount, selectedCoupon.rates).multiply(new BigDecimal(dueDays - productInfo
                        .valueDays))
                        .divide(new BigDecimal("360"), 10, BigDecimal.ROUND_DOWN).divide(new BigDecimal("1000000"), 10,
                                BigDecimal.ROUND_DOWN)
                        .doubleValue();

                couponYuqiGetText.setText("+" + NumberFormatter.formatMoney(interest) + "元");
                couponYuqiGetText.setTextColor(getResources().getColor(R.color.tc27));

            } else if (selectedCoupon.type == 50) {   //返现券
                couponAmountText.setText(NumberFormatter.formatFen(selectedCoupon.amount) + "元");
                couponAmountText.setTextColor(getResources().getColor(R.color.tc38));
                couponDescriptionText.setTextColor(getResources().getColor(R.color.tc38));
                couponDescriptionText.setText("返现券");
                couponYuqiGetText.setText("+" + NumberFormatter.formatFen(selectedCoupon.amount) + "元");
                couponYuqiGetText.setTextColor(getResources().getColor(R.color.tc38));
                couponInterestText.setText("");
            }

        }
    }

    /**
     * Cancels the countdown timer if one was set so it does not keep running after the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewHelper != null) {
            viewHelper.cancel();
        }

    }

    /**
     * Every click is first reported to VdsAgent; CommonUtils.isDoubleClick then drops rapid
     * repeats so a purchase or a screen launch is not triggered twice.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (!CommonUtils.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.next:
                    startActivity(new Intent(activity, IdverificationActivity.class));
                    break;
                // The agreement title and VALUE_TYPE follow the same category split as initData:
                // the 100000030 category uses VALUE_TYPE 1, and puhui and the rest use 0. All
                // three pass TYPE 2 and the product identifier.
                case R.id.Agreement_tv:
                    if (productInfo.productCategory == 100000030) {
                        Intent intent = new Intent(activity, AgreementActivity.class);
                        intent.putExtra("VALUE_TYPE", 1);
                        intent.putExtra("TITLE", "金银猫余额猫投资协议");
                        intent.putExtra("TYPE", 2);
                        intent.putExtra("ID", productInfo.productIdentifier);
                        startActivity(intent);
                    } else if (commonConfig.puhuiProducts.contains(productInfo.productCategory)) {
                        Intent intent = new Intent(activity, AgreementActivity.class);
                        intent.putExtra("VALUE_TYPE", 0);
                        intent.putExtra("TITLE", "债权转让协议");
                        intent.putExtra("TYPE", 2);
                        intent.putExtra("ID", productInfo.productIdentifier);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, AgreementActivity.class);
                        intent.putExtra("VALUE_TYPE", 0);
                        intent.putExtra("TITLE", "借款协议");
                        intent.putExtra("TYPE", 2);
                        intent.putExtra("ID", productInfo.productIdentifier);
                        startActivity(intent);
                    }
                    break;
                // The entrust agreement always opens with TYPE 1, whatever the category.
                case R.id.Agreement_tv2: {
                    Intent intent = new Intent(activity, AgreementActivity.class);
                    intent.putExtra("VALUE_TYPE", 0);
                    intent.putExtra("TITLE", "委托协议");
                    intent.putExtra("TYPE", 1);
                    intent.putExtra("ID", productInfo.productIdentifier);
                    startActivity(intent);
                    break;
                }

                // Opens the balance screen with the order total as affordMoney; this row is only
                // clickable until enablePwdInput runs.
                case R.id.buyproduct_account_blance_layout:
                    Intent intent2 = new Intent(activity, AccountBlanceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putLong("affordMoney", amount);
                    intent2.putExtras(bundle);
                    startActivity(intent2);
                    break;
                // Switching the transformation method toggles the password between masked and
                // plain text without changing its content.
                case R.id.pwd_isopen:
                    if (pwdVisible) {
                        pwdEyeIcon.setImageResource(R.mipmap.eye_close);
                        pwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        pwdVisible = false;

                    } else {
                        pwdEyeIcon.setImageResource(R.mipmap.eye_open);
                        pwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        pwdVisible = true;

                    }

                    break;
                case R.id.buyproduct_benjinjuan_layout:
                    // Decides whether SelectCardVolumeActivity may offer 本金券. For yin, shang and
                    // puhui products it needs the amount to reach limitAmount × 100 and
                    // isUseCoupon to equal "1"; other categories always allow it.
                    boolean isShowBjq = true;
                    if (commonConfig.yinProducts.contains(productInfo.productCategory)) {
                        // NumberUtils.toLong returns 0 for a missing or unparsable limitAmount,
                        // making the threshold 0; a limitAmount of "500" gives a threshold of
                        // 50,000.
                        long yinThreshold = NumberUtils.toLong(commonConfig.yinTicketSwitch.limitAmount, 0L) * 100L;
                        if (amount >= yinThreshold && commonConfig.yinTicketSwitch.isUseCoupon.equals("1")) {
                            isShowBjq = true;
                        } else {
                            isShowBjq = false;
                        }
                    } else if (commonConfig.shangProducts.contains(productInfo.productCategory)) {
                        long shangThreshold = NumberUtils.toLong(commonConfig.shangTicketSwitch.limitAmount, 0L) * 100L;
                        if (amount >= shangThreshold && commonConfig.shangTicketSwitch.isUseCoupon.equals("1")) {
                            isShowBjq = true;
                        } else {
                            isShowBjq = false;
                        }
                    } else if (commonConfig.puhuiProducts.contains(productInfo.productCategory)) {
                        long puhuiThreshold = NumberUtils.toLong(commonConfig.puHuiTicketSwitch.limitAmount, 0L) * 100L;
                        if (amount >= puhuiThreshold && commonConfig.puHuiTicketSwitch.isUseCoupon.equals("1")) {
                            isShowBjq = true;
                        } else {
                            isShowBjq = false;
                        }
                    } else {
                        isShowBjq = true;
                    }
                    // The selector gets the same category, amount and term that were used for the
                    // coupon count request.
                    Intent intent = new Intent(activity, SelectCardVolumeActivity.class);
                    intent.putExtra("IS_SHOW_BJQ", isShowBjq);
                    intent.putExtra("PRODUCT_CATEGORY", productInfo.productCategory);
                    intent.putExtra("AFFORD_MONEY", amount);
                    intent.putExtra("DUE_DAYS", dueDays);
                    startActivityForResult(intent,
                            1);

                    break;
                case R.id.buyproduct_okbtn:
                    final String pwd = pwdEdit.getText().toString();// 交易密码
                    // An empty password shows the deal_pwd1 prompt and stops before any network
                    // call.
                    if (pwd.length() == 0) {
                        DialogHelper.showToastResource(activity, R.string.deal_pwd1);
                        return;
                    }
                    // A password that StringUtils.isInvalidPassword rejects shows the deal_pwd3
                    // message and stops.
                    if (StringUtils.isInvalidPassword(pwd)) {
                        DialogHelper.showToast(activity, getString(R.string.deal_pwd3));
                        return;
                    }

                    // The agreement checkbox must be ticked; otherwise only the agreementhint
                    // toast is shown.
                    if (acceptRuleCheck.checked) {
                        // The loading dialog stays up until the error callback dismisses it or the
                        // result dialog is shown.
                        DialogHelper.showSweetAlert(activity, "加载中");
                        if (productInfo.productCategory != 100000030) {
                            // Regular products go through investWithCoupon with the selected
                            // coupon, which may be null.
                            InvestService.getInstance().investWithCoupon(amount, pwd, productInfo.productIdentifier, selectedCoupon, new
                                    BaseCallback<InvestRegularProductResponse>() {
                                        @Override
                                        public void onResult(InvestRegularProductResponse result) {
                                            // Callbacks arrive asynchronously, so each checks
                                            // isAdded before touching the activity or resources.
                                            if (isAdded()) {
                                                soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                                                // A non-empty order identifier is stored under
                                                // ACCOUNTFIXED_LIST in preferences.
                                                if (!TextUtils.isEmpty(result.orderIdentifier)) {
                                                    PreferenceUtils.putString(activity, "ACCOUNTFIXED_LIST", result.orderIdentifier);
                                                }
                                                Analytics.onEvent(activity, "buyProduct");
                                                // The first-purchase flag comes from
                                                // result.activity.isDodi and stays false when the
                                                // response has no activity.
                                                boolean isFirsBuy = false;
                                                if (result.activity != null) {
                                                    isFirsBuy = result.activity.isDodi;
                                                }
                                                DialogHelper.showPayResult(9, isFirsBuy, new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                        if (isAdded()) {
                                                            startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                                            // The account tab (2) is selected, and the purchase event carries
                                                            // 1 for regular products and 2 for 余额猫 before this
                                                            // screen closes.
                                                            EventBus.getDefault().post(new EventChangeTab(2));
                                                            EventBus.getDefault().post(new EventBuyProduct(1));
                                                            activity.finish();
                                                        }

                                                    }
                                                });
                                            }


                                        }

                                        @Override
                                        public void onError(String error) {
                                            // On failure the loading dialog is closed and the
                                            // server message is shown; the screen stays open for
                                            // another attempt.
                                            if (isAdded()) {
                                                DialogHelper.dismissSweetAlert(activity);
                                                DialogHelper.showToast(activity, error);
                                            }

                                        }
                                    });
                        } else {             //余额猫购买
                            // The 余额猫 purchase uses investJby without a coupon, passing -1 as its
                            // second argument.
                            InvestService.getInstance().investJby(amount, -1, pwd, productInfo.productIdentifier, new BaseCallback<InvestJbyResponse>() {
                                @Override
                                public void onResult(InvestJbyResponse result) {
                                    if (isAdded()) {
                                        soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
                                        // Asks the account manager to reload the user after the
                                        // purchase, passing null as the callback.
                                        AccountManager.getInstance().refreshUser(null);
                                        // The result dialog shows the configured
                                        // jbyBuySuccessPrompt and always passes false for the
                                        // first-purchase flag.
                                        DialogHelper.showPayResultWithMessage(10, commonConfig.jbyBuySuccessPrompt, false, new SweetAlertDialog
                                                .OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                if (isAdded()) {
                                                    startActivity(new Intent(activity, TransactionDetailsActivity.class));
                                                    // Same tab switch as for regular products, but the
                                                    // purchase event carries 2 before the activity
                                                    // finishes.
                                                    EventBus.getDefault().post(new EventChangeTab(2));
                                                    EventBus.getDefault().post(new EventBuyProduct(2));
                                                    activity.finish();
                                                }

                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(String error) {
                                    // Failure handling matches the regular-product path: dismiss
                                    // the loader and toast the error.
                                    if (isAdded()) {
                                        DialogHelper.dismissSweetAlert(activity);
                                        DialogHelper.showToast(activity, error);
                                    }

                                }
                            });
                        }
                    } else {
                        DialogHelper.showToastResource(activity, R.string.agreementhint);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
