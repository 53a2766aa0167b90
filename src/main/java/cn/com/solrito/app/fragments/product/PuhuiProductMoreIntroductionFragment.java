/*
 * Fills a fixed set of text views from one RegularProductInfo. On first creation the product comes
 * from the arguments; after recreation it comes from the saved state, which onSaveInstanceState
 * writes under the same key. Amounts are divided by 100 before the 元 unit is added, dates go
 * through DateUtil.toDashDateOrSelf, and a configured string can replace the value-date wording.
 */
package cn.com.solrito.app.fragments.product;

import android.os.Bundle;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.IssueProductPuHuiZhongYinCar;
import cn.com.solrito.app.bean.IssueProductPuHuiZhongYinHouse;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.NumberFormatter;

/**
 * Tab 0 of a puhui product's introduction: the project (name, issue, amount raised, unit price,
 * value-date mode, settle and repayment dates) and its collateral, a car or a house.
 * The product travels as a Serializable under "KEY_TRANS" in the arguments and the saved state.
 */
public class PuhuiProductMoreIntroductionFragment extends BaseFragment {
    /**
     * Set once in initData and read back by onSaveInstanceState.
     */
    private RegularProductInfo productInfo;
    private TextView productNameView;
    private TextView issueNoView;
    private TextView financingSumView;
    private TextView unitPriceView;
    private TextView valueDateModeView;
    private TextView settleDateView;
    private TextView repaidTimeView;
    private TextView guaranteeView;
    private TextView collateralView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_puhui_product_more_introduction;
    }

    /**
     * Builds the fragment with the product in its arguments; no other setup happens here.
     */
    public static PuhuiProductMoreIntroductionFragment newInstance(RegularProductInfo info) {
        Bundle b = new Bundle();
        b.putSerializable("KEY_TRANS", info);
        PuhuiProductMoreIntroductionFragment fragment = new PuhuiProductMoreIntroductionFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void initViews() {
        productNameView = (TextView) findView(R.id.product_name_text);
        issueNoView = (TextView) findView(R.id.issue_no_text);
        financingSumView = (TextView) findView(R.id.financing_sum_text);
        unitPriceView = (TextView) findView(R.id.unit_price_text);
        valueDateModeView = (TextView) findView(R.id.value_date_mode_text);
        settleDateView = (TextView) findView(R.id.settle_date_text);
        repaidTimeView = (TextView) findView(R.id.repaid_time_text);
        guaranteeView = (TextView) findView(R.id.guarantee_text);
        collateralView = (TextView) findView(R.id.collateral_text);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the saved state under the same key that initData reads.
        outState.putSerializable("KEY_TRANS", productInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Saved state wins over the arguments. Either way productInfo must not be null, since the
        // lines below read it without a check.
        if (savedInstanceState != null) {
            productInfo = (RegularProductInfo) savedInstanceState.getSerializable("KEY_TRANS");
        } else {
            productInfo = (RegularProductInfo) getArguments().getSerializable("KEY_TRANS");
        }

        productNameView.setText(productInfo.productName);
        // For issue 3 the text reads 第3期.
        issueNoView.setText("第" + productInfo.issueNo + "期");
        // Both amounts are divided by 100 before the unit is appended.
        financingSumView.setText(productInfo.financingSumAmount / 100 + "元");
        unitPriceView.setText(productInfo.unitPrice / 100 + "元/份");

        // Same wording as the puhui detail page: the configured text wins, else from valueDays.
        String qixiStyle = ConfigManager.getInstance().getCommonConfig().phQixiStyle;
        // An empty configured string counts as unset. Example: with no config, valueDays 2 shows
        // T+2计息 and valueDays 0 shows 当日起息.
        if (qixiStyle != null && !qixiStyle.isEmpty()) {
            valueDateModeView.setText(qixiStyle);
        } else if (productInfo.valueDays == 0) {
            valueDateModeView.setText("当日起息");
        } else {
            valueDateModeView.setText("T+" + productInfo.valueDays + "计息");
        }
        settleDateView.setText(DateUtil.toDashDateOrSelf(productInfo.settleDate));
        repaidTimeView.setText(DateUtil.toDashDateOrSelf(productInfo.repaymentDeadline));

        // A car request means a car loan; otherwise the product is a house loan.
        IssueProductPuHuiZhongYinCar car = productInfo.issueProductPuHuiZhongYinCarRequest;
        IssueProductPuHuiZhongYinHouse house = productInfo.issueProductPuHuiZhongYinHouseRequest;
        // Car data takes precedence even if house data is also present.
        if (car != null) {
            guaranteeView.setText("车辆抵押");
            // Only evaluatingPrice goes through formatFen; brand, vehicle info and car age are
            // shown as received.
            collateralView.setText("车辆品牌：" + car.carBrand + " " + car.vehicleInfo
                    + "\n车龄：" + car.numberOfYear + "年"
                    + "\n评估价值：" + NumberFormatter.formatFen(car.evaluatingPrice) + "元");
        } else {
            guaranteeView.setText("房产抵押");
            // With neither request the guarantee still reads 房产抵押, and the collateral text is left
            // unset.
            if (house != null) {
                collateralView.setText("房产地址：" + house.realtyCollateralAddress
                        + "\n房屋面积：" + house.realtyCollateralArea + "㎡");
            }
        }
    }
}
