/*
 * Shows an order's lifecycle records as a vertical timeline list, one inflated row per record with
 * its views cached in OrderWaterViewHolder. Binding adjusts the top connector and end line by
 * position so the first and last rows frame the timeline, then fills in the order number, amount,
 * day and trade code.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.OrderLifecycleRecord;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.NumberFormatter;

import java.util.List;

public class OrderWaterAdapter extends BaseRecyclerAdapter<OrderLifecycleRecord, RecyclerView.ViewHolder> {

    public OrderWaterAdapter(Context context, List<OrderLifecycleRecord> dataset) {
        super(context, dataset);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderWaterViewHolder(inflater.inflate(R.layout.order_water_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OrderLifecycleRecord entity = items.get(position);
        if (entity != null) {
            OrderWaterViewHolder viewHolder = (OrderWaterViewHolder) holder;
            // The LayoutParams object is changed in place; both branches set the margin, so a
            // recycled row never keeps the first row's zero inset or another row's 15 dp inset.
            LinearLayout.LayoutParams parmas = (LinearLayout.LayoutParams) viewHolder.lineTop.getLayoutParams();
            if (position == 0) {
                parmas.setMargins(0, 0, 0, 0);
                viewHolder.topView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topView.setVisibility(View.GONE);
                parmas.setMargins((int) DensityUtils.dpToPx(context, 15f), 0, 0, 0);
            }

            // The bottom line appears only on the last row, closing the timeline.
            if (position == items.size() - 1) {
                viewHolder.lineBottom.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lineBottom.setVisibility(View.GONE);
            }
            viewHolder.nameText.setText(entity.orderNo);
            // The amount is divided by 100 in floating point before formatting, so 12345 becomes
            // 123.45, followed by the yuan unit.
            viewHolder.moneyText.setText(NumberFormatter.formatMoney(entity.amount * 1.0 / 100) + "元");
            viewHolder.timeText.setText(DateUtil.toIsoDay(entity.transactionTime));
            // Concatenating with an empty string hands setText a String, so a numeric code is
            // displayed as text and never looked up as a resource id.
            viewHolder.tradeCodeText.setText("" + entity.tradeCode);
        }
    }

    public static class OrderWaterViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;
        public final TextView moneyText;
        public final TextView timeText;
        public final View lineTop;
        public final View topView;
        public final View lineBottom;
        public final TextView tradeCodeText;

        public OrderWaterViewHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.name_text);
            this.moneyText = (TextView) itemView.findViewById(R.id.money_text);
            this.timeText = (TextView) itemView.findViewById(R.id.time_text);
            this.lineTop = itemView.findViewById(R.id.line_top);
            this.topView = itemView.findViewById(R.id.top_view);
            this.lineBottom = itemView.findViewById(R.id.line_bottom);
            this.tradeCodeText = (TextView) itemView.findViewById(R.id.trade_code_text);
        }
    }
}
