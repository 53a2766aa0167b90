/*
 * Shows a single current-product offer and turns a typed share count into an investment amount and
 * an estimated 30-day return. initData takes the product from saved state or the arguments and
 * hands it to bindProduct. bindProduct fills the labels, works out the sell status, share cap and
 * progress, and prefills the count. Pull-to-refresh and login events call bindProduct again. The
 * count field's text watcher and bindProduct share productInfo, buyNumber and maxBuyNumber.
 * Tapping the buy area checks login, the count and identity verification before opening the
 * purchase screen.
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
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.ProductOrder;
import cn.com.solrito.app.bean.events.EventLoginState;
import cn.com.solrito.app.bean.events.EventProductUpdate;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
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
import cn.com.solrito.common.view.SemiCircleProgressBar;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.math.BigDecimal;
import java.text.ParseException;

import org.apache.commons.lang3.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurrentProductDetailFragment1 extends BaseFragment implements View.OnClickListener, ConnectView.ScrollableFragment {
    /**
     * Upper bound for the count field, set in bindProduct as the remaining financing divided by
     * unitPrice. Both the text watcher and the all button read it.
     */
    private long            maxBuyNumber;
    private Dialog          tipDialog;
    /**
     * Ticks the pre-sale countdown on the buy button. It is canceled whenever a rebind finds the
     * product on sale, sold out or ended, and startCountDown replaces it.
     */
    private CountdownTimer  countDownTimer;
    private ClearEditText   buyNumberEdit;
    private PullToRefreshView   pullRefreshView;
    private SemiCircleProgressBar semiCircleProgressBar;
    private NestedScrollView scrollView;

    private TextView productTotal, investSums, expectedReturn, productPrice,
            buyNow, productProgress, qixiDate, yeild, wallentBalance,
            fuliText, yuqiText, fuheyuqiText, safetyText, lhcqText, fastText, remarksText;
    private LinearLayout investmentBtnLayout;
    private RelativeLayout wallent_layout;
    private RegularProductInfo productInfo;
    /**
     * Share count last parsed from the count field. onClick reads it, so the watcher and
     * bindProduct keep it in step with the field.
     */
    private long            buyNumber              = 0L;

    @Override
    public int getLayoutId() {
        return R.layout.current_product_detail;
    }

    /**
     * Stores the product in the arguments under KEY_TRANS, the same key onSaveInstanceState uses,
     * so initData reads one key either way.
     */
    public static CurrentProductDetailFragment1 newInstance(RegularProductInfo productInfo) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_TRANS", productInfo);
        CurrentProductDetailFragment1 fragment = new CurrentProductDetailFragment1();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {

        // Paired with the unregister in onDestroy(); without it, login events would keep reaching a
        // destroyed fragment.
        EventBus.getDefault().register(this);

        pullRefreshView = (PullToRefreshView) findView(R.id.pull_refresh_view);
        // Only pull-down refresh is used, and it reloads the product from the server.
        pullRefreshView.setLoadMoreEnable(false);
        pullRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.HeaderRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshView view) {
                requestProductInfo();
            }
        });

        fuliText= (TextView) findView(R.id.fuli_text);
        yuqiText= (TextView) findView(R.id.yuqi_text);
        fuheyuqiText= (TextView) findView(R.id.fuheyuqi_text);
        safetyText= (TextView) findView(R.id.safety_text);
        lhcqText= (TextView) findView(R.id.lhcq_text);
        fastText= (TextView) findView(R.id.fast_text);
        remarksText= (TextView) findView(R.id.remarks_text);
        scrollView= (NestedScrollView) findView(R.id.NestedScrollView);
        wallent_layout = (RelativeLayout) findView(R.id.wallent_layout);
        productTotal = (TextView) findView(R.id.totalmoney);
        wallentBalance = (TextView) findView(R.id.wallent_balance);
        semiCircleProgressBar = (SemiCircleProgressBar) findView(R.id.SemiCircleProgressBar);
        productProgress = (TextView) findView(R.id.progress);
        productPrice = (TextView) findView(R.id.product_price);
        buyNow = (TextView) findView(R.id.Investment_btn);
        investmentBtnLayout = (LinearLayout) findView(R.id.Investment_btn_layout);
        investmentBtnLayout.setOnClickListener(this);
        buyNumberEdit = (ClearEditText) findView(R.id.Buy_number);
        // Parses the field's initial text; an empty or non-numeric value gives 0 from
        // NumberUtils.toLong.
        buyNumber = NumberUtils.toLong(buyNumberEdit.getText().toString().trim());
        investSums = (TextView) findView(R.id.Investment_sums);
        expectedReturn = (TextView) findView(R.id.Expected_return);
        yeild = (TextView) findView(R.id.yield);
        qixiDate = (TextView) findView(R.id.product_qixidate);
        // While the count field has focus and the user is logged in, the wallet balance row is
        // shown; losing focus hides it again.
        buyNumberEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (AccountManager.getInstance().isAuthenticated()) {
                        wallentBalance.setText(NumberFormatter.formatFen(AccountManager.getInstance().getUser().balance));
                        wallent_layout.setVisibility(View.VISIBLE);
                    }
                    if(isAdded()){
                        // Looks up the enclosing ConnectView in the activity and scrolls it so the
                        // field can be seen. The isAdded check keeps getActivity from being used
                        // while detached.
                        ConnectView recyclerView = (ConnectView) getActivity().findViewById(R.id.connect_view);
                        if(recyclerView != null){
                            recyclerView.scrollTargetToBottom();
                        }
                    }
                } else {
                    wallent_layout.setVisibility(View.GONE);
                }
            }
        });

        // LeadingZeroInputFilter checks every edit to the count field.
        buyNumberEdit.setFilters(new InputFilter[]{new LeadingZeroInputFilter()});

        buyNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field shows zero amounts but leaves buyNumber at its last value,
                // which is why onClick also checks the text itself.
                if (buyNumberEdit.getText().toString().trim().length() == 0) {
                    expectedReturn.setText("0.00");
                    investSums.setText("0.00");
                } else {
                    buyNumber = NumberUtils.toLong(buyNumberEdit.getText().toString().trim(), 0L);
                    // Clamps the count to the cap. Typing 120 with maxBuyNumber 75 sets the field
                    // to "75", which fires onTextChanged again; on that pass 75 is not above 75,
                    // so the loop stops and the sums are worked out for 75.
                    if (buyNumber > maxBuyNumber) {
                        buyNumber = maxBuyNumber;
                        buyNumberEdit.setText("" + maxBuyNumber);
                        buyNumberEdit.setSelection(buyNumberEdit.getText().length());
                    }

                    // 计算投资金额
                    double investAmount = BigDecimalMath.multiply2(buyNumber, productInfo.unitPrice).divide(new BigDecimal("100"), 10, BigDecimal.ROUND_DOWN).doubleValue();
                    // investAmount above is buyNumber times unitPrice divided by 100, rounded down
                    // at 10 decimals: 5 shares at unitPrice 10000 give 500000 / 100 = 5000.00.
                    investSums.setText(NumberFormatter.formatMoney(investAmount));

                    double estimatedIncome = 0d;
                    // With switchYem2 off, the return is simple interest for 30 of 360 days on a
                    // yield scaled by 10000: 5000 × 600 × 30 / 360 / 10000 = 25.00. With it on, a
                    // daily rate of yield / 10000 / 360 is compounded for 30 days, so the same
                    // inputs give 5000 × ((1 + 0.06/360)^30 − 1), about 25.06.
                    if(!ConfigManager.getInstance().getCommonConfig().switchYem2){
                        estimatedIncome = BigDecimalMath.multiply2(investAmount, productInfo.yield).multiply(new BigDecimal(30)).divide(new BigDecimal("360"), 10, BigDecimal.ROUND_DOWN).divide(new BigDecimal("10000"), 10, BigDecimal.ROUND_DOWN).doubleValue();
                    }else{
                        double inputValue = BigDecimalMath.divideDefault(productInfo.yield, 10000d).divide(new BigDecimal("360"), 10, BigDecimal.ROUND_DOWN).doubleValue() + 1d;
                        double hahaValue = Math.pow(inputValue, 30d);
                        estimatedIncome = BigDecimalMath.multiply2(investAmount, hahaValue - 1d).doubleValue();
                    }

                    expectedReturn.setText(NumberFormatter.formatTruncated(estimatedIncome));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * On LOGIN, refreshes the balance label and rebinds the current product so the count is
     * prefilled from the new balance. Other login states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventLoginState state) {
        switch (state.getState()) {
            case EventLoginState.LOGIN:
                wallentBalance.setText(NumberFormatter.formatFen(AccountManager.getInstance().getUser().balance));
                if (productInfo != null) {

                    bindProduct(productInfo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the product last bound, which after a refresh differs from the one in the
        // arguments, so a recreated fragment shows the newer data.
        outState.putSerializable("KEY_TRANS", productInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Saved state takes priority over the arguments because it holds the product from the last
        // refresh.
        if (savedInstanceState != null) {
            productInfo = (RegularProductInfo) savedInstanceState.getSerializable("KEY_TRANS");
        } else {
            productInfo = (RegularProductInfo) getArguments().getSerializable("KEY_TRANS");
        }

        bindProduct(productInfo);
    }

    /**
     * Runs on first load, on refresh and on login. Each switchYem2 branch therefore sets the
     * visibility of the remarks, compound and fuli labels explicitly, rather than relying on an
     * earlier bind.
     */
    private void bindProduct(final RegularProductInfo productInfo) {
        this.productInfo = productInfo;

        CommonConfig commonConfig = ConfigManager.getInstance().getCommonConfig();
        // With switchYem2 on, shows the remarks (config text, else the yuem_remarks string) and
        // the compound-yield line. With it off, those lines are hidden and the step labels come
        // from string resources.
        if(commonConfig != null && commonConfig.switchYem2){
            if(!TextUtils.isEmpty(commonConfig.remarks)){
                remarksText.setText(commonConfig.remarks);
            }else{
                remarksText.setText(getString(R.string.yuem_remarks));
            }
            fuheyuqiText.setText("期望复合年化收益率为"+ NumberFormatter.formatFen(productInfo.compoundYield) +"%");
            yuqiText.setText("期望基础年化收益率(%)");
            safetyText.setText("今日申购\n资金冻结");
            lhcqText.setText("出借成功\n开始计息");
            fastText.setText("可申请赎回\n赎回至钱包");
            remarksText.setVisibility(View.VISIBLE);
            fuheyuqiText.setVisibility(View.VISIBLE);
            fuliText.setVisibility(View.VISIBLE);

        }else{
            remarksText.setVisibility(View.GONE);
            fuheyuqiText.setVisibility(View.GONE);
            fastText.setText(getString(R.string.yuem_easy));
            safetyText.setText(getString(R.string.yuem_safety));
            lhcqText.setText(getString(R.string.yuem_fast));
            yuqiText.setText("期望年化收益率(%)");
            fuliText.setVisibility(View.GONE);
        }

        // init invest sums and expected return
        if (TextUtils.isEmpty(buyNumberEdit.getText())) {
            // Reuses whatever count the field already holds, so a refresh keeps the user's entry.
            // The sums below use the same formulas as the text watcher.
            buyNumber = 0L;
        } else {
            buyNumber = NumberUtils.toLong(buyNumberEdit.getText().toString().trim());
        }

        // Same amount formula as the watcher: buyNumber × unitPrice / 100, rounded down.
        double investAmount = BigDecimalMath.multiply2(buyNumber, productInfo.unitPrice).divide(new BigDecimal("100"), 10, BigDecimal.ROUND_DOWN).doubleValue();
        investSums.setText(NumberFormatter.formatMoney(investAmount));

        double estimatedIncome = 0d;
        if(!ConfigManager.getInstance().getCommonConfig().switchYem2){
            estimatedIncome = BigDecimalMath.multiply2(investAmount, productInfo.yield).multiply(new BigDecimal(30)).divide(new BigDecimal("360"), 10, BigDecimal.ROUND_DOWN).divide(new BigDecimal("10000"), 10, BigDecimal.ROUND_DOWN).doubleValue();
        }else{
            double inputValue = BigDecimalMath.divideDefault(productInfo.yield, 10000d).divide(new BigDecimal("360"), 10, BigDecimal.ROUND_DOWN).doubleValue() + 1d;
            double hahaValue = Math.pow(inputValue, 30d);
            estimatedIncome = BigDecimalMath.multiply2(investAmount, hahaValue - 1d).doubleValue();
        }

        expectedReturn.setText(NumberFormatter.formatTruncated(estimatedIncome));
        // The bar restarts from 0 on each bind. progress is a percentage, and progress2 is the
        // same share on a 0–180 scale: paidAmount 250000 of financingSumAmount 1000000 gives 25%
        // and 45.
        semiCircleProgressBar.setCurrentCount(0);
        int progress = (int) (productInfo.paidAmount * 1D / productInfo.financingSumAmount * 100f);
        int progress2 = (int) (productInfo.paidAmount * 1D / productInfo.financingSumAmount * 180f);
        productProgress.setText(progress + "%");

        // init product status
        switch (getSellStatus()) {
            // Status 10 is pre-sale: the button shows countdown text and stays unclickable, and a
            // live timer starts only when the start time is within one day. A ParseException is
            // only printed; the button is still disabled below.
            case 10:
                try {
                    buyNow.setText(DateUtil.getCountdownText(productInfo.startSellTime));
                    if (DateUtil.isWithinOneDay(productInfo.startSellTime)) {
                        startCountDown();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                investmentBtnLayout.setClickable(false);
                investmentBtnLayout.setBackgroundResource(R.color.orange);
                break;
            // Status 20 is on sale: any countdown stops, the field becomes focusable and the
            // button clickable. The button label is config jbyBuy when that is set.
            case 20:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                investmentBtnLayout.setBackgroundResource(R.color.orange);
                buyNumberEdit.setFocusable(true);
                CommonConfig commonConfig1 = ConfigManager.getInstance().getCommonConfig();
                if(commonConfig1.jbyBuy != null && !commonConfig1.jbyBuy.isEmpty()){
                    buyNow.setText(commonConfig1.jbyBuy);
                }else{
                    buyNow.setText("立即购买");
                }
                investmentBtnLayout.setClickable(true);
                break;
            // Status 30 (sold out) and status 40 (ended) both stop the countdown, block the field
            // and button, and grey the button out; only the label text differs.
            case 30:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                buyNow.setText("已售罄");
                buyNumberEdit.setFocusable(false);
                investmentBtnLayout.setClickable(false);
                investmentBtnLayout.setBackgroundResource(R.color.Grey_3);
                productProgress.setText("已售罄");
                break;
            case 40:
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                buyNow.setText("已结束");
                buyNumberEdit.setFocusable(false);
                investmentBtnLayout.setClickable(false);
                investmentBtnLayout.setBackgroundResource(R.color.Grey_3);
                productProgress.setText("已结束");
                break;
            default:
                break;
        }

        // While the product is pre-sale or on sale, the arc fills to the paid share; otherwise it
        // is drawn full at 180.
        if (getSellStatus() == 10 || getSellStatus() == 20) { // 预售发行中
            semiCircleProgressBar.setMaxProgress(progress2);
            semiCircleProgressBar.startAnimation();
        } else {
            semiCircleProgressBar.setMaxProgress(180);
            semiCircleProgressBar.startAnimation();
        }
        // show product yield
        yeild.setText(NumberFormatter.formatFen(productInfo.yield));
        productPrice.setText(NumberFormatter.formatFen(productInfo.unitPrice)+"元/份");

        // calculate max buy product number
        maxBuyNumber = (productInfo.financingSumAmount - productInfo.paidAmount) / productInfo.unitPrice;

        // show product total count
        CommonConfig commonConfig2 = ConfigManager.getInstance().getCommonConfig();
        // With config maxNumber set, shows the remaining share count (the same quotient as
        // maxBuyNumber) only while status is 10 or 20, and 0 after that. Without it, shows
        // financingSumAmount / 1000000 instead.
        if (commonConfig2.maxNumber != null && !commonConfig2.maxNumber.isEmpty()) {
            int status = getSellStatus();
            if (status == 20 || status == 10) {
                productTotal.setText(commonConfig2.maxNumber + "：" + (productInfo.financingSumAmount - productInfo.paidAmount) / productInfo.unitPrice);
            } else {
                productTotal.setText(commonConfig2.maxNumber + "：" + 0);
            }
        } else {
            productTotal.setText("融资总额" + productInfo.financingSumAmount / 1000000 + "万元");
        }

        // show product qixi date
        CommonConfig commonConfig3 = ConfigManager.getInstance().getCommonConfig();
        // A configured qixiDate is shown as it is. Otherwise ConfigManager.checkYemWorkDay
        // supplies a date later, and the label shows that date followed by a suffix.
        if(commonConfig3.qixiDate != null && !commonConfig3.qixiDate.isEmpty()){
            qixiDate.setText(commonConfig3.qixiDate);
        }else{
            ConfigManager.getInstance().checkYemWorkDay(new ConfigManager.ResultCallback<String>() {
                @Override
                public void onResult(String date) {
                    qixiDate.setText(date + "起息");
                }
            });
        }

        // prefill the buy number from the wallet balance if logged in
        if (AccountManager.getInstance().isAuthenticated()) {
            // Runs after maxBuyNumber is set, because setText fires the watcher, which clamps
            // against it. The count is the number of whole shares the balance covers, at least 1:
            // balance 25000 at unitPrice 10000 gives 2, and balance 5000 gives 0, raised to 1.
            int number = (int) (AccountManager.getInstance().getUser().balance / productInfo.unitPrice);
            if(number == 0){
                number = 1;
            }
            buyNumberEdit.setText(number + "");
        }

        // For a repaid or sold-out product, overrides the prefill with 0 and turns off the clear
        // button.
        if (productInfo.repaid || productInfo.soldOut) {
            buyNumberEdit.setText("0");
            buyNumberEdit.setCanClear(false);
        }else{
            buyNumberEdit.setCanClear(true);
        }

    }
    /**
     * 开始创建倒计时
     */
    private void startCountDown() throws ParseException {
        // Cancels any earlier timer so that two countdowns never write to the button at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        long millisUntilStart = DateUtil.getMillisUntil(productInfo.startSellTime);
        // Counts down from the time left until startSellTime in one-second ticks. Each tick
        // formats the countdown text with the seconds remaining.
        countDownTimer = new CountdownTimer(millisUntilStart, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    buyNow.setText(String.format(DateUtil.getCountdownText(productInfo.startSellTime), millisUntilFinished / 1000L));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // At start time, enables the field and button as for status 20, without rebinding
                // the product.
                buyNumberEdit.setFocusable(true);
                CommonConfig commonConfig1 = ConfigManager.getInstance().getCommonConfig();
                if(commonConfig1.jbyBuy != null && !commonConfig1.jbyBuy.isEmpty()){
                    buyNow.setText(commonConfig1.jbyBuy);
                }else{
                    buyNow.setText("立即购买");
                }
                investmentBtnLayout.setClickable(true);
            }
        }.start();
    }

    /**
     * Maps the product to the status code bindProduct uses: 40 repaid, 30 sold out or past
     * endSellTime, 10 before startSellTime, 20 after it. The checks run in that order, so a
     * product that is both repaid and sold out reports 40. Each call reads the clock again.
     */
    private int getSellStatus() {
        if (productInfo.repaid) { // 投资期结束
            return 40;
        }

        if (productInfo.soldOut || DateUtil.isBeforeNow(productInfo.endSellTime)) { // 已售完
            return 30;
        } else if (!DateUtil.isBeforeNow(productInfo.startSellTime)) { // 预售
            return 10;
        } else if (DateUtil.isBeforeNow(productInfo.startSellTime) ){ // 在售
            return 20;
        }

        return -1;
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Ignores a second tap that arrives right after the first.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.all_btn:
                // Fills the field with the cap; the watcher then recomputes the sums.
                buyNumberEdit.setText("" + maxBuyNumber);
                break;
            case R.id.Investment_btn_layout:
                // Buying requires, in order, a login, a non-empty field with a nonzero count, and
                // a verified identity. Each failed check shows its own dialog or toast and stops
                // there.
                if (AccountManager.getInstance().isAuthenticated()) { // 已经登陆
                    if (!buyNumberEdit.getText().toString().equals("") && buyNumber != 0L) {
                        if (AccountManager.getInstance().getUser().verified) { // 已实名
                            // Passes the product and count as a ProductOrder under "order"; the
                            // result comes back to the activity with request code 1000.
                            Intent intent = new Intent(activity, BuyProductActivity.class);
                            ProductOrder productOrder = new ProductOrder();
                            productOrder.regularProductInfo = productInfo;
                            productOrder.buyNumber = buyNumber;
                            intent.putExtra("order", productOrder);
                            activity.startActivityForResult(intent, 1000);

                        } else { // 未实名
                            CommonUtils.showIdVerifyDialog(activity);
                        }
                    } else { // 请输入购买份额
                        DialogHelper.showToast(activity, "请输入购买份额");
                    }
                } else { // 未登录
                    // When not logged in, shows a two-button dialog: cancel dismisses it and login
                    // opens LoginActivity. A later LOGIN event then rebinds this fragment.
                    tipDialog = DialogHelper.showTwoButtonDialog(activity, "温馨提示", "您还未登录，请先去登录", "取消", new View.OnClickListener() {
                        @Instrumented
                        @Override
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            tipDialog.dismiss();
                        }
                    }, "登录", new View.OnClickListener() {
                        @Instrumented
                        @Override
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            startActivity(new Intent(activity, LoginActivity.class));
                        }
                    });
                }
                break;
                default:
                break;
        }
    }

    /**
     * 获取产品信息
     */
    private void requestProductInfo() {
        // Reloads the product. On success it rebinds, posts EventProductUpdate with the result
        // under KEY_TRANS so other subscribers get the same data, and ends the refresh spinner. On
        // error only the spinner ends. The isAdded checks skip UI work once the fragment is
        // detached.
        ProductService.getInstance().fetchCurrentRegularProduct(new BaseCallback<RegularProductInfo>() {
            @Override
            public void onResult(RegularProductInfo result) {
                if (isAdded()) {
                    bindProduct(result);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_TRANS", result);
                    EventBus.getDefault().post(new EventProductUpdate(bundle));
                    pullRefreshView.onRefreshComplete();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (isAdded()) {
                    pullRefreshView.onRefreshComplete();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        // Matches the register call in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View findView(int id) {
        // A view not found in the fragment's own layout is looked up in the host activity, but
        // only while the fragment is attached.
        View view = super.findView(id);
        if (view == null && isAdded()) {
            return getActivity().findViewById(id);
        } else {
            return view;
        }
    }


    @Override
    public View getScrollTarget() {
        // Gives ConnectView the NestedScrollView as this fragment's scrollable content.
        return scrollView;
    }
}
