/*
 * Shows the details of one fixed-term order, which arrives in the fragment arguments under
 * "DATA_DETAIL_TAG". initViews binds the text views and registers this fragment as click listener;
 * initData then fills the views from the order. The common config's product category lists choose
 * the product label, the agreement titles and which product detail screen opens. Money amounts and
 * the yield are held in hundredths and divided by 100 before formatting. onClick relies on
 * orderInfo, config and user having been set in initData.
 */
package cn.com.solrito.app.fragments.AccountFixedDetailFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.AgreementActivity;
import cn.com.solrito.app.PuhuiProductDetailActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.RegularProductDetailActivity;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.ProductService;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.User;
import cn.com.solrito.app.bean.httpResponse.OrderInfoResponse;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NumberFormatter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class AccountFixedDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The order being shown, read from the arguments; when it is null the host activity is
     * finished instead of filling the views.
     */
    private OrderInfoResponse orderInfo;
    private TextView purchaseAmountText;
    private TextView principalStampsAmountText;
    private TextView earningsText;
    private TextView principalStampsEarningsText;
    private TextView settleDateText;
    private TextView reimbursementText;
    private TextView productNameText;
    private TextView orderNoText;
    private TextView biddingTimeText;
    private TextView fullScaleTimeText;
    /**
     * Common config read in initData; its yinProducts, shangProducts and puhuiProducts lists
     * decide the product label, the agreement title and which detail activity opens.
     */
    private CommonConfig config;
    private String pdfName;
    private TextView protocolNameText;
    private TextView yieldText;
    /**
     * Current account user, read in initData and passed to AgreementActivity under "USER".
     */
    private User user;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_account_fixed_detail;
    }

    @Override
    protected void initViews() {
        // Five views share this listener, and onClick tells them apart by view id.
        findView(R.id.loan_agreement_layout).setOnClickListener(this);
        findView(R.id.entrust_agreement_text).setOnClickListener(this);
        findView(R.id.product_name_layout).setOnClickListener(this);
        findView(R.id.download_text1).setOnClickListener(this);
        findView(R.id.download_text2).setOnClickListener(this);
        orderNoText = findView(R.id.orderNo);
        biddingTimeText = findView(R.id.bidding_time_text);
        fullScaleTimeText = findView(R.id.full_scale_time_text);
        settleDateText = findView(R.id.settleDate);
        reimbursementText = findView(R.id.latestReimbursement);
        productNameText = findView(R.id.productName);
        purchaseAmountText = findView(R.id.purchaseAmount);
        earningsText = findView(R.id.earnings);
        protocolNameText = findView(R.id.protocol_name);
        yieldText = findView(R.id.yield);
        principalStampsAmountText = findView(R.id.principalStampsAmount);
        principalStampsEarningsText = findView(R.id.principalStampsearnings);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        user = AccountManager.getInstance().getUser();
        orderInfo = (OrderInfoResponse) getArguments().getSerializable("DATA_DETAIL_TAG");
        // With no order there is nothing to show, so the activity is finished, and the return
        // stops every later dereference of orderInfo.
        if (orderInfo == null) {
            activity.finish();
            return;
        }

        // Only the first extra-interest record is inspected, and its description prefix picks the
        // coupon layout: "加息券" hides the principal-stamp row and retitles the earnings row, "返现券"
        // hides the earnings row and retitles the coupon amount, and "本金券" shows the earnings row.
        // Any other prefix leaves visibility as the layout sets it.
        if (orderInfo.extraInterestRecords.size() > 0) {
            if (orderInfo.extraInterestRecords.get(0).description.startsWith("加息券")) {
                findView(R.id.principalStampsLayout).setVisibility(View.GONE);
                ((TextView)findView(R.id.extraInterest_title)).setText("加息券收益（元）");
                findView(R.id.principalStampsearningsLayout).setVisibility(View.VISIBLE);
            } else if (orderInfo.extraInterestRecords.get(0).description.startsWith("返现券")){
                findView(R.id.principalStampsearningsLayout).setVisibility(View.GONE);
                ((TextView)findView(R.id.couponName)).setText("返现券金额（元）");
            } else if(orderInfo.extraInterestRecords.get(0).description.startsWith("本金券")) {
                findView(R.id.principalStampsearningsLayout).setVisibility(View.VISIBLE);
            }
            // The record amount and extraInterest are in hundredths, so an amount of 12345 is
            // passed to formatMoney as 123.45.
            principalStampsAmountText.setText(NumberFormatter.formatMoney(orderInfo.extraInterestRecords.get(0).amount / 100.0));
            principalStampsEarningsText.setText(NumberFormatter.formatMoney(orderInfo.extraInterest / 100.0));

        } else {
            // With no extra-interest records, both coupon rows are hidden.
            findView(R.id.principalStampsLayout).setVisibility(View.GONE);
            findView(R.id.principalStampsearningsLayout).setVisibility(View.GONE);
        }

        config = ConfigManager.getInstance().getCommonConfig();
        // The category is checked against the three config lists in this order, and the first
        // match gives a fixed project label; otherwise the snapshot's productName is used. Either
        // way the issue number is appended, so issueNo 12 ends the text with "第12期".
        if (config.yinProducts.contains(orderInfo.productCategory)) {
            productNameText.setText("\"银企众盈\"融资项目" + " " + "第" + orderInfo.productSnapshot.issueNo + "期");
        } else if (config.shangProducts.contains(orderInfo.productCategory)) {
            productNameText.setText("\"商融保盈\"融资项目" + " " + "第" + orderInfo.productSnapshot.issueNo + "期");
        } else if (config.puhuiProducts.contains(orderInfo.productCategory)) {
            productNameText.setText("\"普惠众盈\"融资项目" + " " + "第" + orderInfo.productSnapshot.issueNo + "期");
        } else {
            productNameText.setText(orderInfo.productSnapshot.productName + " " + "第" + orderInfo.productSnapshot.issueNo + "期");
        }
        orderNoText.setText(orderInfo.orderNo);
        // Only puhui categories change the agreement title; onClick uses the same test to title
        // the loan agreement.
        if (config.puhuiProducts.contains(orderInfo.productCategory)) {
            protocolNameText.setText("《债权转让协议》");
        }
        purchaseAmountText.setText(NumberFormatter.formatMoney(orderInfo.principal / 100.0));
        earningsText.setText(NumberFormatter.formatMoney(orderInfo.interest / 100.0));
        // With no orderQixiStyle configured, the value date is shown directly and no product fetch
        // is made.
        if (config.orderQixiStyle == null || config.orderQixiStyle.isEmpty()) {
            fullScaleTimeText.setText(DateUtil.toDashDateOrSelf(orderInfo.valueDate));
        } else {
            // While the product is still on sale, show the configured value-date text instead of the date
            ProductService.getInstance().fetchRegularProduct(orderInfo.productSnapshot.productIdentifier, new BaseCallback<RegularProductInfo>() {
                @Override
                public void onResult(RegularProductInfo info) {
                    // Until this callback runs, the view keeps its layout text; a sold-out or
                    // repaid product shows the value date.
                    if (info.soldOut || info.repaid) {
                        fullScaleTimeText.setText(DateUtil.toDashDateOrSelf(orderInfo.valueDate));
                    } else {
                        fullScaleTimeText.setText(config.orderQixiStyle);
                    }
                }

                @Override
                public void onError(String err) {
                    // After an error, fullScaleTimeText keeps its layout text.
                    DialogHelper.showToast(activity, err);
                }
            });
        }
        // The yield is in hundredths of a percent, so 850 is formatted from 8.5 and then followed
        // by "%".
        yieldText.setText(NumberFormatter.formatMoney(orderInfo.productSnapshot.yield / 100.0) + "%");
        biddingTimeText.setText(DateUtil.toDashDateOrSelf(orderInfo.orderTime));
        settleDateText.setText(DateUtil.toDashDateOrSelf(orderInfo.settleDate));
        reimbursementText.setText(DateUtil.toDashDateOrSelf(orderInfo.productSnapshot.repaymentDeadline));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The click is reported to the GrowingIO agent before any handling, including clicks that
        // are then ignored.
        VdsAgent.onClick(this, v);
        // Clicks that CommonUtils.isDoubleClick flags are dropped entirely.
        if (!CommonUtils.isDoubleClick()) {
            Intent intent;
            switch (v.getId()) {
                // Opens the loan agreement with TYPE 2; its title follows the same puhui test as
                // protocolNameText.
                case R.id.loan_agreement_layout:
                    intent = new Intent(activity, AgreementActivity.class);
                    intent.putExtra("VALUE_TYPE", 0);
                    intent.putExtra("TITLE", config.puhuiProducts.contains(orderInfo.productCategory) ? "债权转让协议" : "借款协议");
                    intent.putExtra("TYPE", 2);
                    intent.putExtra("USER", user);
                    intent.putExtra("ID", orderInfo.productIdentifier);
                    intent.putExtra("ORDER_INFO_RESPONSES", orderInfo);
                    startActivity(intent);
                    break;
                // Opens the entrust agreement with TYPE 1 and a fixed title; the other extras are
                // the same as for the loan agreement.
                case R.id.entrust_agreement_text:
                    intent = new Intent(activity, AgreementActivity.class);
                    intent.putExtra("VALUE_TYPE", 0);
                    intent.putExtra("TITLE", "委托协议");
                    intent.putExtra("TYPE", 1);
                    intent.putExtra("ID", orderInfo.productIdentifier);
                    intent.putExtra("USER", user);
                    intent.putExtra("ORDER_INFO_RESPONSES", orderInfo);
                    startActivity(intent);
                    break;
                // Product details are fetched fresh by the snapshot's identifier, so the detail
                // screen shows the product's current state rather than the stored snapshot.
                case R.id.product_name_layout:
                    final RegularProductInfo productSnapshot = orderInfo.productSnapshot;
                    DialogHelper.dismissProgressDialog(activity);
                    ProductService.getInstance().fetchRegularProduct(productSnapshot.productIdentifier, new BaseCallback<RegularProductInfo>() {
                        @Override
                        public void onResult(RegularProductInfo info) {
                            DialogHelper.dismissProgressDialog(activity);
                            Intent intent;

                            if (config.puhuiProducts.contains(info.productCategory)) {
                                // For puhui categories, valueDays is zeroed before the product is
                                // handed to PuhuiProductDetailActivity.
                                info.valueDays = 0;
                                intent = new Intent(activity, PuhuiProductDetailActivity.class);
                            } else {
                                intent = new Intent(activity, RegularProductDetailActivity.class);
                            }
                            // isDisplay is set on every fetched product before it is passed under
                            // "KEY_TRANS".
                            info.isDisplay = true;
                            intent.putExtra("KEY_TRANS", info);
                            startActivity(intent);
                        }

                        @Override
                        public void onError(String err) {
                            DialogHelper.dismissProgressDialog(activity);
                            DialogHelper.showToast(activity, err);
                        }
                    });
                    break;
                // This case only sets pdfName; any id not listed reaches default and does nothing.
                case R.id.download_text1:
                    DialogHelper.dismissProgressDialog(activity);
                    pdfName = "我的pdf.pdf";
                    break;
                default:
                    break;
            }
        }
    }

}
