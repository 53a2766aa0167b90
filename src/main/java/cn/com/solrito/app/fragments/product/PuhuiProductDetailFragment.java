/*
 * Shows one product's purchase screen. It binds a RegularProductInfo to the views, picks one of
 * four sale states to decide whether buying is open, and updates the cost and expected return live
 * as the user types a share count. The product comes from the arguments or saved state in
 * initData, is fetched again on pull-to-refresh, and each copy is passed to bindProductInfo, which
 * stores it in productInfo. The text watcher, the "all" button and onClick depend on
 * remainingCount and buyNumber, which bindProductInfo and the watcher keep current. A pre-sale
 * countdown is cancelled in onPause and may restart when onResume rebinds; the EventBus
 * subscription lasts from initViews to onDestroyView.
 */
package cn.com.solrito.app.fragments.product;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.BuyProductActivity;
import cn.com.solrito.app.LoginActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.api.ProductService;
import cn.com.solrito.app.bean.ProductOrder;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.app.view.ConnectView;
import cn.com.solrito.app.widget.LeadingZeroInputFilter;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.pullrefresh.PullToRefreshView;
import cn.com.solrito.common.util.BigDecimalMath;
import cn.com.solrito.common.util.CountdownTimer;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.view.ClearEditText;
import cn.com.solrito.common.view.SpringProgressView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.math.BigDecimal;
import java.text.ParseException;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ScrollableFragment so a ConnectView can ask getScrollTarget for the nested scroll
 * view.
 */
