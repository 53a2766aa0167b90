/*
 * Lists investment records (ProductOrderBean) followed by a load-more footer. getItemViewType maps
 * each entry to type 0 for a record, 1 for the LoadState.TYPE_LOADING marker and 2 for
 * LoadState.TYPE_LOAD_COMPLETE. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only type-0 rows. Markers are found by identity against
 * getItem(position), so they can sit in the same list as the beans. getItems hands that list to
 * LoadRecyclerViewWrapper through the ItemProvider interface.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.ProductOrderBean;
import cn.com.solrito.app.net.LoadState;
import cn.com.solrito.app.view.LoadRecyclerViewWrapper;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.util.StringUtils;

import java.util.List;

/**
 *普惠项目投资记录列表
 */

public class ProductOrderAdapter extends BaseRecyclerAdapter<ProductOrderBean, RecyclerView.ViewHolder>
        implements LoadRecyclerViewWrapper.ItemProvider {
    /**
     * This is the same list passed to super, kept here so getItems can return it.
     */
    private List<ProductOrderBean> orders;

    public ProductOrderAdapter(Context context, List<ProductOrderBean> orders) {
        super(context, orders);
        this.orders = orders;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Markers are compared with ==, not equals. Any other object is given type 0 and treated
        // as a record.
        if (item == LoadState.TYPE_LOADING) {
            return 1;
        } else if (item == LoadState.TYPE_LOAD_COMPLETE) {
            return 2;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Both footer types reuse listview_load_footer. Type 2 only replaces footer_tv's text with
        // the loading-complete string, and type 1 keeps the layout's own text.
        if (1 == viewType) {
            holder = new LoadFooterHolder(inflater.inflate(R.layout.listview_load_footer,
                    parent, false));
        } else if (2 == viewType) {
            View view = inflater.inflate(R.layout.listview_load_footer,
                    parent, false);
            TextView footerTv = (TextView) view.findViewById(R.id.footer_tv);
            footerTv.setText(R.string.listview_loading_complete);
            holder = new LoadFooterHolder(view);
        } else {
            holder = new InvestmentRecordHolder(inflater.inflate(R.layout.puhui_investment_record_item, parent,
                    false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders have no fields to fill and are not InvestmentRecordHolder, so only type 0
        // reaches the cast and binding below.
        if (getItemViewType(position) == 0) {
            ProductOrderBean info = items.get(position);
            InvestmentRecordHolder investmentRecordHolder = (InvestmentRecordHolder) holder;
            investmentRecordHolder.serialNumberText.setText(info.number + "");

            // sex 0 shows the full realName. sex 1 and 2 show the first character followed by 先生
            // or 女士. Any other value skips setText and leaves the recycled row's previous name.
            switch (info.userInfos.sex) {
                case 0:
                    investmentRecordHolder.nameText.setText(info.userInfos.realName);
                    break;
                case 1:
                    investmentRecordHolder.nameText.setText(StringUtils.firstChar(info.userInfos.realName) + "先生");
                    break;
                case 2:
                    investmentRecordHolder.nameText.setText(StringUtils.firstChar(info.userInfos.realName) + "女士");
                    break;
                default:
                    break;
            }
            // principal is divided by 100 before display; with an integral principal the remainder
            // is dropped, so 150050 shows as 1500. The number is colored and followed by the 元
            // unit after three non-breaking spaces.
            investmentRecordHolder.investmentMoneyText.setText(HtmlUtils.fromHtml("<font color=\"#ff6612\">" + info.principal / 100 + "</font>&nbsp;&nbsp;&nbsp;元"));
            // orderTime is formatted to minute precision by DateUtil.formatToIsoMinute and wrapped
            // in a grey font tag, which HtmlUtils.fromHtml turns into styled text.
            investmentRecordHolder.investmentDateText.setText(HtmlUtils.fromHtml("<font color=\"#666666\">" + DateUtil.formatToIsoMinute(info.orderTime) + "</font>"));

        }
    }

    /**
     * Exposes the backing list required by LoadRecyclerViewWrapper.ItemProvider. It is the same
     * object the adapter binds from, so changes made through it show up in getItem.
     */
    @Override
    public List getItems() {
        return orders;
    }

    /**
     * 加载更多显示ViewHolder
     */
    public static class LoadFooterHolder extends RecyclerView.ViewHolder {
        /**
         * Footer rows carry no fields, because their text is fixed when the view is created.
         */
        public LoadFooterHolder(View convertView) {
            super(convertView);
        }
    }

    public static class InvestmentRecordHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;
        public final TextView investmentMoneyText;
        public final TextView investmentDateText;
        public final TextView serialNumberText;


        public InvestmentRecordHolder(View convertView) {
            super(convertView);
            nameText = (TextView) convertView.findViewById(R.id.name_text);
            investmentMoneyText = (TextView) convertView.findViewById(R.id.investment_money);
            investmentDateText = (TextView) convertView.findViewById(R.id.investment_date);
            serialNumberText = (TextView) convertView.findViewById(R.id.serial_number_text);
        }
    }
}
