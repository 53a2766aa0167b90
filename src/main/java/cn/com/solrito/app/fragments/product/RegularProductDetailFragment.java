/*
 * Shows one fixed-term product, lets the user choose how many copies to buy, and starts the
 * purchase screen. The product comes from the fragment arguments or from saved state.
 * bindProductInfo then sets every label and puts the buy controls into one of four sale states.
 * Pull-to-refresh fetches the product again and rebinds it. A text watcher recomputes the cost and
 * projected income on each edit, clamping input to maxBuyNumber, which only bindProductInfo sets.
 * A countdown timer runs before sale start, and login events refresh the wallet balance.
 */
package cn.com.solrito.app.fragments.product;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.view.ClearEditText;
import cn.com.solrito.common.view.SpringProgressView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.math.BigDecimal;
import java.text.ParseException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * getScrollTarget satisfies ConnectView.ScrollableFragment, and the focus listener asks the
 * activity's ConnectView to scroll to that target.
 */
public class RegularProductDetailFragment extends BaseFragment implements View.OnClickListener, ConnectView.ScrollableFragment {

    /**
     * Copy count parsed from the input. NumberUtils.toLong gives 0 for text it cannot parse. The
     * watcher clamps the value so it never exceeds maxBuyNumber.
     */
    private long buyNumber = 0;
    /**
     * Copies still for sale, computed in bindProductInfo only for products that are not sold out.
     * It starts at 0, so any input typed before a bind is clamped to 0.
     */
    private long maxBuyNumber = 0;
    private TextView walletBalanceText;
    private TextView inputNumberText;
    private TextView restNumberText;
    private TextView periodText;
    private TextView unitPriceText;
    private TextView dateModeText;
    private TextView allButton;
    private TextView yieldText;
    private TextView qixiStyleText;
    private TextView interestSettlementText;
    private TextView tipText;
    private TextView latestReimbursementText;
    private TextView bankNameText;
    private TextView partnerLevelText;
    private TextView returnNumberText;
    private TextView remainingCopiesText;
    private TextView investmentAmountText;
    private TextView investmentBtn;
    private LinearLayout investmentBtnLayout;
    private ClearEditText buyNumberInput;
    /**
     * Replaced on every bind, including after a refresh. onSaveInstanceState stores the latest
     * value.
     */
    private RegularProductInfo productInfo;
    /**
     * At most one timer is live, because startCountdown cancels the previous one before creating a
     * new one.
     */
    private CountdownTimer countDownTimer;
    /**
     * Kept in a field so the cancel button's listener can dismiss the dialog it belongs to.
     */
    private Dialog dialog;
    private RelativeLayout walletLayout;
    private SpringProgressView springProgressView;
    private PullToRefreshView pullRefreshView;

    @Override
    public int getLayoutId() {
        return R.layout.regular_product_fragment;
    }

