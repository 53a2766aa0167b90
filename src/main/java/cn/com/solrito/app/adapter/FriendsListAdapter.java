/*
 * Binds a list of FriendsListResponse records to a list view, drawing each record as one of three
 * row layouts chosen by its itemType: the user's own row, a notice row or a friend row. getView
 * reads the row type, reuses a recycled view through the holder kept in its tag (or inflates a new
 * one), then fills in the texts, avatar, level hint or status button, and margins. The notice
 * row's height comes from setNoticeHeight, so that value must be set before the row is drawn. Taps
 * on the own row's edit image go to the listener set through setListener, along with the row
 * position.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.httpResponse.FriendsListResponse;
import cn.com.solrito.common.util.DensityUtils;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.util.ScreenUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 查看好友列表的adapter
 */
public class FriendsListAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied; a null list gives zero rows.
     */
    private List<FriendsListResponse> friendsList;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Pixel height for the notice row; it stays 0 until setNoticeHeight is called.
     */
    private int noticeHeight;

    public FriendsListAdapter(Context context, List<FriendsListResponse> friendsList) {
        this.context = context;
        this.friendsList = friendsList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports 0 rows, so the list view never asks for any position.
        return friendsList == null ? 0 : friendsList.size();
    }

    @Override
    public Object getItem(int position) {
        return getFriend(position);
    }

    public FriendsListResponse getFriend(int position) {
        // The position must be within the list's bounds; a null list yields null instead of a
        // record.
        return friendsList == null ? null : friendsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an id stays with the slot, not with the record, when
        // the list changes.
        return position;
    }

    @Override public int getItemViewType(int position) {
        // The returned value picks the layout in getView; Android requires it to lie between 0 and
        // getViewTypeCount() - 1, so itemType must be 0, 1 or 2.
        return getFriend(position).itemType;
    }

    @Override public int getViewTypeCount() {
        // One count for each layout: own row, friend row and notice row.
        return 3;
    }

    public void setNoticeHeight(int noticeHeight) {
        // This only stores the value; it takes effect the next time getView binds a notice row.
        this.noticeHeight = noticeHeight;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SelfViewHolder selfViewHolder = null;
        FriendViewHolder friendViewHolder = null;
        NoticeViewHolder noticeViewHolder = null;
        // The type is read once and decides both which layout is inflated and which holder is cast
        // from a recycled view.
        final int itemViewType = getItemViewType(position);
        FriendsListResponse response = friendsList.get(position);
        // 0: own entry, 2: notice entry, anything else: a friend entry
        if (itemViewType == 0) {
            if (view == null) {
                view = inflater.inflate(R.layout.self_item, null);
                selfViewHolder = new SelfViewHolder(view);
            } else {
                // The list view only hands back a recycled view of the same type, so the tag holds
                // a SelfViewHolder here.
                selfViewHolder = (SelfViewHolder) view.getTag();
            }
            // A null nickname shows as empty text instead of the word "null".
            selfViewHolder.nameText.setText(response.nickName != null ? response.nickName : "");
            selfViewHolder.levelText.setText(response.level + "");
            // The avatar is looked up by name, so pId 3 resolves the drawable header_3;
            // getIdentifier returns 0 when no such drawable exists, and the row falls back to
            // header_1.
            int resId = context.getResources()
                    .getIdentifier("header_" + response.pId, "drawable", context.getPackageName());
            if (resId > 0) {
                selfViewHolder.avatarImage.setImageResource(resId);
            } else {
                selfViewHolder.avatarImage.setImageResource(R.drawable.header_1);
            }
            selfViewHolder.rewardsText.setText("发送好友" + response.sendRewardCount + "奖励");
            // A new listener is set on every bind so that a recycled view reports the position it
            // is showing now, not the one it was created for.
            selfViewHolder.editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // The analytics hook runs before the click is passed on; with no listener set,
                    // the tap does nothing more.
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            // Levels 1 to 7 each set a two-line hint; any other level leaves whatever text a
            // recycled view last showed.
            switch (response.level) {
                case 1:
                    selfViewHolder.noticeText.setText("下一等级需七日\n平均在投2千元");
                    break;
                case 2:
                    selfViewHolder.noticeText.setText("下一等级需七日\n平均在投1万元");
                    break;
                case 3:
                    selfViewHolder.noticeText.setText("下一等级需七日\n平均在投5万元");
                    break;
                case 4:
                    selfViewHolder.noticeText.setText("下一等级需七日\n平均在投10万元");
                    break;
                case 5:
                    selfViewHolder.noticeText.setText("下一等级需七日\n平均在投50万元");
                    break;
                case 6:
                    selfViewHolder.noticeText.setText("下一等级需七日\n平均在投100万元");
                    break;
                case 7:
                    selfViewHolder.noticeText.setText("再接再厉\n保持第一");
                    break;
            }
            // Both branches set the avatar margins because views are recycled: with a number
            // shown, the avatar sits 5dp from the left and 10dp higher; without one, it sits 10dp
            // from the left with no vertical shift.
            if (response.isNumber) {
                selfViewHolder.numberText.setVisibility(View.VISIBLE);
                selfViewHolder.numberText.setText(response.number + "");
                ((RelativeLayout.LayoutParams) selfViewHolder.avatarImage.getLayoutParams()).setMargins(
                        (int) DensityUtils.dpToPx(context, 5), -(int) DensityUtils.dpToPx(context, 10), 0, 0);
            } else {
                selfViewHolder.numberText.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) selfViewHolder.avatarImage.getLayoutParams()).setMargins(
                        (int) DensityUtils.dpToPx(context, 10), 0, 0, 0);
            }
            // Only the first row, and only when it has no number, gets an extra 15dp left indent
            // on the avatar block; every other case resets it to zero.
            if (position == 0 && !response.isNumber) {
                ((RelativeLayout.LayoutParams) selfViewHolder.avatarLayout.getLayoutParams()).setMargins(
                        (int) DensityUtils.dpToPx(context, 15), 0, 0, 0);
            } else {
                ((RelativeLayout.LayoutParams) selfViewHolder.avatarLayout.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
            // Negative 10dp side margins make the row reach 10dp past its parent on both sides;
            // only position 0 gets a 5dp top margin.
            if (position == 0) {
                ((LinearLayout.LayoutParams) selfViewHolder.itemLayout.getLayoutParams()).setMargins(
                        -(int) DensityUtils.dpToPx(context, 10), (int) DensityUtils.dpToPx(context, 5),
                        -(int) DensityUtils.dpToPx(context, 10), 0);
            } else {
                ((LinearLayout.LayoutParams) selfViewHolder.itemLayout.getLayoutParams()).setMargins(
                        -(int) DensityUtils.dpToPx(context, 10), (int) DensityUtils.dpToPx(context, 0),
                        -(int) DensityUtils.dpToPx(context, 10), 0);
            }
        } else if (itemViewType == 2) {
            if (view == null) {
                view = inflater.inflate(R.layout.notice_item, null);
                noticeViewHolder = new NoticeViewHolder(view);
            } else {
                noticeViewHolder = (NoticeViewHolder) view.getTag();
            }
            // The notice row is given fresh FrameLayout parameters on each bind: full screen width
            // and the stored noticeHeight, in pixels.
            noticeViewHolder.noticeLayout.setLayoutParams(
                    new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(context), noticeHeight));
        } else {
            if (view == null) {
                view = inflater.inflate(R.layout.friends_item, null);
                friendViewHolder = new FriendViewHolder(view);
            } else {
                friendViewHolder = (FriendViewHolder) view.getTag();
            }
            // Friend rows fill in the name, level and avatar the same way as the own row, with the
            // same header_1 fallback.
            friendViewHolder.nameText.setText(response.nickName != null ? response.nickName : "");
            friendViewHolder.levelText.setText(response.level + "");
            int resId = context.getResources()
                    .getIdentifier("header_" + response.pId, "drawable", context.getPackageName());
            if (resId > 0) {
                friendViewHolder.avatarImage.setImageResource(resId);
            } else {
                friendViewHolder.avatarImage.setImageResource(R.drawable.header_1);
            }
            // Unlike the own row, the number is always shown here, with no visibility toggle.
            friendViewHolder.numberText.setText(response.number + "");
            friendViewHolder.rewardsText.setText("发送好友" + response.sendRewardCount + "奖励");
            // Status values 0 to 4 each set the button's background, text and text colour; any
            // other value keeps the look of the recycled view.
            switch (response.status) {
                case 0:
                    friendViewHolder.sendText.setBackgroundResource(R.drawable.button_corner_purple);
                    friendViewHolder.sendText.setText("向他索要");
                    friendViewHolder.sendText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    break;
                case 1:
                    friendViewHolder.sendText.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    friendViewHolder.sendText.setText("等待打赏");
                    friendViewHolder.sendText.setTextColor(ContextCompat.getColor(context, R.color.bc73));
                    break;
                case 2:
                    friendViewHolder.sendText.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    friendViewHolder.sendText.setText("索要失败");
                    friendViewHolder.sendText.setTextColor(ContextCompat.getColor(context, R.color.tc52));
                    break;
                case 3:
                    friendViewHolder.sendText.setBackgroundResource(R.drawable.button_corner_red);
                    friendViewHolder.sendText.setText("接受奖励");
                    friendViewHolder.sendText.setTextColor(ContextCompat.getColor(context, R.color.white));
                    break;
                case 4:
                    friendViewHolder.sendText.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    // For status 4, bonusAmount goes through NumberFormatter.formatFen and is
                    // placed in a coloured HTML line, with a smaller grey second line below it.
                    friendViewHolder.sendText.setText(HtmlUtils.fromHtml("<font color=\"#aa89bd\">奖励</font><font  color=\"#f77373\">"
                            + NumberFormatter.formatFen(response.bonusAmount)
                            + "</font><font  color=\"#aa89bd\">元</font><br/><font color=\"#999999\"><small>次日发放</small></font>"));
                    friendViewHolder.sendText.setTextColor(ContextCompat.getColor(context, R.color.tc53));
                    break;
            }
            // Friend rows keep 8dp margins on both sides; as with the own row, only position 0
            // gets a 5dp top margin.
            if (position == 0) {
                ((LinearLayout.LayoutParams) friendViewHolder.itemLayout.getLayoutParams()).setMargins(
                        (int) DensityUtils.dpToPx(context, 8), (int) DensityUtils.dpToPx(context, 5),
                        (int) DensityUtils.dpToPx(context, 8), 0);
            } else {
                ((LinearLayout.LayoutParams) friendViewHolder.itemLayout.getLayoutParams()).setMargins(
                        (int) DensityUtils.dpToPx(context, 8), (int) DensityUtils.dpToPx(context, 0),
                        (int) DensityUtils.dpToPx(context, 8), 0);
            }
        }

        return view;
    }

    /**
     * Caches the child views of one friends_item view, so the lookups run once when the view is
     * inflated rather than on every bind.
     */
    public static class FriendViewHolder {
        public final TextView nameText;
        public final ImageView avatarImage;
        public final TextView numberText;
        public final TextView sendText;
        public final TextView rewardsText;
        public final RelativeLayout itemLayout;
        public final TextView levelText;

        public FriendViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.name_text);
            avatarImage = (ImageView) view.findViewById(R.id.avatar_image);
            numberText = (TextView) view.findViewById(R.id.number_text);
            sendText = (TextView) view.findViewById(R.id.send_text);
            rewardsText = (TextView) view.findViewById(R.id.rewards_text);
            itemLayout = (RelativeLayout) view.findViewById(R.id.default_item_layout);
            levelText = (TextView) view.findViewById(R.id.level_text);
            // Storing the holder in the tag is what lets getView get it back when the list view
            // recycles this view.
            view.setTag(this);
        }
    }

    /**
     * Holder for the own row; the rewards_text and level_text ids match the friend layout's ids,
     * but they are looked up only inside this view.
     */
    public static class SelfViewHolder {
        public final TextView nameText;
        public final ImageView avatarImage;
        public final TextView numberText;
        public final TextView noticeText;
        public final ImageView editImage;
        public final TextView rewardsText;
        public final RelativeLayout itemLayout;
        public final RelativeLayout avatarLayout;
        public final TextView levelText;

        public SelfViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.self_name_text);
            avatarImage = (ImageView) view.findViewById(R.id.self_avatar_image);
            numberText = (TextView) view.findViewById(R.id.self_number_text);
            noticeText = (TextView) view.findViewById(R.id.self_notice_text);
            editImage = (ImageView) view.findViewById(R.id.edit_image);
            rewardsText = (TextView) view.findViewById(R.id.rewards_text);
            itemLayout = (RelativeLayout) view.findViewById(R.id.self_item_layout);
            avatarLayout = (RelativeLayout) view.findViewById(R.id.self_avatar_layout);
            levelText = (TextView) view.findViewById(R.id.level_text);
            view.setTag(this);
        }
    }

    /**
     * Holds the notice row's layout, which getView resizes on each bind.
     */
    public static class NoticeViewHolder {
        public final RelativeLayout noticeLayout;
        public final ImageView greyImage;

        public NoticeViewHolder(View view) {
            greyImage = (ImageView) view.findViewById(R.id.question_grey_image);
            noticeLayout = (RelativeLayout) view.findViewById(R.id.notice_item_layout);
            view.setTag(this);
        }
    }

    /**
     * Set through setListener; while it is null, taps on the edit image go no further than the
     * analytics hook.
     */
    public ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        /**
         * Receives the position of the own row whose edit image was tapped.
         */
        void onItemClick(int position);
    }
}
