/*
 * Fills a list of risk-measure entries for one RegularProductInfo. The entries come from the
 * ProductRiskBean held by ConfigManager. Which list is used depends on the product category, the
 * CommonConfig category lists, and the PRC_ARG or KEY_PUHUI_POSITION integers in the fragment
 * arguments. For category 100000030, the entry texts are first copied with the tWorkDay and
 * feeYield tokens filled in from the product. ProductRiskAdapter then shows titles from the
 * entries, and text from those copies or, without them, from the entries themselves.
 */
package cn.com.solrito.app.fragments.product;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.BaseProduct;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.ProductRiskBean;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.pullrefresh.PullToRefreshView;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.view.MaxHeightListView;

import java.util.ArrayList;
import java.util.List;

public class RegularProductRiskFragment extends BaseFragment
        implements PullToRefreshView.FooterRefreshListener, PullToRefreshView.HeaderRefreshListener {

    private MaxHeightListView measuresListView;
    private PullToRefreshView refreshView;
    /**
     * Taken from ConfigManager on each initData call, not saved with the instance state.
     */
    private ProductRiskBean productRisk;
    private RegularProductInfo productInfo;

    @Override public int getLayoutId() {
        return R.layout.risk_measures_layout;
    }

    public static RegularProductRiskFragment newInstance(RegularProductInfo info) {
        Bundle b = new Bundle();
        b.putSerializable("KEY_TRANS", info);
        RegularProductRiskFragment fragment = new RegularProductRiskFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override protected void initViews() {

        measuresListView = (MaxHeightListView) findView(R.id.content);
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("KEY_TRANS", productInfo);
        super.onSaveInstanceState(outState);
    }

    /**
     * The product comes from the saved state if present, otherwise from the arguments. The list
     * choices below read the arguments in both cases, since a recreated fragment keeps them.
     */
    @Override protected void initData(Bundle save) {
        if (save != null) {
            productInfo = (RegularProductInfo) save.getSerializable("KEY_TRANS");
        } else {
            productInfo = (RegularProductInfo) getArguments().getSerializable("KEY_TRANS");
        }

        productRisk = ConfigManager.getInstance().getProductRisk();
        // If either source is null, the method returns with no adapter set, leaving the list
        // empty.
        if (productRisk == null || productInfo == null) return;
        CommonConfig config = ConfigManager.getInstance().getCommonConfig();

        // For this category, PRC_ARG picks between yem and yemquestion. Bundle.getInt returns 0
        // for an absent key, and newInstance stores only KEY_TRANS, so without a caller-added
        // value neither branch runs.
        if (productInfo.productCategory == 100000030) {
            if (getArguments().getInt("PRC_ARG") == 1) {
                List<BaseProduct> yem = productRisk.yem;
                List<String> contents = new ArrayList<String>();
                for (BaseProduct p : yem) {
                    // The placeholders are replaced in copies of the contents, so the BaseProduct
                    // objects held by ConfigManager keep their tokens for later binds.
                    // For example, tWorkDay 3 turns the token into "3", and feeYield becomes the
                    // formatFen result plus "%".
                    contents.add(p.content.replace("tWorkDay", "" + productInfo.tWorkDay)
                            .replace("feeYield", NumberFormatter.formatFen(productInfo.feeYield) + "%"));
                }
                // The adapter keeps the original list for count and titles. The substituted texts
                // are attached separately and looked up by the same index.
                ProductRiskAdapter adapter = new ProductRiskAdapter(yem);
                adapter.contents = contents;
                measuresListView.setAdapter(adapter);
            } else if (getArguments().getInt("PRC_ARG") == 2) {
                List<BaseProduct> yemquestion = productRisk.yemquestion;
                List<String> contents = new ArrayList<String>();
                // Same token substitution as the yem branch, applied to yemquestion.
                for (BaseProduct p : yemquestion) {
                    contents.add(p.content.replace("tWorkDay", "" + productInfo.tWorkDay)
                            .replace("feeYield", NumberFormatter.formatFen(productInfo.feeYield) + "%"));
                }
                ProductRiskAdapter adapter = new ProductRiskAdapter(yemquestion);
                adapter.contents = contents;
                measuresListView.setAdapter(adapter);
            }
        } else {
            // Membership is tested in the order yinProducts, shangProducts, puhuiProducts. A
            // category found in none of them falls through to yhzq.
            if (config.yinProducts.contains(productInfo.productCategory)) { //银企众盈
                measuresListView.setAdapter(new ProductRiskAdapter(productRisk.yqzy));
            } else if (config.shangProducts.contains(productInfo.productCategory)) { //商融保盈
                measuresListView.setAdapter(new ProductRiskAdapter(productRisk.srby));
            } else if (config.puhuiProducts.contains(productInfo.productCategory)) {
                // KEY_PUHUI_POSITION 0 selects the house or car list, and 1 selects the matching
                // risk list. An absent key reads as 0.
                if (getArguments().getInt("KEY_PUHUI_POSITION") == 0) {
                    // The house request is checked before the car request. If both are null, no
                    // adapter is set.
                    if (productInfo.issueProductPuHuiZhongYinHouseRequest != null) { // 房产
                        measuresListView.setAdapter(new ProductRiskAdapter(productRisk.phzy.house));
                    } else if (productInfo.issueProductPuHuiZhongYinCarRequest != null) {
                        measuresListView.setAdapter(new ProductRiskAdapter(productRisk.phzy.car));
                    }
                } else if (getArguments().getInt("KEY_PUHUI_POSITION") == 1) {
                    if (productInfo.issueProductPuHuiZhongYinHouseRequest != null) { // 房产
                        measuresListView.setAdapter(new ProductRiskAdapter(productRisk.phzy.houseRisk));
                    } else if (productInfo.issueProductPuHuiZhongYinCarRequest != null) {
                        measuresListView.setAdapter(new ProductRiskAdapter(productRisk.phzy.carRisk));
                    }
                }
            } else {
                measuresListView.setAdapter(new ProductRiskAdapter(productRisk.yhzq));
            }
        }
    }

    @Override public void onRefresh(PullToRefreshView view) {

    }

    @Override public void onLoadMore(PullToRefreshView view) {
        refreshView.onLoadComplete();
    }

    /**
     * getItem and getItemId return fixed values, so the adapter serves only getCount and getView.
     */
    class ProductRiskAdapter extends BaseAdapter {

        private List<BaseProduct> products;
        /**
         * Optional replacement texts, indexed like products; left null except in the category
         * 100000030 branches.
         */
        private List<String> contents;

        public ProductRiskAdapter(List<BaseProduct> products) {
            this.products = products;
        }

        @Override public int getCount() {
            return products.size();
        }

        @Override public Object getItem(int position) {
            return null;
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles row views through the holder kept in the view tag, so findViewById runs only
         * for newly inflated rows.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ProductRiskViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.risk_measures_item_layout, null);
                holder = new ProductRiskViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.measures_title);
                holder.contentView = (TextView) convertView.findViewById(R.id.measures_content);
                holder.bottomView = convertView.findViewById(R.id.bottom_view);
                convertView.setTag(holder);
            } else {
                holder = (ProductRiskViewHolder) convertView.getTag();
            }
            // Set on every bind, because a recycled row may last have been the final row. Only the
            // final position shows the bottom view.
            if (position == products.size() - 1) {
                holder.bottomView.setVisibility(View.VISIBLE);
            } else {
                holder.bottomView.setVisibility(View.GONE);
            }
            holder.titleView.setText(products.get(position).title);
            // With contents set, row 2, for example, shows contents.get(2) under
            // products.get(2).title; the two lists must have the same order and size.
            holder.contentView.setText(contents != null ? contents.get(position) : products.get(position).content);
            return convertView;
        }

        public class ProductRiskViewHolder {

            private TextView titleView;
            private TextView contentView;
            private View bottomView;
        }
    }
}
