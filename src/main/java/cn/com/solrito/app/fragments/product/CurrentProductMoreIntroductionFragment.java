/*
 * Shows the terms of one flexible-access product, such as rate, total amount, unit price, purchase
 * limits and interest start date, from a RegularProductInfo. The product comes from the arguments
 * or the saved state under "KEY_TRANS". An EventProductUpdate posted on the default EventBus
 * replaces it, and the handler runs on the main thread. The fragment registers with the bus in
 * initViews and unregisters in onDestroy. initData and every accepted event call bindData, which
 * redraws all the fields.
 */
package cn.com.solrito.app.fragments.product;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.events.EventProductUpdate;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.util.NumberFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurrentProductMoreIntroductionFragment extends BaseFragment {
    private TextView cycleText;
    private TextView interestRateText;
    private TextView totalMoneyText;
    private TextView guaranteeWayText;
    private TextView unitPriceText;
    private TextView minNumberText;
    private TextView maxNumberText;
    private TextView qixiDateText;
    private TextView maxBuyNumberText;
    private TextView compoundYieldText;

    /**
     * bindData dereferences this field on every call, so it must be set before the first bind.
     */
    private RegularProductInfo productInfo;

    @Override
    public int getLayoutId() {
        return R.layout.current_product_moreintroduction;
    }


    public static CurrentProductMoreIntroductionFragment newInstance(RegularProductInfo product) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_TRANS", product);

        CurrentProductMoreIntroductionFragment fragment = new CurrentProductMoreIntroductionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        // Registration happens here and is undone in onDestroy. An event can therefore arrive only
        // after the text views below have been found.
        EventBus.getDefault().register(this);
        cycleText = (TextView) findView(R.id.cycle);
        interestRateText = (TextView) findView(R.id.interest_rate);
        totalMoneyText = (TextView) findView(R.id.totalMoney);
        guaranteeWayText = (TextView) findView(R.id.guaranteeWay);
        unitPriceText = (TextView) findView(R.id.Unit_Price);
        qixiDateText = (TextView) findView(R.id.qixidate);
        minNumberText = (TextView)findView(R.id.minNumber);
        maxNumberText = (TextView)findView(R.id.maxNumber);
        maxBuyNumberText = (TextView)findView(R.id.max_buynumber);
        compoundYieldText = (TextView) findView(R.id.compoundYield);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("KEY_TRANS", productInfo);
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventProductUpdate event) {
        // Events with no params, or with no product under "KEY_TRANS", are ignored and the current
        // display is kept.
        if (event.params != null && event.params.getSerializable("KEY_TRANS") != null) {
            productInfo = (RegularProductInfo) event.params.getSerializable("KEY_TRANS");
            bindData();
        }
    }

    public void bindData() {
        CommonConfig config = ConfigManager.getInstance().getCommonConfig();
        // A non-empty configured date is shown as it is. Otherwise ConfigManager is asked
        // asynchronously, and its answer is shown with the "起息" suffix added.
        if (config.qixiDate != null && !config.qixiDate.isEmpty()) {
            qixiDateText.setText(config.qixiDate);
        } else {
            ConfigManager.getInstance().checkYemWorkDay(new ConfigManager.ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    qixiDateText.setText(result + "起息");
                }
            });
        }
        cycleText.setText("灵活存取");
        interestRateText.setText(NumberFormatter.formatFen(productInfo.yield) + "%");
        // The amount is divided by 100 before display. With integer fields the fraction is
        // dropped, so 12345 would show as "123元".
        totalMoneyText.setText(productInfo.financingSumAmount / 100L + "元");
        guaranteeWayText.setText("承兑汇票质押 ");
        unitPriceText.setText(productInfo.unitPrice / 100L + "元/份");
        //最小购买份数为1
        minNumberText.setText("1");
        //最大购买份数
        if (productInfo.repaid || productInfo.soldOut) {
            maxNumberText.setText("0");
        } else {
            // Remaining shares are the unpaid part of the financing amount divided by the unit
            // price. For example, (100000 − 25000) / 1000 gives 75. A repaid or sold-out product
            // shows 0 without doing this division.
            maxNumberText.setText((productInfo.financingSumAmount - productInfo.paidAmount) / productInfo.unitPrice + "");
        }
        //预期复利收益率
        compoundYieldText.setText(NumberFormatter.formatFen(productInfo.compoundYield) + "%");
        // The compound-yield row is shown only while the common config's switchYem2 is on;
        // otherwise it is removed from the layout.
        if (ConfigManager.getInstance().getCommonConfig().switchYem2) {
            findView(R.id.compoundYield_layout).setVisibility(View.VISIBLE);
            compoundYieldText.setText(NumberFormatter.formatFen(productInfo.compoundYield) + "%");
        } else {
            findView(R.id.compoundYield_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The saved state takes priority over the arguments, so a product updated by an event
        // before rotation survives the restart.
        if (savedInstanceState != null) {
            productInfo = (RegularProductInfo) savedInstanceState.getSerializable("KEY_TRANS");
        } else {
            productInfo = (RegularProductInfo) getArguments().getSerializable("KEY_TRANS");
        }
        bindData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
