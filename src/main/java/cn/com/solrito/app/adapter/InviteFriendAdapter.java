/*
 * Binds a list of RecommendFriendInfo entries into rows of R.layout.invite_item, showing nickname,
 * level, a reward line and an avatar. Taps on a row's accept view are reported by position to an
 * optional OnInviteClickListener. The items list, context and inflater come from
 * BaseRecyclerAdapter. showRewards is read on every bind, so setShowRewards affects only rows
 * bound after the call.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.RecommendFriendInfo;
import cn.com.solrito.common.BaseRecyclerAdapter;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 邀请好友的列表
 */

public class InviteFriendAdapter extends BaseRecyclerAdapter<RecommendFriendInfo,
        RecyclerView.ViewHolder> {

    /**
     * Controls whether rewardsText is visible. It defaults to false, so the reward line stays
     * hidden until setShowRewards(true) is called and the rows are bound again.
     */
    private boolean showRewards;
    /**
     * Can be set directly or through setListener. It may stay null, in which case a tap on the
     * accept view only reaches VdsAgent.onClick.
     */
    public OnInviteClickListener listener;

    public void setShowRewards(boolean showRewards) {
        this.showRewards = showRewards;
    }

    public InviteFriendAdapter(Context context, List<RecommendFriendInfo> items) {
        super(context, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InviteFriendHolder(inflater.inflate(R.layout.invite_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null entry skips the whole bind, so a recycled holder keeps the texts, avatar and
        // click listener of the item it showed before.
        RecommendFriendInfo info = items.get(position);
        if (info != null) {
            InviteFriendHolder h = (InviteFriendHolder) holder;
            h.nameText.setText(info.nickName != null ? info.nickName : "");
            // Concatenating with "" passes text to setText. A bare int there would be taken as a
            // string-resource id.
            h.levelText.setText(info.level + "");
            h.rewardsText.setText("发送好友" + info.sendRewardCount + "奖励");
            h.rewardsText.setVisibility(showRewards ? View.VISIBLE : View.GONE);

            // Resolves a drawable named "header_" plus pId at runtime; pId 3, for example, looks
            // up header_3. getIdentifier returns 0 when no such drawable exists, which sends the
            // row to the header_1 fallback.
            int id = context.getResources().getIdentifier("header_" + info.pId, "drawable", context.getPackageName());
            if (id > 0) {
                h.avatarImage.setImageResource(id);
            } else {
                h.avatarImage.setImageResource(R.drawable.header_1);
            }

            // Each bind replaces the holder's previous listener. position is captured as final, so
            // the reported index is the position the row had when it was bound.
            h.acceptText.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onInviteClick(position);
                    }
                }
            });


        }
    }


    /**
     * Finds the five child views once per inflated row so that later binds reuse them.
     */
    public static class InviteFriendHolder extends RecyclerView.ViewHolder {

        public final TextView nameText;
        public final ImageView avatarImage;
        public final TextView acceptText;
        public final TextView levelText;
        public final TextView rewardsText;

        public InviteFriendHolder(View convertView) {
            super(convertView);
            nameText = (TextView) convertView.findViewById(R.id.name_text);
            avatarImage = (ImageView) convertView.findViewById(R.id.avatar_image);
            acceptText = (TextView) convertView.findViewById(R.id.accept_text);
            levelText = (TextView) convertView.findViewById(R.id.level_text);
            rewardsText = (TextView) convertView.findViewById(R.id.rewards_text);
        }
    }

    public void setListener(OnInviteClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position of the row whose accept view was tapped.
     */
    public interface OnInviteClickListener {
        void onInviteClick(int position);
    }
}
