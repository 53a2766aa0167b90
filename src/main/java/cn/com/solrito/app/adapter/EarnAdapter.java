/*
 * Lists InvestJbyResponse entries as a vertical timeline; each row shows an amount from
 * NumberFormatter.formatFen with the suffix '元' and a day from DateUtil.toIsoDay. Row decoration
 * depends on position. The first row shows topView and starts lineTop at the left edge. Later rows
 * hide topView and indent lineTop by 15dp, and only the last row shows lineBottom.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.httpResponse.InvestJbyResponse;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.NumberFormatter;

import java.util.List;

public class EarnAdapter extends BaseRecyclerAdapter<InvestJbyResponse, RecyclerView.ViewHolder> {

    public EarnAdapter(Context context, List<InvestJbyResponse> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EarnViewHolder(inflater.inflate(R.layout.cumulative_earn_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        InvestJbyResponse history = items.get(position);

        if (history != null) {
            EarnViewHolder viewHolder = (EarnViewHolder) holder;

            // The cast requires lineTop's parent to be a LinearLayout. The margins are changed on
            // the view's existing LayoutParams object, so both branches must set them for recycled
            // rows.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.lineTop.getLayoutParams();
            if (position == 0) {
                layoutParams.setMargins(0, 0, 0, 0);
                viewHolder.topView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.topView.setVisibility(View.GONE);
                // The 15dp indent is converted to pixels by DensityUtils.dpToPx and truncated to
                // an int.
                layoutParams.setMargins((int) DensityUtils.dpToPx(context,15f),0,0,0);
            }
            //底部
            if (position == items.size() - 1) {
                viewHolder.lineBottom.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lineBottom.setVisibility(View.GONE);
            }


            viewHolder.moneyText.setText(NumberFormatter.formatFen(history.amount) + "元");
            viewHolder.timeText.setText(DateUtil.toIsoDay(history.resultTime));

        }

    }

    public static class EarnViewHolder extends RecyclerView.ViewHolder {
        public final TextView timeText, moneyText;
        public final View topView, lineTop, lineBottom;

        public EarnViewHolder(View view) {
            super(view);
            moneyText = (TextView) view.findViewById(R.id.money_text);
            timeText = (TextView) view.findViewById(R.id.time_text);
            lineTop = view.findViewById(R.id.line_top);
            topView = view.findViewById(R.id.top_view);
            lineBottom = view.findViewById(R.id.line_bottom);
        }
    }
}
