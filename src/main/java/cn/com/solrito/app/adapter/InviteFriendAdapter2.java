/*
 * Renders invited-friend rows from a single layout: masked phone, invite count, registration date,
 * status and reward. onCreateViewHolder inflates the row, and InviteFriendViewHolder caches its
 * views. onBindViewHolder greys the phone and status when the status text equals the expired
 * string and sets them black otherwise, so recycled rows never keep the wrong colour.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.httpResponse.InviteInfoResponse;
import cn.com.solrito.common.BaseRecyclerAdapter;

import java.util.List;

import static cn.com.solrito.app.net.CommonUtils.maskPhoneNumber;
import static cn.com.solrito.common.util.DateUtil.formatToIsoDate;
import static cn.com.solrito.common.util.NumberFormatter.formatFen;

public class InviteFriendAdapter2
        extends BaseRecyclerAdapter<InviteInfoResponse, RecyclerView.ViewHolder> {
    private Context context;

    public InviteFriendAdapter2(Context context, List<InviteInfoResponse> list) {
        super(context, list);
        this.context=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder reusableViewHolder;

        reusableViewHolder = new InviteFriendViewHolder(inflater
                .inflate(R.layout.invitedfriend_list_item_layout, parent, false));
        return reusableViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final InviteInfoResponse item = items.get(position);
        // A null entry skips binding, leaving a recycled holder with its earlier content.
        if (item!= null) {
            InviteFriendViewHolder delegate = ((InviteFriendViewHolder)
                    holder);
            // equals is called on inviteeStatus, so every non-null entry needs a non-null status.
            // The match is on the exact text 已过期 (expired).
            if (item.inviteeStatus.equals("已过期")) {
                delegate.phoneText .setTextColor(context.getResources().getColor(R
                        .color.tc4));
                delegate.stateText.setTextColor(context.getResources().getColor(R
                        .color.tc4));
            } else {
                // This reset is needed because holders are recycled; without it, an expired row's
                // grey would carry over to a later row.
                delegate.phoneText .setTextColor(context.getResources().getColor(R
                        .color.black_1));
                delegate.stateText.setTextColor(context.getResources().getColor(R
                        .color.black_1));
            }
            delegate.phoneText .setText(maskPhoneNumber(item
                    .inviteeCellphone));
            // Concatenating inside 他邀请了…人 (he invited … people) turns the count into text, so it
            // is never taken as a resource id.
            delegate.inviteCountText.setText("他邀请了"+item.inviteeInviteCount +"人");
            delegate.registerDateText.setText(formatToIsoDate(item.inviteeRegisterTime));
            delegate.stateText.setText(item.inviteeStatus);
            // The formatted reward is wrapped as 获得…元奖励 (earned … yuan reward).
            delegate.earningsText.setText("获得"+formatFen(item.rewardAmount)+"元奖励");
        }
    }


    public static class InviteFriendViewHolder extends RecyclerView.ViewHolder {

        public final TextView phoneText;
        public final TextView inviteCountText;
        public final TextView stateText;
        public final TextView registerDateText;
        public final TextView earningsText;

        public InviteFriendViewHolder(View itemView) {
            super(itemView);
            phoneText= (TextView)
                    itemView.findViewById(R.id.invited_friend_phone);
            inviteCountText=(TextView) itemView.findViewById(R.id.invited_friend_invitednum);
            stateText=(TextView)itemView.findViewById(R.id.invited_friend_state);
            registerDateText=(TextView)itemView.findViewById(R.id.invited_friend_registerdate);
            earningsText=(TextView)itemView.findViewById(R.id.accumulated_earnings_text);
        }
    }
}
