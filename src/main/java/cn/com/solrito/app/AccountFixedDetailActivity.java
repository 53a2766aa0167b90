/*
 * Shows the details of one fixed-term order passed in by AccountFixedActivity and opens its
 * agreements and product page. initData reads the order from the intent and finishes if it is
 * absent. Otherwise it fills the labels from the order, the cached User and the CommonConfig from
 * ConfigManager; the value date may be filled later by a product fetch. The config and order are
 * kept in fields because onClick and that callback reuse them, so clicks depend on initData having
 * completed with a non-null order.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.ProductService;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.httpResponse.OrderInfoResponse;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.BigDecimalMath;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NumberFormatter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AccountFixedDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView orderNoText, valueDateText, settleDateText, latestReimbursementText, productNameText,
            purchaseAmountText, earningsText, protocolNameText, principalStampsAmountText, yieldText,
            principalStampsEarningsText;
    private LinearLayout partnerRatesLayout, partnerRewardLayout;
    private TextView partnerRatesName, yinPartnerRates, partnerRewardName, yinPartnerReward;
    /**
     * Order read from "DATA_DETAIL_TAG"; it is forwarded whole to AgreementActivity under
     * "ORDER_INFO_RESPONSES".
     */
    private OrderInfoResponse orderInfo;
    private User user;
    /**
     * Assigned in initData; its yin, shang and puhui category lists decide the product name, the
     * agreement title and which product-detail screen opens.
     */
    private CommonConfig commonConfig;

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_account_fixed_detail);

        titleBar.setTitle(R.string.order_details);

        findViewById(R.id.loan_agreement_layout).setOnClickListener(this);
        findViewById(R.id.entrust_agreement_text).setOnClickListener(this);
        findViewById(R.id.product_name_layout).setOnClickListener(this);

        orderNoText = (TextView) findViewById(R.id.orderNo);
        valueDateText = (TextView) findViewById(R.id.valueDate);
        settleDateText = (TextView) findViewById(R.id.settleDate);
        latestReimbursementText = (TextView) findViewById(R.id.latestReimbursement);
        productNameText = (TextView) findViewById(R.id.productName);
        purchaseAmountText = (TextView) findViewById(R.id.purchaseAmount);
        earningsText = (TextView) findViewById(R.id.earnings);
        protocolNameText = (TextView) findViewById(R.id.protocol_name);
        yieldText = (TextView) findViewById(R.id.yield);
        principalStampsAmountText = (TextView) findViewById(R.id.principalStampsAmount);
        principalStampsEarningsText = (TextView) findViewById(R.id.principalStampsearnings);

        partnerRatesLayout = (LinearLayout) findViewById(R.id.partner_rates_layout);
        partnerRatesName = (TextView) findViewById(R.id.partner_rates_name);
        yinPartnerRates = (TextView) findViewById(R.id.yin_partner_rates);
        partnerRewardLayout = (LinearLayout) findViewById(R.id.partner_reward_layout);
        partnerRewardName = (TextView) findViewById(R.id.partner_reward_name);
        yinPartnerReward = (TextView) findViewById(R.id.yin_partner_reward);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read before the null check so it can be passed as "USER" to the agreement screens.
        user = AccountManager.getInstance().getUser();
        orderInfo = (OrderInfoResponse) getIntent().getSerializableExtra("DATA_DETAIL_TAG");
        // Without an order there is nothing to show, so the screen closes and initData returns
        // before any label or the config field is set.
        if (orderInfo == null) {
            finish();
            return;
        }

        // 加息金额以及收益
        if (orderInfo.extraInterestRecords.size() > 0) {
            // Only the first extra-interest record is used, and its description prefix picks the
            // layout. "加息券" hides the coupon-amount row, relabels the title and shows the earnings
            // row. "返现券" hides the earnings row and relabels the amount. "本金券" shows the earnings
            // row. Any other prefix keeps the layout's own visibility.
            if (orderInfo.extraInterestRecords.get(0).description.startsWith("加息券")) {
                findViewById(R.id.principalStampsLayout).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.extraInterest_title)).setText("加息券收益（元）");
                findViewById(R.id.principalStampsearningsLayout).setVisibility(View.VISIBLE);
            } else if (orderInfo.extraInterestRecords.get(0).description.startsWith("返现券")) {
                findViewById(R.id.principalStampsearningsLayout).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.couponName)).setText("返现券金额（元）");
            } else if (orderInfo.extraInterestRecords.get(0).description.startsWith("本金券")) {
                findViewById(R.id.principalStampsearningsLayout).setVisibility(View.VISIBLE);
            }

            // Both figures are set whatever the prefix, each divided by 100: a record amount of
            // 500 passes 5.0 and an extraInterest of 1234 passes 12.34 to formatMoney, even when
            // its row is hidden.
            principalStampsAmountText.setText(NumberFormatter
                    .formatMoney(BigDecimalMath.divideDefault(orderInfo.extraInterestRecords.get(0).amount, 100.0).doubleValue()));
            principalStampsEarningsText.setText(NumberFormatter
                    .formatMoney(BigDecimalMath.divideDefault(orderInfo.extraInterest, 100.0).doubleValue()));
        } else {
            // No records means no coupon, so both coupon rows are hidden.
            findViewById(R.id.principalStampsLayout).setVisibility(View.GONE);
            findViewById(R.id.principalStampsearningsLayout).setVisibility(View.GONE);
        }

        // 合伙人加息和奖励
        if (ConfigManager.getInstance().getCommonConfig().isUserPartner) {
            // For partner users both rows start visible and are hidden again when the order has no
            // partner or its level is 0. Levels 1 to 3 set matching titles, and any other level
            // keeps the layout's default titles.
            partnerRatesLayout.setVisibility(View.VISIBLE);
            partnerRewardLayout.setVisibility(View.VISIBLE);

            if (orderInfo.partner != null) {
                switch (orderInfo.partner.level) {
                    case 0:
                        partnerRatesLayout.setVisibility(View.GONE);
                        partnerRewardLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        partnerRatesName.setText("初级合伙人加息:");
                        partnerRewardName.setText("初级合伙人奖励:");
                        break;
                    case 2:
                        partnerRatesName.setText("银牌合伙人加息:");
                        partnerRewardName.setText("银牌合伙人奖励:");
                        break;
                    case 3:
                        partnerRatesName.setText("金牌合伙人加息:");
                        partnerRewardName.setText("金牌合伙人奖励:");
                        break;
                }
                // Rate and reward are formatted with formatFen even after level 0 has hidden the
                // rows; the rate gets a percent sign appended.
                yinPartnerRates.setText(NumberFormatter.formatFen(orderInfo.partner.rate) + "%");
                yinPartnerReward.setText(NumberFormatter.formatFen(orderInfo.partner.rebateAmount));
            } else {
                partnerRatesLayout.setVisibility(View.GONE);
                partnerRewardLayout.setVisibility(View.GONE);
            }
        } else {
            partnerRatesLayout.setVisibility(View.GONE);
            partnerRewardLayout.setVisibility(View.GONE);
        }

        // Kept in a field for onClick and the value-date callback.
        commonConfig = ConfigManager.getInstance().getCommonConfig();
        // The lists are checked in the order yin, shang, puhui, so a category found in more than
        // one list takes the first matching title. E.g. a puhui category with issueNo 12 shows the
        // fixed puhui title followed by " 第12期"; unknown categories show the snapshot's
        // productName instead.
        if (commonConfig.yinProducts.contains(orderInfo.productCategory))
            productNameText.setText(
                    "\"银企众盈\"融资项目" + " 第" + orderInfo.productSnapshot.issueNo + "期");
        else if (commonConfig.shangProducts.contains(orderInfo.productCategory))
            productNameText.setText(
                    "\"商融保盈\"融资项目" + " 第" + orderInfo.productSnapshot.issueNo + "期");
        else if (commonConfig.puhuiProducts.contains(orderInfo.productCategory))
            productNameText.setText(
                    "\"普惠众盈\"融资项目" + " 第" + orderInfo.productSnapshot.issueNo + "期");
        else
            productNameText.setText(orderInfo.productSnapshot.productName + " 第" + orderInfo.productSnapshot.issueNo
                    + "期");

        // 订单号
        orderNoText.setText(orderInfo.orderNo);

        // 普惠改协议
        if (commonConfig.puhuiProducts.contains(orderInfo.productCategory))
            protocolNameText.setText("《债权转让协议》");

        // 投资本金
        purchaseAmountText.setText(NumberFormatter.formatFen(orderInfo.principal));

        // 投资收益/待收收益
        earningsText.setText(NumberFormatter.formatFen(orderInfo.interest));

        //起息日
        if (commonConfig.orderQixiStyle != null && !commonConfig.orderQixiStyle.isEmpty()) {
            // When the config supplies orderQixiStyle, the live product is fetched. Once it is
            // sold out or repaid, the order's own value date is shown; otherwise the configured
            // text is shown. On error only a toast appears and the label keeps its layout text.
            // Without that style the order's date is shown at once.
            ProductService.getInstance().fetchRegularProduct(orderInfo.productSnapshot.productIdentifier,
                    new BaseCallback<RegularProductInfo>() {

                        @Override
                        public void onResult(RegularProductInfo product) {
                            if (product.soldOut || product.repaid)
                                valueDateText.setText(DateUtil.toDashDateOrSelf(orderInfo.valueDate));
                            else
                                valueDateText.setText(commonConfig.orderQixiStyle);

                        }

                        @Override
                        public void onError(String errorMsg) {
                            DialogHelper.showToast(AccountFixedDetailActivity.this, errorMsg);
                        }
                    });
        } else {
            valueDateText.setText(DateUtil.toDashDateOrSelf(orderInfo.valueDate));
        }


        // 实际年化收益率
        yieldText.setText(NumberFormatter.formatFen(orderInfo.productSnapshot.yield) + "%");

        // 结算日
        settleDateText.setText(DateUtil.toDashDateOrSelf(orderInfo.settleDate));

        // 最迟还款日
        latestReimbursementText.setText(DateUtil.toDashDateOrSelf(orderInfo.productSnapshot.repaymentDeadline));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Double taps are ignored. Both agreement entries open AgreementActivity with VALUE_TYPE
        // 0, the user, the product id and the whole order. The loan entry uses TYPE 2, with its
        // title switched to the transfer agreement for puhui categories; the entrust entry uses
        // TYPE 1.
        if (!CommonUtils.isDoubleClick()) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.loan_agreement_layout:
                    intent = new Intent(AccountFixedDetailActivity.this, AgreementActivity.class);
                    intent.putExtra("VALUE_TYPE", 0);
                    if (commonConfig.puhuiProducts.contains(orderInfo.productCategory))
                        intent.putExtra("TITLE", "债权转让协议");
                    else
                        intent.putExtra("TITLE", "借款协议");
                    intent.putExtra("TYPE", 2);
                    intent.putExtra("USER", user);
                    intent.putExtra("ID", orderInfo.productIdentifier);
                    intent.putExtra("ORDER_INFO_RESPONSES", orderInfo);
                    startActivity(intent);
                    break;
                case R.id.entrust_agreement_text:
                    intent = new Intent(AccountFixedDetailActivity.this, AgreementActivity.class);
                    intent.putExtra("VALUE_TYPE", 0);
                    intent.putExtra("TITLE", "委托协议");
                    intent.putExtra("TYPE", 1);
                    intent.putExtra("ID", orderInfo.productIdentifier);
                    intent.putExtra("USER", user);
                    intent.putExtra("ORDER_INFO_RESPONSES", orderInfo);
                    startActivity(intent);
                    break;
                case R.id.product_name_layout:
                    // The product page is built from a fresh fetch by the snapshot's identifier
                    // rather than from the snapshot itself.
                    final RegularProductInfo product = orderInfo.productSnapshot;
                    DialogHelper.dismissProgressDialog(this);
                    ProductService.getInstance().fetchRegularProduct(product.productIdentifier,
                            new BaseCallback<RegularProductInfo>() {

                                @Override
                                public void onResult(RegularProductInfo info) {
                                    DialogHelper.dismissProgressDialog(AccountFixedDetailActivity.this);
                                    Intent intent;
                                    // Routing uses the fetched product's category, not the
                                    // order's: puhui products get valueDays reset to 0 and open
                                    // PuhuiProductDetailActivity, others open
                                    // RegularProductDetailActivity. isDisplay is set before the
                                    // product is passed under "KEY_TRANS".
                                    if (commonConfig.puhuiProducts.contains(info.productCategory)) {
                                        info.valueDays = 0;
                                        intent = new Intent(AccountFixedDetailActivity.this,
                                                PuhuiProductDetailActivity.class);
                                    } else {
                                        intent = new Intent(AccountFixedDetailActivity.this,
                                                RegularProductDetailActivity.class);
                                    }
                                    info.isDisplay = true;
                                    intent.putExtra("KEY_TRANS", info);
                                    startActivity(intent);
                                }

                                @Override
                                public void onError(String errorMsg) {
                                    // On failure the progress dialog is dismissed and the error is
                                    // shown as a toast; no screen opens.
                                    DialogHelper.dismissProgressDialog(AccountFixedDetailActivity.this);
                                    DialogHelper.showToast(AccountFixedDetailActivity.this, errorMsg);
                                }

                            });
                    break;
                default:
                    break;
            }
        }
    }
}