    /**
     * "KEY_TRANS" is the same key read by initData and written by onSaveInstanceState, so all three must stay
     * in step.
     */
    public static RegularProductDetailFragment newInstance(RegularProductInfo productInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_TRANS", productInfo);
        RegularProductDetailFragment fragment = new RegularProductDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initViews() {

        pullRefreshView = (PullToRefreshView) findView(R.id.pull_refresh_view);
        pullRefreshView.setLoadMoreEnable(false);
        pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                refreshProductInfo();
            }
        });

        // The matching unregister is in onDestroy(); onEventMainThread receives nothing until this runs.
        EventBus.getDefault().register(this);
        partnerLevelText = (TextView) findView(R.id.partnerLevel);
        yieldText = (TextView) findView(R.id.yield);
        qixiStyleText = (TextView) findView(R.id.qixistyle);
        walletLayout = (RelativeLayout) findView(R.id.wallent_layout);
        walletBalanceText = (TextView) findView(R.id.wallent_balance);
        periodText = (TextView) findView(R.id.period);
        unitPriceText = (TextView) findView(R.id.unitPrice);
        dateModeText = (TextView) findView(R.id.valueDateMode);
        restNumberText = (TextView) findView(R.id.restNumber);

        investmentBtn = (TextView) findView(R.id.Investment_btn);
        investmentBtnLayout = (LinearLayout) findView(R.id.Investment_btn_layout);
        investmentBtnLayout.setOnClickListener(this);

        remainingCopiesText = (TextView) findView(R.id.remaining_copies_text);
        interestSettlementText = (TextView) findView(R.id.interest_settlement_text);
        latestReimbursementText = (TextView) findView(R.id.latest_reimbursement_text);
        investmentAmountText = (TextView) findView(R.id.investment_amount_text);
        bankNameText = (TextView) findView(R.id.bank_name_text);
        allButton = (TextView) findView(R.id.all_btn);
        allButton.setOnClickListener(this);

        buyNumberInput = (ClearEditText) findView(R.id.Buy_number);
        inputNumberText = (TextView) findView(R.id.input_number);
        returnNumberText = (TextView) findView(R.id.rerurn_number);
        springProgressView = (SpringProgressView) findView(R.id.spring_progress_view);

        // The wallet balance is shown on focus only for a logged-in user, but it is hidden on
        // focus loss in every case.
        buyNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    if (AccountManager.getInstance().isAuthenticated()) {
                        walletBalanceText.setText(NumberFormatter.formatFen(AccountManager.getInstance().getUser().balance));
                        walletLayout.setVisibility(View.VISIBLE);
                    }

                    // The scroll to the ConnectView target happens only when isAdded() is true, and only
                    // if the view exists.
                    if (isAdded()) {
                        ConnectView connectView = (ConnectView) getActivity().findViewById(R.id.connect_view);
                        if (connectView != null) {
                            connectView.scrollTargetToBottom();
                        }
                    }
                } else {
                    walletLayout.setVisibility(View.GONE);
                }
            }
        });

        buyNumberInput.setFilters(new InputFilter[]{new LeadingZeroInputFilter()});
        buyNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, including the programmatic setText calls from the clamp, the
                // all button and bindProductInfo.
                if (buyNumberInput.getText().toString().trim().length() != 0) {
                    buyNumber = org.apache.commons.lang3.math.NumberUtils.toLong(buyNumberInput.getText().toString().trim());
                    // setText here re-enters onTextChanged. The nested pass parses maxBuyNumber
                    // itself, so it does not clamp again and the recursion stops after one level.
                    // The cursor is then moved to the end of the rewritten text.
                    if (buyNumber > maxBuyNumber) {
                        buyNumber = maxBuyNumber;
                        buyNumberInput.setText("" + buyNumber);
                        buyNumberInput.setSelection(buyNumberInput.getText().length());
                    }
                    remainingCopiesText.setText("剩余" + (maxBuyNumber - buyNumber) + "份");
                    // Cost is copies times unitPrice, divided by 100 and truncated to 10 places.
                    // For example, 10 copies at unitPrice 10000 give 1000.
                    double money = BigDecimalMath.multiply2(buyNumber, productInfo.unitPrice).divide(new BigDecimal("100"), 10, BigDecimal.ROUND_DOWN).doubleValue();
                    inputNumberText.setText(NumberFormatter.formatMoney(money));
                    int days = CommonUtils.daysUntil(productInfo.settleDate);
                    // Income is money times yield times (days to settleDate minus valueDays),
                    // divided by 360 and then by 10000. For example, money 1000, yield 650, 90
                    // days and valueDays 0 give 1000*650*90/360/10000 = 16.25.
                    double income = BigDecimalMath.multiply2(money, productInfo.yield).multiply(new BigDecimal(days - productInfo.valueDays)).divide(new BigDecimal("360"), 10, BigDecimal.ROUND_DOWN).divide(new BigDecimal("10000"), 10, BigDecimal.ROUND_DOWN).doubleValue();
                    returnNumberText.setText("" + NumberFormatter.formatTruncated(income));

                } else {
                    remainingCopiesText.setText("剩余" + (maxBuyNumber - buyNumber) + "份");
                    returnNumberText.setText("0.00");
                    inputNumberText.setText("0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The tip view is looked up and filled only when the config has a non-empty tip. Otherwise
        // it keeps its layout text.
        String tipStr = ConfigManager.getInstance().getCommonConfig().productSubsidyTip;
        if (!TextUtils.isEmpty(tipStr)) {
            tipText = (TextView) findView(R.id.tip_tv);
            tipText.setText(tipStr);
        }


    }

    /**
     * Pull-to-refresh reloads the product by its identifier. The result is bound only while isAdded() is
     * true. Both success and error end the refresh spinner under that same condition.
     */
    private void refreshProductInfo() {
        // Uses the current product's identifier, so productInfo must already be set by initData
        // before a refresh can start.
        ProductService.getInstance().fetchRegularProduct(productInfo.productIdentifier, new BaseCallback<RegularProductInfo>() {
            @Override
            public void onResult(RegularProductInfo regularProductInfo) {
                if (isAdded()) {
                    bindProductInfo(regularProductInfo);
                    pullRefreshView.onRefreshComplete();
                }
            }

            @Override
            public void onError(String error) {
                if (isAdded()) {
                    pullRefreshView.onRefreshComplete();
                }
            }
        });


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // This may be a refreshed product rather than the one passed to newInstance, so a restore
        // shows the last fetched data.
        outState.putSerializable("KEY_TRANS", productInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle bundle) {
        // A non-null bundle means the fragment is being restored, and saved state takes precedence
        // over the original arguments.
        if (null != bundle) {
            productInfo = (RegularProductInfo) bundle.getSerializable("KEY_TRANS");
        } else {
            productInfo = (RegularProductInfo) getArguments().getSerializable("KEY_TRANS");
        }
        bindProductInfo(productInfo);
    }

    /**
     * Applies a product to every view. It stores the product first so getSellStatus reads it, then
     * sets the controls for the sale state, the fixed labels, the progress bar and the buy limit.
     */
    private void bindProductInfo(RegularProductInfo orderProductInfo) {

        // The partner rate label shows only when all of these hold: logged in, the config marks
        // the user as a partner, a partner level exists with rate > 0, and the product is neither
        // repaid nor sold out.
        if (AccountManager.getInstance().isAuthenticated()) {
            if (ConfigManager.getInstance().getCommonConfig().isUserPartner) {
                if (AccountManager.getInstance().getUser().partnerLevel != null) {
                    if (AccountManager.getInstance().getUser().partnerLevel.rate > 0) {
                        int level = AccountManager.getInstance().getUser().partnerLevel.level;
                        String levelName;
                        switch (level) {
                            // Levels 0 and 1 share one label. Any level outside 0 to 3 gives an
                            // empty prefix before the rate text.
                            case 0:
                                levelName = "初级";
                                break;
                            case 1:
                                levelName = "初级";
                                break;
                            case 2:
                                levelName = "银牌";
                                break;
                            case 3:
                                levelName = "金牌";
                                break;
                            default:
                                levelName = "";
                                break;
                        }
                        partnerLevelText.setText(levelName + "合伙人加息" + NumberFormatter.formatFen(AccountManager.getInstance().getUser().partnerLevel.rate) + "%");
                        if (!orderProductInfo.repaid && !orderProductInfo.soldOut) {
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

        productInfo = orderProductInfo;
        // The bar is reset to zero before the new maximum is set further down, so each bind
        // animates again.
        springProgressView.setCurrentCount(0);

        // 10 = sale not started, 20 = on sale, 30 = sold out or sale ended, 40 = repaid, as
        // decided by getSellStatus.
        switch (getSellStatus()) {
            case 10:
                try {
                    investmentBtn.setText(DateUtil.getCountdownText(orderProductInfo.startSellTime));
                    // The live countdown runs only when the start is within a day. Otherwise the
                    // button keeps the static text from getCountdownText.
                    if (DateUtil.isWithinOneDay(orderProductInfo.startSellTime)) {
                        startCountdown();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Buying stays disabled until the countdown's onFinish or a later bind in state 20
                // enables it.
                investmentBtnLayout.setClickable(false);
                allButton.setVisibility(View.GONE);
                remainingCopiesText.setVisibility(View.GONE);
                investmentBtnLayout.setBackgroundResource(R.color.orange);
                break;
            case 20: {


                // Cancels any countdown from an earlier bind so it cannot later overwrite the
                // buy-now text.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                investmentBtnLayout.setBackgroundResource(R.color.orange);
                buyNumberInput.setFocusable(true);
                investmentBtn.setText("立即购买");
                investmentBtnLayout.setClickable(true);
                allButton.setVisibility(View.VISIBLE);
                remainingCopiesText.setVisibility(View.VISIBLE);
                // Recomputes cost and income from whatever is already typed, with the same
                // formulas as the text watcher, so a refresh keeps the shown figures in step with
                // the new product.
                buyNumber = org.apache.commons.lang3.math.NumberUtils.toLong(buyNumberInput.getText().toString().trim());
                double money = BigDecimalMath.multiply2(buyNumber, orderProductInfo.unitPrice).divide(new BigDecimal("100"), 10, BigDecimal.ROUND_DOWN).doubleValue();
                inputNumberText.setText(NumberFormatter.formatMoney(money));
                int days = CommonUtils.daysUntil(orderProductInfo.settleDate);
                double income = BigDecimalMath.multiply2(money, orderProductInfo.yield).multiply(new BigDecimal(days - orderProductInfo.valueDays)).divide(new BigDecimal("360"), 10, BigDecimal.ROUND_DOWN).divide(new BigDecimal("10000"), 10, BigDecimal.ROUND_DOWN).doubleValue();
                returnNumberText.setText("" + NumberFormatter.formatTruncated(income));
                break;
            }
            case 30: {

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                investmentBtn.setText("已售罄");
                buyNumberInput.setFocusable(false);
                investmentBtnLayout.setClickable(false);
                allButton.setVisibility(View.GONE);
                remainingCopiesText.setVisibility(View.GONE);
                investmentBtnLayout.setBackgroundResource(R.color.Grey_3);
                returnNumberText.setText("0.00");
                inputNumberText.setText("0.00");
                break;
            }
            case 40:

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                investmentBtn.setText("已还款");
                buyNumberInput.setFocusable(false);
                investmentBtnLayout.setClickable(false);
                allButton.setVisibility(View.GONE);
                remainingCopiesText.setVisibility(View.GONE);
                returnNumberText.setText("0.00");
                inputNumberText.setText("0.00");
                investmentBtnLayout.setBackgroundResource(R.color.Grey_3);

                break;

            default:
                returnNumberText.setText("" + NumberFormatter.formatTruncated(0.0));
                break;
        }

        yieldText.setText(NumberFormatter.formatFen(orderProductInfo.yield));
        periodText.setText(orderProductInfo.period + "天期限");
        unitPriceText.setText(orderProductInfo.unitPrice / 100 + "元/份");
        interestSettlementText.setText(DateUtil.toDashDateOrSelf(orderProductInfo.settleDate));
        latestReimbursementText.setText(DateUtil.toDashDateOrSelf(orderProductInfo.repaymentDeadline));
        // The first matching rule wins. Categories listed in the config show the risk-management
        // fields, three fixed category codes show fixed custody texts, then the product's bank
        // name is used, and with none of these the view is hidden.
        if (ConfigManager.getInstance().getCommonConfig().shangProducts.contains(orderProductInfo.productCategory)) {
            bankNameText.setText(orderProductInfo.riskManagementMode + "  " + orderProductInfo.riskManagement);
        } else if (orderProductInfo.productCategory == 210001010) {
            bankNameText.setText("募集资金由施秉金鼎村镇银行进行资金监管");
        } else if (orderProductInfo.productCategory == 210001020) {
            bankNameText.setText("票据由富滇银行代为保管和托收");
        } else if (orderProductInfo.productCategory == 210003010) {
            bankNameText.setText("票据由阜新银行代为保管和托收");
        } else if (!TextUtils.isEmpty(orderProductInfo.bankName)) {
            bankNameText.setText(orderProductInfo.bankName);
        } else {
            bankNameText.setVisibility(View.GONE);
        }

        // A non-empty config text overrides the local rule. The local rule shows a same-day text
        // when valueDays is 0, and "T+n" otherwise; for example, valueDays 2 gives "T+2计息".
        if (ConfigManager.getInstance().getCommonConfig().regularQixiStyle != null && !ConfigManager.getInstance().getCommonConfig().regularQixiStyle.isEmpty()) {
            dateModeText.setText(ConfigManager.getInstance().getCommonConfig().regularQixiStyle);
        } else {
            if (orderProductInfo.valueDays == 0) {
                dateModeText.setText("当日起息");
            } else {
                dateModeText.setText("T+" + orderProductInfo.valueDays + "计息");
            }
        }

        //  购买成功立即起息字样
        if (ConfigManager.getInstance().getCommonConfig().regularQixiDateStyle != null && !ConfigManager.getInstance().getCommonConfig().regularQixiDateStyle.isEmpty()) {
            qixiStyleText.setText(ConfigManager.getInstance().getCommonConfig().regularQixiDateStyle);
        } else {
            qixiStyleText.setText("购买成功立即起息");
        }


        if (!orderProductInfo.soldOut) {

            // Percent sold is truncated to an int. For example, paid 2500 of 10000 gives 25.
            int progress = (int) ((orderProductInfo.paidAmount * 1.0 / orderProductInfo.financingSumAmount) * 100);
            springProgressView.setMaxProgress(progress);
            springProgressView.startAnimation();
            investmentAmountText.setText("已投资" + progress + "%");
            long rest = orderProductInfo.financingSumAmount - orderProductInfo.paidAmount;
            // Integer division drops any partial copy. For example, rest 25050 at unitPrice 10000
            // gives 2 copies.
            maxBuyNumber = rest / orderProductInfo.unitPrice;
            restNumberText.setText((rest / orderProductInfo.unitPrice) + "");
            remainingCopiesText.setText("剩余" + (maxBuyNumber - buyNumber) + "份");
        } else {
            springProgressView.setMaxProgress(100);
            springProgressView.startAnimation();
            investmentAmountText.setText("已售罄");
        }

        // For closed products the input is forced to "0", which runs the watcher, and the clear
        // control is disabled.
        if (orderProductInfo.repaid || orderProductInfo.soldOut) {
            buyNumberInput.setText("0");
            buyNumberInput.setCanClear(false);
        } else {
            buyNumberInput.setCanClear(true);
        }

    }


    /**
     * 启动倒计时
     *
     * @throws ParseException
     */
    private void startCountdown() throws ParseException {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks every 1000 ms until startSellTime, and each tick passes the remaining whole
        // seconds.
        long millis = DateUtil.getMillisUntil(productInfo.startSellTime);
        countDownTimer = new CountdownTimer(millis, 1000) {
            @Override
            public void onTick(long l) {
                try {
                    // The text from getCountdownText is used as a format string, with the
                    // remaining seconds as its argument.
                    investmentBtn.setText(String.format(DateUtil.getCountdownText(productInfo.startSellTime), l / 1000));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // This enables buying without calling bindProductInfo, so the remaining figures
                // stay as they were last bound.
                buyNumberInput.setFocusable(true);
                investmentBtn.setText("立即购买");
                allButton.setVisibility(View.VISIBLE);
                remainingCopiesText.setVisibility(View.VISIBLE);
                investmentBtnLayout.setClickable(true);
            }
        };
        countDownTimer.start();
    }


    @SuppressWarnings("ConstantConditions")
    private int getSellStatus() {
        // The order of checks gives them precedence. Repaid beats sold out, and sold out or a
        // passed end time beats the start-time checks. For example, a repaid product that is also
        // sold out reports 40.
        if (productInfo.repaid) {
            return 40;
        }
        if (productInfo.soldOut || DateUtil.isBeforeNow(productInfo.endSellTime)) {
            return 30;
        } else if (!DateUtil.isBeforeNow(productInfo.startSellTime)) {
            return 10;
        } else if (DateUtil.isBeforeNow(productInfo.startSellTime)) {
            return 20;
        } else {
            return -1;
        }
    }


    /**
     * Cancelling here keeps the timer from updating views after onDestroyView().
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // A rapid second tap is ignored before any branch runs, so it cannot open the purchase
        // screen twice.
        if (CommonUtils.isDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.Investment_btn_layout:
                if (AccountManager.getInstance().isAuthenticated()) {
                    // Input is checked before verification, so an unverified user with no copies
                    // entered sees the missing-quantity toast rather than the verification dialog.
                    if (buyNumberInput.getText().toString().trim().length() == 0 || buyNumber == 0) {
                        DialogHelper.showToast(activity, "请输入购买份额");
                    } else if (AccountManager.getInstance().getUser().verified) {
                        // Copies left are recomputed from the current product instead of using
                        // maxBuyNumber, with the same integer division.
                        long rest = (productInfo.financingSumAmount - productInfo.paidAmount) / productInfo.unitPrice;
                        if (buyNumber > rest) {
                            DialogHelper.showToast(activity, "超过最大购份额");
                        } else {
                            Intent intent = new Intent(activity, BuyProductActivity.class);
                            ProductOrder productOrder = new ProductOrder();
                            productOrder.regularProductInfo = productInfo;
                            productOrder.buyNumber = buyNumber;
                            intent.putExtra("order", productOrder);
                            // Started through activity with request code 1000, so the result goes
                            // to that activity, not to this fragment.
                            activity.startActivityForResult(intent, 1000);
                            Analytics.onEvent(activity, "doBuyRegular");


                        }
                    } else {
                        CommonUtils.showIdVerifyDialog(activity);
                    }
                } else {

                    dialog = DialogHelper.showTwoButtonDialog(activity, "温馨提示", "您还未登录，请先去登录", "取消", new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            dialog.dismiss();
                        }
                    }, "登录", new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // Opens the login screen without dismissing the dialog.
                            startActivity(new Intent(activity, LoginActivity.class));
                        }
                    });

                }


                break;

            case R.id.all_btn:

                // Setting the text runs the watcher, which recomputes cost, income and remaining
                // copies for the full amount.
                buyNumberInput.setText("" + maxBuyNumber);
                break;

            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLoginState event) {
        switch (event.getState()) {
            case EventLoginState.LOGIN: {                                          //  小钱包余额刷新
                walletBalanceText.setText(NumberFormatter.formatFen(AccountManager.getInstance().getUser().balance));
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initViews, which runs on every view creation while this
        // runs once.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View findView(int viewId) {
        // Tries the fragment's own lookup first and falls back to the host activity's views only
        // while attached, so ids outside the fragment layout can still resolve.
        View view = super.findView(viewId);
        if (view == null && isAdded()) {
            view = getActivity().findViewById(viewId);
        }
        return view;
    }

    @Override
    public View getScrollTarget() {
        // Returns null if neither the fragment nor the attached activity has this id.
        return findView(R.id.NestedScrollView);
    }
}
