/*
 * Lists sign-in reward transactions, one row per TransactionRecordRewardResponse showing its
 * transaction time and formatted amount. onCreateViewHolder inflates sign_record_item into a
 * SignRecordViewHolder, and onBindViewHolder fills that holder's cached views for each position.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.httpResponse.TransactionRecordRewardResponse;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.util.NumberFormatter;

import java.util.List;

public class SignRecordAdapter extends BaseRecyclerAdapter<TransactionRecordRewardResponse,RecyclerView.ViewHolder> {
    public SignRecordAdapter(Context context, List<TransactionRecordRewardResponse> datas) {
        super(context, datas);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SignRecordViewHolder(inflater.inflate(R.layout.sign_record_item, parent, false));
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransactionRecordRewardResponse reward = items.get(position);
        if (reward!=null){
            SignRecordViewHolder signViewHolder = (SignRecordViewHolder) holder;
            signViewHolder.timeText.setText(cn.com.solrito.common.util.DateUtil.formatToIsoDate(reward.transactionTime));
            signViewHolder.moneyText.setText(NumberFormatter.formatFen(reward.amount));
            // Only the final row shows bottomView: with 5 items, position 4 shows it and positions
            // 0 to 3 hide it. The explicit GONE is needed because a holder that once showed the
            // last row can be reused for another position.
            if (position == items.size()-1){
                signViewHolder.bottomView.setVisibility(View.VISIBLE);
            }else{
                signViewHolder.bottomView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Looks up the three child views once per inflated row, so binding does no view searches.
     */
    public static class SignRecordViewHolder extends RecyclerView.ViewHolder {
        public final TextView timeText;
        public final TextView moneyText;
        public final View bottomView;
        public SignRecordViewHolder(View itemView) {
            super(itemView);
            this.timeText = (TextView)itemView.findViewById(R.id.time_text);
            this.moneyText = (TextView)itemView.findViewById(R.id.money_text);
            this.bottomView = itemView.findViewById(R.id.bottom_view);
        }
    }
}
