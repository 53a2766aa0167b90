/*
 * Shows investment order rows, followed by a footer whose kind depends on the load state.
 * getItemViewType compares each entry by identity with the LoadState markers: loading gives type
 * 1, load complete gives 2, and anything else gives 0. onCreateViewHolder inflates the footer
 * layout for types 1 and 2 (rewriting its text for 2) and the order layout for 0. onBindViewHolder
 * fills only type 0 rows, and getItems exposes the backing list through
 * LoadRecyclerViewWrapper.ItemProvider.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.httpResponse.JBYProductOrderResponse;
import cn.com.solrito.app.net.LoadState;
import cn.com.solrito.app.view.LoadRecyclerViewWrapper;
import cn.com.solrito.common.BaseRecyclerAdapter;

import java.util.List;

import static cn.com.solrito.common.util.DateUtil.formatToIsoMinute;
import static cn.com.solrito.common.util.HtmlUtils.fromHtml;
import static cn.com.solrito.common.util.StringUtils.firstChar;

public class InvestmentRecordAdapter
        extends BaseRecyclerAdapter<JBYProductOrderResponse,
        RecyclerView
                .ViewHolder>
        implements LoadRecyclerViewWrapper.ItemProvider {
    public InvestmentRecordAdapter(Context context,
                                   List<JBYProductOrderResponse> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // The result is compared with ==, so only the marker instances themselves count as
        // footers.
        Object item = getItem(position);
        if (item == LoadState.TYPE_LOADING) {
            return 1;
        } else if (item==LoadState.TYPE_LOAD_COMPLETE){
            return 2;
        } else{
            return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder reusableViewHolder;
        if (1 == viewType) {
            reusableViewHolder = new ProductOrderAdapter.LoadFooterHolder(inflater
                    .inflate(R.layout.listview_load_footer, parent, false));
        } else if (2 == viewType) {
            // The complete footer reuses the loading footer layout and only swaps its text, so
            // both footer kinds share ProductOrderAdapter.LoadFooterHolder.
            View view = inflater.inflate(R.layout.listview_load_footer, parent,
                    false);
            TextView fooerTV = (TextView) view.findViewById(R.id.footer_tv);
            fooerTV.setText(R.string.listview_loading_complete);
            reusableViewHolder = new ProductOrderAdapter.LoadFooterHolder(view);
        } else {
            reusableViewHolder = new InvestmentRecordViewHolder(inflater
                    .inflate(R.layout.puhui_investment_record_item, parent,
                            false));
        }
        return reusableViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
        // Footer rows (types 1 and 2) need no binding; their content is fixed when they are
        // created.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            JBYProductOrderResponse item = items.get(position);
            InvestmentRecordViewHolder delegate = ((InvestmentRecordViewHolder)
                    holder);
            // Appending "" makes this a String; a bare int passed to setText would be read as a
            // string resource id.
            delegate.serialNumberText.setText(item.jbyProductOrderJbyResponse.number+"");
            // The full name is set first, so any sex value other than 1 or 2 keeps it. For 1 and 2
            // the switch replaces it with the first character plus 先生 (Mr) or 女士 (Ms).
            delegate.nameText.setText(item.jbyProductOrderJbyResponse.userInfos.realName);
            switch (item.jbyProductOrderJbyResponse.userInfos.sex) {
                case  0 :
                    delegate.nameText.setText(item.jbyProductOrderJbyResponse.userInfos.realName);
                    break;
                case  1 :
                    delegate.nameText.setText(firstChar(item.jbyProductOrderJbyResponse.userInfos.realName) + "先生");
                    break;
                case  2 :
                    delegate.nameText.setText(firstChar(item.jbyProductOrderJbyResponse.userInfos.realName) + "女士");
                    break;
            }
            // Integer division by 100L drops the remainder: an amount of 12345 shows as 123,
            // coloured by the font tag and followed by three non-breaking spaces and 元.
            delegate.moneyText.setText(fromHtml("<font color=\"#ff6612\">"+item.jbyProductOrderJbyResponse.amount / 100L+
                    "</font>&nbsp;&nbsp;&nbsp;元"));
            delegate.dateText.setText(fromHtml("<font color=\"#666666\">"+formatToIsoMinute(item.jbyProductOrderJbyResponse.resultTime)+"</font>"));
        }
    }


    @Override
    public List getItems() {
        // Returns the list field itself rather than a copy, so changes made through it change what
        // the adapter shows.
        return items;
    }

    public static class InvestmentRecordViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;
        public final TextView moneyText;
        public final TextView dateText;
        public final TextView serialNumberText;

        public InvestmentRecordViewHolder(View itemView) {
            super(itemView);
            nameText= (TextView)
                    itemView.findViewById(R.id.name_text);
            moneyText=(TextView) itemView.findViewById(R.id.investment_money);
            dateText= (TextView) itemView.findViewById(R.id.investment_date);
            serialNumberText= (TextView) itemView.findViewById(R.id.serial_number_text);
        }
    }

}