public class PuhuiProductDetailFragment extends BaseFragment implements View.OnClickListener, ConnectView
        .ScrollableFragment {
    private TextView remainingCopiesText;
    private SpringProgressView progressView;
    private TextView raiseAmountText;
    private TextView yieldText;
    private TextView periodText;
    private TextView unitPriceText;
    private TextView valueDateModeText;
    private TextView investmentButton;
    private LinearLayout investmentButtonLayout;
    private TextView interestSettlementText;
    private TextView latestReimbursementText;
    private TextView investmentAmountText;
    private TextView bankNameText;
    private TextView valueDateText;
    private TextView restNumberText;
    private TextView allButton;
    private ClearEditText buyNumberInput;
    private TextView inputNumberText;
    private TextView returnNumberText;
    private TextView partnerLevelText;
    private TextView walletBalanceText;
    /**
     * Null until the first countdown starts; startCountDown cancels any earlier instance before
     * creating a new one, so at most one timer runs.
     */
    private CountdownTimer countDownTimer;
    private Dialog dialog;
    /**
     * Latest product snapshot, read by the text watcher, getSaleStatus, startCountDown and
     * onClick, and written to the saved state.
     */
    private RegularProductInfo productInfo;
    /**
     * Whole shares still for sale, set in bindProductInfo as (financingSumAmount - paidAmount) /
     * unitPrice with integer division. For example, 1,000,000 - 400,000 = 600,000, divided by
     * 10,000, gives 60. It stays 0 until a product that is not sold out is bound, so until then
     * the watcher clamps any typed value to 0.
     */
    private long remainingCount = 0;
    private PullToRefreshView pullRefreshView;
    private TextView tipText;
    private RelativeLayout walletLayout;
    /**
     * Share count parsed from the input; NumberUtils.toLong yields 0 for text that is not a
     * number, so onClick treats such input like empty input.
     */
    private long buyNumber = 0;
    private NestedScrollView nestedScrollView;

    @Override
    public int getLayoutId() {
        return R.layout.puhui_product_fragment;
    }

    /**
     * Stores the product under KEY_TRANS, the same key onSaveInstanceState writes, so initData
     * reads it the same way from either bundle.
     */
    public static PuhuiProductDetailFragment newInstance(RegularProductInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_TRANS", info);
        PuhuiProductDetailFragment fragment = new PuhuiProductDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        pullRefreshView = (PullToRefreshView) findView(R.id.pull_refresh_view);
        pullRefreshView.setLoadMoreEnable(false);
        // Pulling down fetches the product again; load-more is turned off.
        pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                loadProductInfo();
            }
        });
        // Paired with the unregister in onDestroyView, so the login event is received only while
        // the view exists.
        EventBus.getDefault().register(this);
        partnerLevelText = (TextView) findView(R.id.partnerLevel);
        walletLayout = (RelativeLayout) findView(R.id.wallent_layout);
        walletBalanceText = (TextView) findView(R.id.wallent_balance);
        yieldText = (TextView) findView(R.id.yield);
        periodText = (TextView) findView(R.id.period);
        unitPriceText = (TextView) findView(R.id.unitPrice);
        valueDateModeText = (TextView) findView(R.id.valueDateMode);
        investmentButton = (TextView) findView(R.id.Investment_btn);
        investmentButtonLayout = (LinearLayout) findView(R.id.Investment_btn_layout);
        investmentButtonLayout.setOnClickListener(this);
        remainingCopiesText = (TextView) findView(R.id.remaining_copies_text);
        interestSettlementText = (TextView) findView(R.id.interest_settlement_text);
        latestReimbursementText = (TextView) findView(R.id.latest_reimbursement_text);
        investmentAmountText = (TextView) findView(R.id.investment_amount_text);
        bankNameText = (TextView) findView(R.id.bank_name_text);
        valueDateText = (TextView) findView(R.id.valueDate);
        restNumberText = (TextView) findView(R.id.restNumber);
        allButton = (TextView) findView(R.id.all_btn);
        allButton.setOnClickListener(this);
        buyNumberInput = (ClearEditText) findView(R.id.Buy_number);
        inputNumberText = (TextView) findView(R.id.input_number);
        returnNumberText = (TextView) findView(R.id.rerurn_number);
        raiseAmountText = (TextView) findView(R.id.raise_amount_text);
        nestedScrollView = (NestedScrollView) findView(R.id.nested_scroll_view);
        // 进度条
        progressView = (SpringProgressView) findView(R.id.spring_progress_view);
        // On focus, shows the wallet balance only for logged-in users and asks the host
        // ConnectView to scroll its target to the bottom. Losing focus hides the balance again.
        buyNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (AccountManager.getInstance().isAuthenticated()) {
                        walletBalanceText.setText(NumberFormatter.formatFen(AccountManager.getInstance().getUser().balance));
                        walletLayout.setVisibility(View.VISIBLE);
                    }
                    // getActivity() returns null once the fragment is detached, so the lookup runs
                    // only while it is added.
                    if (isAdded()) {
                        ConnectView cv = (ConnectView) getActivity().findViewById(R.id.connect_view);
                        if (cv != null)
                            cv.scrollTargetToBottom();
                    }
                } else {
                    walletLayout.setVisibility(View.GONE);
                }
            }
        });
        buyNumberInput.setFilters(new InputFilter[]{new LeadingZeroInputFilter()});
        buyNumberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including the setText calls this fragment makes itself, so
                // the "all" button, bindProductInfo and the clamp below all refresh the totals
                // through this path.
                if (buyNumberInput.getText().toString().trim().length() != 0) {
                    // 有内容可操作
                    // 检测输入的份额是否在合理范围内
                    buyNumber = NumberUtils.toLong(buyNumberInput.getText().toString().trim());
                    // Clamps the count to the shares left. The setText here fires this method
                    // again, but the second pass reads a value equal to remainingCount and does
                    // not clamp again. setSelection keeps the cursor after the last digit.
                    if (buyNumber > remainingCount) {
                        buyNumber = remainingCount;
                        buyNumberInput.setText(buyNumber + "");
                        buyNumberInput.setSelection(buyNumberInput.getText().length());
                    }
                    // 更新界面
                    remainingCopiesText.setText("剩余" + (remainingCount - buyNumber) + "份");

                    // Cost is shares × unitPrice divided by 100, rounded down at 10 decimals; for
                    // example, 3 shares at 10000 give 300.0.
                    double money = BigDecimalMath.multiply2(buyNumber, productInfo.unitPrice).divide(new
                            BigDecimal
                            ("100"), 10, BigDecimal.ROUND_DOWN)
                            .doubleValue();
                    inputNumberText.setText(NumberFormatter.formatMoney(money));
                    // 计算预期收益
                    int profitDays = CommonUtils.daysUntil(productInfo.settleDate);
                    // Expected return is money × yield × (days until settleDate − valueDays) / 360
                    // / 10000, with each division rounded down. For example, 300 × 650 × (35 − 5)
                    // = 5,850,000; divided by 360 that is 16,250, and divided by 10000 it is
                    // 1.625.
                    double sum = BigDecimalMath.multiply2(money, productInfo.yield)
                            .multiply(new BigDecimal(profitDays -
                                    productInfo.valueDays))
                            .divide(new BigDecimal("360"), 10, BigDecimal.ROUND_DOWN)
                            .divide(new BigDecimal("10000"), 10, BigDecimal.ROUND_DOWN)
                            .doubleValue();
                    returnNumberText.setText(NumberFormatter.formatTruncated(sum) + "");
                } else {
                    // 内容清空了
                    remainingCopiesText.setText("剩余" + remainingCount + "份");
                    returnNumberText.setText("0.00");
                    inputNumberText.setText("0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // tip_tv is looked up only when the config supplies a tip, so tipText stays null
        // otherwise.
        String tip = ConfigManager.getInstance().getCommonConfig().productSubsidyTip;
        if (!TextUtils.isEmpty(tip)) {
            tipText = (TextView) findView(R.id.tip_tv);
            tipText.setText(tip);
        }
    }

    /**
     * Fetches the product again by its identifier and rebinds it. isAdded guards both callbacks
     * because the response can arrive after the fragment is detached. On error only the refresh
     * indicator stops, and the current data stays on screen.
     */
    private void loadProductInfo() {
        ProductService.getInstance().fetchRegularProduct(productInfo.productIdentifier, new BaseCallback<RegularProductInfo>() {
            @Override
            public void onResult(RegularProductInfo data) {
                if (isAdded()) {
                    bindProductInfo(data);
                    pullRefreshView.onRefreshComplete();
                }
            }

            @Override
            public void onError(String msg) {
                if (isAdded()) {
                    pullRefreshView.onRefreshComplete();
                }
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the current productInfo, which may be a refreshed copy rather than the original
        // argument.
        outState.putSerializable("KEY_TRANS", productInfo);
        super.onSaveInstanceState(outState);
    }


    /**
     * Saved state takes priority over the arguments, so a recreated fragment shows the last
     * refreshed product.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        //获取保存的product
        if (savedInstanceState != null) {
            productInfo = (RegularProductInfo) savedInstanceState.getSerializable("KEY_TRANS");
        } else {
            productInfo = (RegularProductInfo) getArguments().getSerializable("KEY_TRANS");
        }
        bindProductInfo(productInfo);


    }

    /**
     * Redraws everything from the given product and is called from initData, after each refresh
     * and from onResume. Partner text, button state, totals, remaining shares and progress are all
     * set again here, so repeated calls are expected.
     */
    private void bindProductInfo(RegularProductInfo productInfo) {
        // The partner bonus text appears only when the user is logged in, the config marks them as
        // a partner, they have a partnerLevel with a positive rate, and the product is neither
        // repaid nor sold out. Every other path hides it.
        if (AccountManager.getInstance().isAuthenticated()) {
            if (ConfigManager.getInstance().getCommonConfig().isUserPartner) {
                // 合伙人等级
                if (AccountManager.getInstance().getUser().partnerLevel != null) {
                    if (AccountManager.getInstance().getUser().partnerLevel.rate > 0) {
                        String l = "";
                        // Levels 0 and 1 share one label and levels 2 and 3 each have their own.
                        // Any other level leaves the label empty but still shows the rate.
                        switch (AccountManager.getInstance().getUser().partnerLevel.level) {
                            case 0:
                                l = "初级";
                                break;
                            case 1:
                                l = "初级";
                                break;
                            case 2:
                                l = "银牌";
                                break;
                            case 3:
                                l = "金牌";
                                break;
                        }
                        partnerLevelText.setText(l + "合伙人加息" + NumberFormatter.formatFen(AccountManager.getInstance()
                                .getUser()
                                .partnerLevel
                                .rate) + "%");
                        if (!productInfo.repaid && !productInfo.soldOut) {
                            partnerLevelText.setVisibility(View.VISIBLE);
                        } else {
                            partnerLevelText.setVisibility(View.GONE);
                        }

                    } else {
                        partnerLevelText.setVisibility(View.GONE);
                    }
                } else {
                    partnerLevelText.setVisibility(View.GONE);
                }
            } else {
                partnerLevelText.setVisibility(View.GONE);
            }
        } else {
            partnerLevelText.setVisibility(View.GONE);
        }
        // Assigned before getSaleStatus and startCountDown run, because they read the field rather
        // than the parameter.
        this.productInfo = productInfo;
        // 定义进度条
        progressView.setCurrentCount(0);
        // Codes from getSaleStatus: 10 means not yet on sale, 20 on sale, 30 sold out or ended, 40
        // repaid.
        switch (getSaleStatus()) {
            case 10: {
                // 即将发售
                try {
                    // The button shows the countdown text, and a per-second timer starts only when
                    // sales open within a day. A ParseException is only logged and leaves the
                    // timer unstarted.
                    investmentButton.setText(DateUtil.getCountdownText(productInfo.startSellTime));
                    if (DateUtil.isWithinOneDay(productInfo.startSellTime)) {
                        startCountDown();
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }


                // Buying stays closed until the timer's onFinish opens it.
                investmentButtonLayout.setClickable(false);
                allButton.setVisibility(View.GONE);
                remainingCopiesText.setVisibility(View.GONE);
                investmentButtonLayout.setBackgroundResource(R.color.orange);


                break;
            }


            case 20: {
                // 售卖中
                if (countDownTimer != null)
                    countDownTimer.cancel();
                investmentButtonLayout.setBackgroundResource(R.color.orange);
                buyNumberInput.setFocusable(true);
                investmentButton.setText("立即购买");

                investmentButtonLayout.setClickable(true);
                allButton.setVisibility(View.VISIBLE);
                remainingCopiesText.setVisibility(View.VISIBLE);


                // Reads the input again so the totals, and the remaining count set further down,
                // match what is typed after a refresh. It uses the same cost and return formulas
                // as the text watcher.
                buyNumber = NumberUtils.toLong(buyNumberInput.getText().toString().trim());
                double money = BigDecimalMath.multiply2(buyNumber, productInfo.unitPrice).divide(new
                        BigDecimal
                        ("100"), 10, BigDecimal.ROUND_DOWN)
                        .doubleValue();
                inputNumberText.setText(NumberFormatter.formatMoney(money));
                // 计算预期收益
                int profitDays = CommonUtils.daysUntil(productInfo.settleDate);
                double sum = BigDecimalMath.multiply2(money, productInfo.yield)
                        .multiply(new BigDecimal(profitDays -
                                productInfo.valueDays))
                        .divide(new BigDecimal("360"), 10, BigDecimal.ROUND_DOWN)
                        .divide(new BigDecimal("10000"), 10, BigDecimal.ROUND_DOWN)
                        .doubleValue();
                returnNumberText.setText(NumberFormatter.formatTruncated(sum) + "");
                break;
            }

            // Sold out or past endSellTime: the input is locked, the button is greyed and both
            // totals are zeroed.
            case 30: {
                if (countDownTimer != null)
                    countDownTimer.cancel();
                investmentButton.setText("已售罄");
                buyNumberInput.setFocusable(false);
                investmentButtonLayout.setClickable(false);
                allButton.setVisibility(View.GONE);
                remainingCopiesText.setVisibility(View.GONE);

                // 灰色状态
                investmentButtonLayout.setBackgroundResource(R.color.Grey_3);
                returnNumberText.setText("0.00");
                inputNumberText.setText("0.00");
                break;
            }

            // Repaid: the same locked, greyed state as sold out, with a different label.
            case 40: {
                //回款完成
                if (countDownTimer != null)
                    countDownTimer.cancel();
                investmentButton.setText("已还款");
                buyNumberInput.setFocusable(false);
                investmentButtonLayout.setClickable(false);
                allButton.setVisibility(View.GONE);
                remainingCopiesText.setVisibility(View.GONE);

                returnNumberText.setText("0.00");
                inputNumberText.setText("0.00");


                investmentButtonLayout.setBackgroundResource(R.color.Grey_3);
                break;
            }

            // Reached only when getSaleStatus returns -1.
            default:
                returnNumberText.setText(NumberFormatter.formatTruncated(0) + "");
                break;
        }

        // The loan-type label depends only on whether the car-loan request object is present.
        if (productInfo.issueProductPuHuiZhongYinCarRequest != null) {
            bankNameText.setText("车贷  车辆抵押");
        } else {
            bankNameText.setText("房贷  房产抵押");
        }
        // 募集金额
        long money = productInfo.financingSumAmount;
        // Above 1,000,000 the amount is divided by 1,000,000 and shown in 万元, so 5,000,000 shows
        // as 5 万元. Otherwise it is divided by 100 with integer division, so exactly 1,000,000
        // shows 10000元.
        if (money > 1000000) {
            raiseAmountText.setText("募集金额：" + NumberFormatter.formatMoney(BigDecimalMath.divideDefault(money, 1000000)
                    .doubleValue()) + "万元");
        } else {
            raiseAmountText.setText("募集金额：" + money / 100 + "元");
        }

        yieldText.setText(NumberFormatter.formatFen(productInfo.yield));
        periodText.setText(productInfo.period + "天期限");
        // Integer division drops any remainder below 100.
        unitPriceText.setText(productInfo.unitPrice / 100 + "元/份");
        interestSettlementText.setText(DateUtil.toDashDateOrSelf(productInfo.settleDate));
        latestReimbursementText.setText(DateUtil.toDashDateOrSelf(productInfo.repaymentDeadline));
        // A non-empty config string overrides the value-date mode. Without one, valueDays 0 gives
        // the same-day label, and 2, for example, gives "T+2计息".
        if (ConfigManager.getInstance().getCommonConfig().phQixiStyle != null
                && !ConfigManager.getInstance().getCommonConfig().phQixiStyle.isEmpty()) {
            valueDateModeText.setText(ConfigManager.getInstance().getCommonConfig().phQixiStyle);
        } else {
            if (productInfo.valueDays == 0)
                valueDateModeText.setText("当日起息");
            else
                valueDateModeText.setText("T+" + productInfo.valueDays + "计息");
        }
        if (ConfigManager.getInstance().getCommonConfig().phQixiDateStyle != null
                && !ConfigManager.getInstance().getCommonConfig().phQixiDateStyle.isEmpty()) {
            valueDateText.setText(ConfigManager.getInstance().getCommonConfig().phQixiDateStyle);
        } else {
            valueDateText.setText("购买成功立即起息");
        }

        // The percent invested is truncated by the int cast; for example, 400,000 paid of
        // 1,000,000 gives 40. A sold-out product skips this and shows 100 with 0 shares left.
        if (!productInfo.soldOut) {
            //进度条
            int conditionCount1 = (int) (productInfo.paidAmount * 1.0 / productInfo.financingSumAmount * 100);
            progressView.setMaxProgress(conditionCount1);
            progressView.startAnimation();
            investmentAmountText.setText("已投资" + conditionCount1 + "%");


            long remainingQuantity = productInfo.financingSumAmount - productInfo.paidAmount;
            restNumberText.setText(HtmlUtils.fromHtml("剩余份额(份)： <font color=\"#ff6612\">" + remainingQuantity / productInfo
                    .unitPrice +
                    "</font>"));
            // remainingCount is updated only here, so binding a sold-out product keeps the
            // previous value.
            remainingCount = remainingQuantity / productInfo.unitPrice;
            remainingCopiesText.setText("剩余" + (remainingCount - buyNumber) + "份");
        } else {
            //进度条
            int conditionCount1 = 100;
            progressView.setMaxProgress(conditionCount1);
            progressView.startAnimation();
            restNumberText.setText(HtmlUtils.fromHtml(("剩余份额(份)： <font color=\"#ff6612\">" + 0 + "</font>")));
            investmentAmountText.setText("已售罄");
        }
        // Repaid or sold-out products force the input to "0" and remove its clear icon. That
        // setText runs the text watcher, which resets the totals.
        if (productInfo.repaid || productInfo.soldOut) {
            buyNumberInput.setText("0");
            buyNumberInput.setCanClear(false);
        } else {
            buyNumberInput.setCanClear(true);
        }
    }

    /**
     * Counts down to startSellTime in one-second ticks. Each tick passes the remaining seconds to
     * String.format with the countdown text as the pattern, so the seconds appear only if that
     * text contains a format specifier.
     */
    private void startCountDown() throws ParseException {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        long millis = DateUtil.getMillisUntil(productInfo.startSellTime);
        countDownTimer = new CountdownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    investmentButton.setText(String.format(DateUtil.getCountdownText(productInfo.startSellTime),
                            millisUntilFinished / 1000));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

            // Opens buying when the countdown ends without rebinding, so the totals and remaining
            // counts keep their current values. The orange background set in the pre-sale state
            // stays.
            @Override
            public void onFinish() {
                buyNumberInput.setFocusable(true);
                investmentButton.setText("立即购买");
                allButton.setVisibility(View.VISIBLE);
                remainingCopiesText.setVisibility(View.VISIBLE);
                investmentButtonLayout.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    /**
     * Checks run in priority order: repaid wins over sold out, and sold out wins over the
     * sale-window tests.
     */
    private int getSaleStatus() {
        if (productInfo.repaid) {
            return 40;
        }
        // An endSellTime already in the past counts as sold out even when soldOut is false.
        if (productInfo.soldOut || DateUtil.isBeforeNow(productInfo.endSellTime)) {
            return 30;
        }
        if (!DateUtil.isBeforeNow(productInfo.startSellTime)) {
            return 10;
        }
        if (DateUtil.isBeforeNow(productInfo.startSellTime)) {
            return 20;
        }
        // 表示出错了。
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds so a countdown cancelled in onPause starts again, or buying opens if the sale
        // began meanwhile.
        if (countDownTimer != null && productInfo != null) {
            countDownTimer.cancel();
            bindProductInfo(productInfo);
        }
    }

    @Override
    public void onPause() {
        // Stops the timer from ticking while paused; onResume rebinds, which can start a new one.
        super.onPause();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Ignores rapid repeat taps so that only one purchase screen or dialog opens.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.Investment_btn_layout:
                if (AccountManager.getInstance().isAuthenticated()) {
                    // Requires non-empty input and a nonzero parsed count; non-numeric text parses
                    // to 0 and gets the same prompt.
                    if (buyNumberInput.getText().toString().trim().length() != 0 && buyNumber != 0) {
                        if (AccountManager.getInstance().getUser().verified) {

                            // Checks again against productInfo directly rather than
                            // remainingCount. For example, 600,000 left at 10,000 per share allows
                            // at most 60.
                            long maxBuyNumber = (productInfo.financingSumAmount - productInfo.paidAmount) /
                                    productInfo.unitPrice;
                            if (buyNumber > maxBuyNumber) {
                                DialogHelper.showToast(activity, "超过最大购份额");
                                return;
                            }
                            Intent intent = new Intent(activity, BuyProductActivity.class);
                            ProductOrder order = new ProductOrder();
                            order.regularProductInfo = productInfo;
                            order.buyNumber = buyNumber;
                            intent.putExtra("order", order);
                            // Started through the activity, so the result for request code 1000
                            // goes to the activity's onActivityResult, not to this fragment's.
                            activity.startActivityForResult(intent, 1000);
                            Analytics.onEvent(activity, "doBuyRegular");
                        } else {
                            // 去认证
                            CommonUtils.showIdVerifyDialog(activity);
                        }
                    } else DialogHelper.showToast(activity, "请输入购买份额");
                } else {
                    // Kept in the dialog field so the cancel listener can dismiss it.
                    dialog = DialogHelper.showTwoButtonDialog(activity, "温馨提示", "您还未登录，请先去登录", "取消", new View
                            .OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            dialog.dismiss();

                        }
                    }, "登录", new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Intent intent = new Intent(activity, LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                }


                break;
            case R.id.all_btn:
                // 最大可购买数量  剩余份额
                buyNumberInput.setText(remainingCount + "");
                break;

        }
    }

    /**
     * Delivered on the main thread, so the wallet text can be updated directly; only LOGIN is
     * handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLoginState state) {
        switch (state.getState()) {
            case EventLoginState.LOGIN:
                walletBalanceText.setText(NumberFormatter.formatFen(AccountManager.getInstance().getUser().balance));
                break;

        }
    }


    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Falls back to the host activity's views when the id is not under this fragment's root, and
     * returns null in that case when the fragment is not added.
     */
    @Override
    protected View findView(int id) {
        View view = super.findView(id);
        if (view == null) {
            if (isAdded())
                return getActivity().findViewById(id);
        }

        return view;
    }

    @Override
    public View getScrollTarget() {
        return nestedScrollView;
    }
}
