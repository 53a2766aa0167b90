/*
 * Binds each fixed-term order in a list to a card row in a RecyclerView, inflating one layout per
 * row and caching its child views in AccountFixedViewHolder. onBindViewHolder reads the order, the
 * shared common config and a stored preference, then picks a category index that drives the
 * category label, its color and the card's background and icon. Repaid orders get one gray style
 * whatever their category, while unpaid orders get category colors plus an optional read badge.
 * Because holders are recycled, each visibility or style set in one branch is also set in the
 * other, so a row does not keep the look of the order it showed before.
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
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.httpResponse.OrderInfoResponse;
import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.widget.BorderTextView;

import java.util.List;

public class AccountFixedAdapter extends BaseRecyclerAdapter<OrderInfoResponse, RecyclerView.ViewHolder> {

    /**
     * Labels loaded from the product_categories array and indexed by the category index computed
     * in onBindViewHolder, so the array needs at least three entries.
     */
    private String[] categoryNames;
    /**
     * Config captured once at construction and used for the category lists; the partner check in
     * onBindViewHolder fetches the config again instead of using this copy.
     */
    private CommonConfig config;
    private Context context;
    /**
     * Colors for the category label of unpaid orders, in the same index order as categoryNames, so
     * index 0, 1 or 2 from onBindViewHolder selects matching text and color.
     */
    private static final int[] CATEGORY_COLORS = {R.color.product_category_srby, R.color.product_category_phzy,
            R.color.product_category_yqzy};

    public AccountFixedAdapter(Context context, List<OrderInfoResponse> dataSet) {
        super(context, dataSet);
        this.context = context;
        categoryNames = context.getResources().getStringArray(R.array.product_categories);
        config = ConfigManager.getInstance().getCommonConfig();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one view type exists, so every row uses the same layout and holder class.
        return new AccountFixedViewHolder(inflater.inflate(R.layout.account_fixed_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        OrderInfoResponse entity = items.get(position);
        if (entity != null) {
            // The cast holds because onCreateViewHolder only ever creates AccountFixedViewHolder.
            AccountFixedViewHolder viewHolder = (AccountFixedViewHolder) holder;
            // The divider under the row is hidden only for the last item, so the list has no
            // trailing line.
            if (position == items.size() - 1) {
                viewHolder.bottomLine.setVisibility(View.GONE);
            } else {
                viewHolder.bottomLine.setVisibility(View.VISIBLE);
            }

            // The partner label shows only when the user is a partner, the order carries partner
            // data and its rate is positive; every other path hides it.
            if (ConfigManager.getInstance().getCommonConfig().isUserPartner) {
                if (entity.partner != null) {
                    if (entity.partner.rate > 0) {
                        viewHolder.partnerLevelText.setVisibility(View.VISIBLE);
                        String levelName = "";
                        // Levels 0 and 1 share the first label, 2 and 3 have their own, and any
                        // other value leaves the name empty, so the text then starts directly with
                        // the suffix; the rate goes through formatFen and gets a percent sign.
                        switch (entity.partner.level) {
                            case 0:
                                levelName = "初级";
                                break;
                            case 1:
                                levelName = "初级";
                                break;
                            case 2:
                                levelName = "银牌";
                                break;
                            case 3:
                                levelName = "金牌";
                                break;
                        }
                        viewHolder.partnerLevelText.setText(levelName + "合伙人加息" + NumberFormatter.formatFen(entity.partner
                                .rate) + "%");
                    } else {
                        viewHolder.partnerLevelText.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.partnerLevelText.setVisibility(View.GONE);
                }
            } else {
                viewHolder.partnerLevelText.setVisibility(View.GONE);
            }
            // The top caption is a fixed label; the date under it comes from the order's product
            // snapshot and is passed through toDashDateOrSelf.
            viewHolder.dayTopText.setText("最迟还款日");
            viewHolder.timeTopText.setText(DateUtil.toDashDateOrSelf(entity.productSnapshot.repaymentDeadline));

            // Lists are tested in the order yin, shang, puhui, so a category in more than one list
            // takes the first match, and one in none keeps index 0, the same as shang. Example: a
            // category only in puhuiProducts gives index 1, selecting categoryNames[1] and
            // CATEGORY_COLORS[1].
            int categoryIndex = 0;
            if (config.yinProducts.contains(entity.productCategory)) {
                categoryIndex = 2;
            } else if (config.shangProducts.contains(entity.productCategory)) {
                categoryIndex = 0;
            } else if (config.puhuiProducts.contains(entity.productCategory)) {
                categoryIndex = 1;
            }
            viewHolder.categoryText.setText(categoryNames[categoryIndex]);

            // Repaid orders get the gray head, gray watch icon, disabled category color and the
            // actual-earnings caption regardless of category, and never show the read badge.
            if (entity.isRepaid) {// 已还款
                viewHolder.fixHeadLayout.setBackgroundResource(R.drawable.fix_bg4);
                viewHolder.expectedReturnText.setTextColor(context.getResources().getColor(R.color.tc44));
                viewHolder.extraInterestText.setTextColor(context.getResources().getColor(R.color.tc45));
                viewHolder.watchImage.setImageResource(R.mipmap.ic_gray_watch);
                viewHolder.isReadText.setVisibility(View.GONE);
                viewHolder.yieldDescriptText.setText("实际收益(元)");
                viewHolder.categoryText.setColor(android.support.v4.content.ContextCompat.getColor(context, R.color
                        .product_category_disable));
                viewHolder.fixRelativeLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style);
            } else {
                // The order counts as read when its identifier equals the value stored under
                // ACCOUNTFIXED_LIST; the badge shows only then, and only if the order has no
                // positive partner rate, so it never appears together with the partner label.
                boolean isRead = entity.orderIdentifier.equals(PreferenceUtils.getString(context, "ACCOUNTFIXED_LIST"));
                if (!isRead) {
                    viewHolder.isReadText.setVisibility(View.GONE);
                } else {
                    if (entity.partner != null && entity.partner.rate > 0) {
                        viewHolder.isReadText.setVisibility(View.GONE);
                    } else {
                        viewHolder.isReadText.setVisibility(View.VISIBLE);
                    }
                }
                viewHolder.yieldDescriptText.setText("期望收益(元)");
                viewHolder.expectedReturnText.setTextColor(context.getResources().getColor(R.color.tc14));
                viewHolder.extraInterestText.setTextColor(context.getResources().getColor(R.color.tc24));
                // Head, watch icon and card background follow the category index; 0 to 2 are the
                // only values the lookup above produces, so one of these branches always runs.
                if (categoryIndex == 2) {
                    viewHolder.fixHeadLayout.setBackgroundResource(R.drawable.fix_bg3);
                    viewHolder.watchImage.setImageResource(R.mipmap.ic_blue_watch);
                    viewHolder.fixRelativeLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_yin);
                } else if (categoryIndex == 0) {
                    viewHolder.fixHeadLayout.setBackgroundResource(R.drawable.fix_bg1);
                    viewHolder.watchImage.setImageResource(R.mipmap.ic_purple_watch);
                    viewHolder.fixRelativeLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_shang);
                } else if (categoryIndex == 1) {
                    viewHolder.fixHeadLayout.setBackgroundResource(R.drawable.fix_bg5);
                    viewHolder.watchImage.setImageResource(R.mipmap.ic_pink_watch);
                    viewHolder.fixRelativeLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_pu);
                }
                viewHolder.categoryText.setColor(android.support.v4.content.ContextCompat.getColor(context, CATEGORY_COLORS[categoryIndex]));
            }

            // Principal, expected return and yield all go through formatFen; only the yield gets a
            // percent sign appended.
            viewHolder.principalText.setText(NumberFormatter.formatFen(entity.principal));
            // A positive extra interest is shown with a leading plus sign; otherwise the view
            // becomes INVISIBLE rather than GONE, so it keeps its space and the row layout does
            // not shift.
            if (entity.extraInterest > 0L) {
                StringBuffer interestBuffer = new StringBuffer();
                interestBuffer.append("+").append(NumberFormatter.formatFen(entity.extraInterest));
                viewHolder.extraInterestText.setText(interestBuffer.toString());
                viewHolder.extraInterestText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.extraInterestText.setVisibility(View.INVISIBLE);
            }

            viewHolder.expectedReturnText.setText(NumberFormatter.formatFen(entity.interest));

            viewHolder.yieldText.setText(NumberFormatter.formatFen(entity.yield) + "%");
        }
    }

    /**
     * Looks up every child view once when the row is inflated, so binding only sets values on the
     * cached references.
     */
    public static class AccountFixedViewHolder extends RecyclerView.ViewHolder {

        public final TextView partnerLevelText;
        public final LinearLayout itemLayout;
        public final TextView dayTopText;
        public final TextView timeTopText;
        BorderTextView categoryText;
        TextView yieldText;
        public final TextView principalText;
        public final TextView expectedReturnText;
        public final TextView extraInterestText;
        public final LinearLayout mainLayout;
        public final ImageView watchImage;
        public final RelativeLayout fixHeadLayout;
        public final View line2View;
        public final View bottomLine;
        public final RelativeLayout fixRelativeLayout;
        public final TextView isReadText;
        public final TextView yieldDescriptText;

        public AccountFixedViewHolder(View itemView) {
            super(itemView);
            this.partnerLevelText = (TextView) itemView.findViewById(R.id.partnerLevel);
            this.itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            this.dayTopText = (TextView) itemView.findViewById(R.id.day_top_text);
            this.timeTopText = (TextView) itemView.findViewById(R.id.time_top_text);
            this.principalText = (TextView) itemView.findViewById(R.id.principal);
            this.expectedReturnText = (TextView) itemView.findViewById(R.id.Expected_return);
            this.extraInterestText = (TextView) itemView.findViewById(R.id.extraInterest_text);
            this.mainLayout = (LinearLayout) itemView.findViewById(R.id.main_layout);
            this.watchImage = (ImageView) itemView.findViewById(R.id.watch_image);
            this.fixHeadLayout = (RelativeLayout) itemView.findViewById(R.id.fix_head_layout);
            this.line2View = itemView.findViewById(R.id.line2_view);
            this.bottomLine = itemView.findViewById(R.id.bottom_line);
            this.fixRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.fix_relative_layout);
            this.isReadText = (TextView) itemView.findViewById(R.id.is_read_text);
            this.yieldDescriptText = (TextView) itemView.findViewById(R.id.yield_descript_text);
            yieldText = (TextView) itemView.findViewById(R.id.yield_tv);
            categoryText = (BorderTextView) itemView.findViewById(R.id.category_tv);
        }
    }
}
