/*
 * Shows invitees as expandable rows, with each row's view type taken from the item's own viewType
 * field. Clicking a group row flips its isOpen flag. It then either splices the group's children
 * into the shared items list right after it or removes them, and redraws the whole list. The
 * children come from the group's hashMap under its inviteeCellphone key, while the count in the
 * row text comes from its items list. Bottom divider margins depend on whether the group is open
 * and on whether the row is last.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.httpResponse.InviteInfoResponse;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.StringUtils;
import cn.com.solrito.common.util.SystemUtil;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * Flat list of invitee group rows (type 0) and child rows (type 1). Expanding a group inserts its
 * children directly after it in items.
 */
public class InviteAdapter extends BaseRecyclerAdapter<InviteInfoResponse,
    RecyclerView.ViewHolder> {
    /**
     * Needed to turn the 26dp divider indent into pixels.
     */
    private Context context;

    public InviteAdapter(Context context, List<InviteInfoResponse> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is stored on the data, so group and child items can share one list and one
        // adapter.
        return items.get(position).viewType;
    }

    // view type 0 is an invitee group row, 1 a child row
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new GroupViewHolder(inflater.inflate(R.layout.item_svip_partner, parent, false));
        } else if (viewType == 1) {
            return new ChildViewHolder(inflater.inflate(R.layout.item_svip_partner_child_layout, parent, false));
        }
        // Any other viewType gets the group layout, but onBindViewHolder binds only types 0 and 1,
        // so such a row shows the layout's default content.
        return new GroupViewHolder(inflater.inflate(R.layout.item_svip_partner, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position is captured for the click listener. It stays accurate because expanding or
        // collapsing calls notifyDataSetChanged, which rebinds every row with its new position.
        final int i = position;
        final InviteInfoResponse item = items.get(i);
        if (item == null) {
            return;
        }
        if (item.viewType == 0) {
            final GroupViewHolder viewHolder = (GroupViewHolder) holder;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.allLayout
                .getLayoutParams();
            // Each row is stretched to the screen width.
            layoutParams.width = SystemUtil.getScreenWidth();
            // The current-month reward is shown in a colored span, followed by a slash and the
            // total reward, and both go through formatFen.
            viewHolder.rewardTotalText.setText(HtmlUtils.fromHtml("<font color=\"#ef5640\">" + NumberFormatter.formatFen(item
                .svipCurrentMonthReward) + "</font>/" + NumberFormatter.formatFen(item.svipSumReward) + ""));
            viewHolder.numberText.setText(item.number + "");
            String phone = StringUtils.maskPhone(item.inviteeCellphone);
            // The masked phone is followed by a bracketed invitee count taken from
            // item.items.size(). For example, three sub-items give a count of 3.
            viewHolder.phoneText.setText(phone + "(邀请" + item.items.size() + "人)");
            viewHolder.investmentText.setText(item.inviteeStatus);
            viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The flag is flipped before the list changes, so the rebind that
                    // notifyDataSetChanged triggers already draws the new arrow and divider state.
                    if (item.isOpen) {
                        item.isOpen = (!item.isOpen);
                        collapseItems(i);
                    } else {
                        item.isOpen = (!item.isOpen);
                        expandItems(i);
                    }
                }
            });
            // This runs after setOnClickListener, which makes a view clickable, so a group with no
            // children ends up non-clickable. Its arrow is hidden with INVISIBLE, which keeps the
            // arrow's space so the row does not shift.
            if (item.items.size() == 0) {
                viewHolder.arrowImage.setVisibility(View.INVISIBLE);
                viewHolder.mainLayout.setClickable(false);

            } else {
                viewHolder.arrowImage.setVisibility(View.VISIBLE);
                viewHolder.mainLayout.setClickable(true);
            }
            // An open group with children indents its bottom line by 26dp to line up with the
            // child rows below it. An open childless group or a closed group that is the last row
            // gets a full-width line.
            if (item.isOpen) {
                viewHolder.arrowImage.setImageResource(R.mipmap.ic_arrow_up);
                if (item.items.size() > 0) {
                    LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) viewHolder.bottomLine.getLayoutParams();
                    ps.setMargins((int) DensityUtils.dpToPx(context, 26), 0, 0, 0);
                } else if (item.items.size() == 0 && i == items.size() - 1) {
                    LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) viewHolder.bottomLine.getLayoutParams();
                    ps.setMargins(0, 0, 0, 0);
                }
            } else {
                viewHolder.arrowImage.setImageResource(R.mipmap.ic_arrow_down);
                if (i == items.size() - 1) {
                    LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) viewHolder.bottomLine.getLayoutParams();
                    ps.setMargins(0, 0, 0, 0);
                }
            }

        } else if (item.viewType == 1) {
            ChildViewHolder viewHolder = (ChildViewHolder) holder;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.allLayout
                .getLayoutParams();
            layoutParams.width = SystemUtil.getScreenWidth();
            String phone = StringUtils.maskPhone(item.inviteeCellphone);
            viewHolder.phoneText.setText(phone);
            viewHolder.rewardTotalText.setText(HtmlUtils.fromHtml("<font color=\"#ef5640\">" + NumberFormatter.formatFen(item
                .svipCurrentMonthReward) + "</font>/" + NumberFormatter.formatFen(item.svipSumReward) + ""));
            viewHolder.investmentText.setText(item.status);
            // The last child row gets a full-width divider, and every other child row indents it
            // by 26dp.
            if (i == items.size() - 1) {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) viewHolder.bottomLine.getLayoutParams();
                ps.setMargins(0, 0, 0, 0);
            } else {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) viewHolder.bottomLine.getLayoutParams();
                ps.setMargins((int) DensityUtils.dpToPx(context, 26), 0, 0, 0);
            }
        }

    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public final TextView investmentText;
        public final TextView phoneText;
        public final TextView numberText;
        public final AutofitTextView rewardTotalText;
        public final RelativeLayout mainLayout;
        public final ImageView arrowImage;
        public final View bottomLine;
        public final View topLine;
        public final LinearLayout allLayout;

        public GroupViewHolder(View view) {
            super(view);
            phoneText = (TextView) view.findViewById(R.id.phone_text);
            numberText = (TextView) view.findViewById(R.id.number_text);
            investmentText = (TextView) view.findViewById(R.id.investment_text);
            rewardTotalText = (AutofitTextView) view.findViewById(R.id.mothRewardTotal);
            mainLayout = (RelativeLayout) view.findViewById(R.id.main_layout);
            allLayout = (LinearLayout) view.findViewById(R.id.all_layout);
            arrowImage = (ImageView) view.findViewById(R.id.arrow_image);
            bottomLine = view.findViewById(R.id.bottom_line);
            topLine = view.findViewById(R.id.top_line);
        }
    }

    public static class ChildViewHolder extends RecyclerView.ViewHolder {
        public final TextView investmentText;
        public final TextView phoneText;
        public final AutofitTextView rewardTotalText;
        public final View bottomLine;
        public final LinearLayout allLayout;

        public ChildViewHolder(View view) {
            super(view);
            phoneText = (TextView) view.findViewById(R.id.phone_text);
            investmentText = (TextView) view.findViewById(R.id.investment_text);
            rewardTotalText = (AutofitTextView) view.findViewById(R.id.mothRewardTotal);
            bottomLine = view.findViewById(R.id.bottom_line);
            allLayout = (LinearLayout) view.findViewById(R.id.all_layout);
        }
    }

    /**
     * removeAll drops every element of items that equals one of the group's children. The map must
     * hold a list under the phone key, because the cast list is passed straight in.
     */
    private void collapseItems(int position) {
        InviteInfoResponse item = items.get(position);
        String key = item.inviteeCellphone;
        List<InviteInfoResponse> list = (List<InviteInfoResponse>) item.hashMap.get(key);
        items.removeAll(list);
        notifyDataSetChanged();
    }

    /**
     * Children are inserted at position + 1, so they follow their group. For example, a group at
     * index 2 with 3 children puts them at 3 to 5 and shifts later rows down by 3. The isOpen
     * toggle keeps this from running twice for one group without a collapse in between.
     */
    private void expandItems(int position) {
        InviteInfoResponse item = items.get(position);
        String key = item.inviteeCellphone;
        List<InviteInfoResponse> list = (List<InviteInfoResponse>) item.hashMap.get(key);
        items.addAll(position + 1, list);
        notifyDataSetChanged();
    }

}
