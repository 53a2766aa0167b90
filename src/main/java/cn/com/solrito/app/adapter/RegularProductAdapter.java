/*
 * Renders the regular product list, choosing between two row layouts by product category: one
 * category value uses the layout bound through YuemaoProductViewHolder, and all others use the
 * default layout bound through RegularProductViewHolder. For default rows, binding derives
 * remaining shares and a sold percentage from the financing totals, then picks among an
 * upcoming-sale state with an optional per-second countdown, an on-sale state with a progress
 * circle, and a sold-out or repaid state in gray. Category membership in the config's yin, shang
 * and puhui lists then selects the guarantee text, title, card background and nearly-full hint.
 * Each default holder owns its countdown timer, which is cancelled on every rebind before a new
 * one may start.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.util.CountdownTimer;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.HtmlUtils;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.common.view.CircleProgressBar;
import cn.com.solrito.common.view.EndView;
import cn.com.solrito.common.view.GradientTextView;

import java.util.List;

/**
 * 定期产品列表的适配器
 */
public class RegularProductAdapter extends BaseRecyclerAdapter<RegularProductInfo, RecyclerView.ViewHolder> {

    /**
     * Config captured at construction; the category list checks below use this copy, while
     * onBindViewHolder also fetches a fresh one for its thresholds and switches.
     */
    private CommonConfig config;

    public RegularProductAdapter(Context context, List<RegularProductInfo> dataset) {
        super(context, dataset);

        config = ConfigManager.getInstance().getCommonConfig();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the raw category, so each category gets its own recycling pool, and the
        // category test in onBindViewHolder picks the same holder class that onCreateViewHolder
        // built for that type.
        return getItem(position).productCategory;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the category value 100000030 selects the alternate layout; every other view type
        // falls back to the default layout.
        return viewType == 100000030 ?
                new YuemaoProductViewHolder(inflater.inflate(R.layout.product_item_yuemao, parent, false))
                : new RegularProductViewHolder(inflater.inflate(R.layout.product_item_default, parent,
                false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final RegularProductInfo entity = items.get(position);

        if (entity == null) {
            return;
        }

        // This local copy shadows the field, so the unqualified config reads below, such as the
        // nearly-full thresholds, use the config fetched now, while this.config is the one
        // captured in the constructor.
        CommonConfig config = ConfigManager.getInstance().getCommonConfig();

        if (entity.productCategory == 100000030) {
            YuemaoProductViewHolder viewHolder = (YuemaoProductViewHolder) holder;
            // switchYem2 chooses between two label sets: with it on, the title has no issue number
            // and the extra fuli label shows; with it off, the title includes entity.issueNo and
            // that label is hidden.
            if (ConfigManager.getInstance().getCommonConfig().switchYem2) {
                viewHolder.titleText.setText("余额猫");
                viewHolder.yieldText.setText("期望基础年化收益率");
                viewHolder.fuliText.setVisibility(View.VISIBLE);
                viewHolder.qxlhText.setText("期限灵活");
            } else {
                viewHolder.titleText.setText("余额猫 第" + entity.issueNo + "期");
                viewHolder.yieldText.setText("期望年化收益率");
                viewHolder.fuliText.setVisibility(View.GONE);
                viewHolder.qxlhText.setText("灵活存取");
            }
            viewHolder.yieldView.setText(NumberFormatter.formatFen(entity.yield));
            // The unit price is divided by 100 and truncated to an int before the
            // starting-purchase suffix, so 10000 shows 100 and 150 shows 1.
            viewHolder.unitPriceText.setText( (int)(entity.unitPrice / 100.0) + "起购");
            final String recommendedUrl = ConfigManager.getInstance().getCommonConfig().recommendedUrl;
            // A configured image URL is loaded with Picasso; without one, a bundled image is shown
            // instead.
            if (recommendedUrl != null) {
                com.squareup.picasso.Picasso.with(context).load(recommendedUrl).into(viewHolder.recommendedImage);
            } else {
                viewHolder.recommendedImage.setImageResource(R.mipmap.image_jby_suggest);
            }
            viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_yuemao);
        } else {
            // The cast holds because every other category was inflated as
            // RegularProductViewHolder. Below, remaining shares are the unsold amount divided by
            // unitPrice, with a zero unitPrice treated as 1 so the division cannot fail: financing
            // 1000000, paid 400000 and unitPrice 10000 give 60.
            RegularProductViewHolder viewHolder = (RegularProductViewHolder) holder;
            // 计算出剩余的份数
            long residueNumber = (entity.financingSumAmount - entity.paidAmount) / (entity
                    .unitPrice == 0 ? 1 : entity.unitPrice);


            // The partner label uses the logged-in user's partner level, not the product's: it
            // needs authentication, partner mode in config, a non-null level and a positive rate,
            // and even then it is visible only while the product is neither repaid nor sold out.
            if (AccountManager.getInstance().isAuthenticated()) {
                if (ConfigManager.getInstance().getCommonConfig().isUserPartner) {
                    if (AccountManager.getInstance().getUser().partnerLevel != null) {
                        if (AccountManager.getInstance().getUser().partnerLevel.rate > 0) {
                            String levelName = "";
                            // Levels 0 and 1 share the first label, 2 and 3 have their own, and
                            // any other level leaves the name empty.
                            switch (AccountManager.getInstance().getUser().partnerLevel.level) {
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
                            viewHolder.partnerLevelText.setText(levelName + "合伙人加息" + NumberFormatter.formatFen
                                    (AccountManager.getInstance().getUser().partnerLevel.rate) + "%");
                            if (!entity.repaid && !entity.soldOut) {
                                viewHolder.partnerLevelText.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.partnerLevelText.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.partnerLevelText.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.partnerLevelText.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.partnerLevelText.setVisibility(View.GONE);
                }
            } else {
                viewHolder.partnerLevelText.setVisibility(View.GONE);
            }

            // Holders are reused, so a timer started for an earlier product is cancelled here;
            // otherwise it would keep writing that product's countdown into this row.
            if (viewHolder.countDownTimer != null) {
                viewHolder.countDownTimer.cancel();
            }

            // 计算出百分比
            int percent = (int) (entity.paidAmount * 1.0 / entity.financingSumAmount * 100);

            // The sold percentage is the paid share truncated to an int, so paid 250000 of 1000000
            // gives 25. This branch handles products still open for sale and caps the circle's
            // progress at that percentage.
            if (!entity.repaid && !entity.soldOut) {

                viewHolder.progressView.setMaxProgress(percent);
                // When the sale start is not yet past, the row shows the start month and day with
                // a start-sale suffix, and the circle shows a pending label instead of a
                // percentage.
                if (!DateUtil.isBeforeNow(entity.startSellTime)) {
                    viewHolder.surplusNumberText.setTextColor(context.getResources().getColor(R.color
                            .tc12));
                    viewHolder.surplusNumberText.setText(DateUtil.formatToChineseMonthDay
                            (entity.startSellTime) + "起售");
                    // A start within one day gets a timer ticking every 1000 ms; each tick fills
                    // the pattern from getCountdownClock with the remaining whole seconds, and
                    // onFinish switches to the remaining-shares text computed at bind time.
                    if (DateUtil.isWithinOneDay(entity.startSellTime)) {//是否在一天内
                        long timeTil = DateUtil.getMillisUntil(entity.startSellTime);
                        viewHolder.countDownTimer = new CountdownTimer(timeTil, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                                viewHolder.surplusNumberText.setText(String.format(DateUtil
                                                .getCountdownClock(entity.startSellTime),
                                        millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                viewHolder.surplusNumberText.setTextColor(Color.parseColor
                                        ("#999999"));
                                viewHolder.surplusNumberText.setText(HtmlUtils.fromHtml("剩余 <font color=\"#666666\">"
                                        + residueNumber + "</font> 份"));
                            }
                        }.start();
                    }

                    viewHolder.progressView.setText("待售");

                } else {
                    // Once on sale, the row shows remaining shares with the number in a darker
                    // gray, and the circle shows the sold percentage, such as 25%.
                    viewHolder.surplusNumberText.setTextColor(context.getResources().getColor(R.color
                            .tc4));
                    viewHolder.surplusNumberText.setText(HtmlUtils.fromHtml("剩余 <font color=\"#666666\">" +
                            residueNumber + "</font> 份"));
                    viewHolder.progressView.setText(percent + "%");
                }

                // hasShow is stored on the data item, so the circle animation runs only on the
                // first bind of each product; later binds, such as after scrolling back, set the
                // percentage directly.
                if (!entity.hasShow) {
                    entity.hasShow = !entity.hasShow;
                    viewHolder.progressView.start();
                } else {
                    viewHolder.progressView.setProgress(percent);
                }
                viewHolder.dayText.setTextColor(context.getResources().getColor(R.color
                        .tc13));
                viewHolder.baifehText.setTextColor(context.getResources().getColor(R.color
                        .tc12));
                viewHolder.periodText.setTextColor(context.getResources().getColor(R.color
                        .tc13));
                viewHolder.yieldText.setTextColor(context.getResources().getColor(R.color
                        .tc12));

            } else {
                // Repaid or sold-out products have all texts grayed out, and the circle is emptied
                // but labelled 100%.
                viewHolder.surplusNumberText.setTextColor(context.getResources().getColor(R.color
                        .tc4));
                viewHolder.periodText.setTextColor(context.getResources().getColor(R.color
                        .tc4));
                viewHolder.yieldText.setTextColor(context.getResources().getColor(R.color
                        .tc4));
                viewHolder.baifehText.setTextColor(context.getResources().getColor(R.color
                        .tc4));
                viewHolder.dayText.setTextColor(context.getResources().getColor(R.color
                        .tc4));

                //完全已售罄，已售罄和还款显示已还款
                viewHolder.surplusNumberText.setText("已售罄");

                // The sold-out text is written first and replaced when the product is repaid, so
                // the repaid text wins when both flags are set.
                if (entity.repaid) {
                    viewHolder.surplusNumberText.setText("已还款");
                }

                //完全已售罄，没有进度
                viewHolder.progressView.setMaxProgress(0);
                viewHolder.progressView.setProgress(0);
                viewHolder.progressView.setText("100%");

            }


            // The yield is formatted with formatFen and the period is shown as a plain number.
            viewHolder.yieldText.setText(NumberFormatter.formatFen
                    (entity.yield));
            viewHolder.periodText.setText(entity.period + "");


            // The guarantee text comes from the first match in this order: yin list, shang list,
            // three fixed category values with their own fixed texts, then the puhui list; shang
            // products show their own riskManagement text.
            if (this.config.yinProducts.contains(entity.productCategory)) {
                viewHolder.guaranteeText.setText("银行承兑");
            } else if (this.config.shangProducts.contains(entity.productCategory)) {
                viewHolder.guaranteeText.setText(entity.riskManagement);
            } else if (entity.productCategory == 210001010) {
                viewHolder.guaranteeText.setText("募集资金由施秉金鼎村镇银行进行资金监管");
            } else if (entity.productCategory == 210001020) {
                viewHolder.guaranteeText.setText("票据由富滇银行代为保管和托收");
            } else if (entity.productCategory == 210003010) {
                viewHolder.guaranteeText.setText("票据由阜新银行代为保管和托收");
            } else if (this.config.puhuiProducts.contains(entity.productCategory)) {
                // Puhui products show the car-mortgage text when a car request object is attached
                // and the property-mortgage text when it is null.
                viewHolder.guaranteeText.setText((entity.issueProductPuHuiZhongYinCarRequest == null) ? "房产抵押" : "车产抵押");
            }


            // The three fixed category values only get a background; the title and nearly-full
            // hint are set for the other categories.
            if (entity.productCategory != 210001010 && entity.productCategory != 210001020 && entity.productCategory != 210003010) {
                // Each list has its own title prefix with issueNo and its own active background,
                // and all of them switch to the shared shadow background once repaid or sold out.
                if (this.config.yinProducts.contains(entity.productCategory)) {//银企众盈
                    viewHolder.titleText.setText("\"银企众盈\"融资项目 第" + entity.issueNo + "期");
                    if (!entity.repaid && !entity.soldOut) {
                        viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_yin);
                    } else {
                        viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_shadow_style);
                    }
                    // The remaining amount divided by 100 is compared with that list's threshold
                    // from the fresh config: financing 1000000 and paid 950000 give 500, so a
                    // threshold of 1000 shows the hint unless the product is sold out.
                    float yingqizy = (entity.financingSumAmount - entity.paidAmount) / 100f;
                    if (yingqizy <= config.yingqizy && !entity.soldOut) {
                        viewHolder.manbiaoHintText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.manbiaoHintText.setVisibility(View.GONE);
                    }
                } else if (this.config.shangProducts.contains(entity.productCategory)) {//商融保盈
                    viewHolder.titleText.setText("\"商融保盈\"融资项目 第" + entity.issueNo + "期");
                    if (!entity.repaid && !entity.soldOut) {
                        viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_shang);
                    } else {
                        viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_shadow_style);
                    }
                    float srby = (entity.financingSumAmount - entity.paidAmount) / 100f;
                    if (srby <= config.shangrby && !entity.soldOut) {
                        viewHolder.manbiaoHintText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.manbiaoHintText.setVisibility(View.GONE);
                    }
                } else if (this.config.puhuiProducts.contains(entity.productCategory)) {       //普惠众盈
                    viewHolder.titleText.setText("\"普惠众盈\"融资项目 第" + entity.issueNo + "期");
                    if (!entity.repaid && !entity.soldOut) {
                        viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_pu);
                    } else {
                        viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_shadow_style);
                    }
                    float sprhz = (entity.financingSumAmount - entity.paidAmount) / 100f;
                    if (sprhz <= config.puhuizy && !entity.soldOut) {
                        viewHolder.manbiaoHintText.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.manbiaoHintText.setVisibility(View.GONE);
                    }
                } else {
                    // A category in none of the lists takes its title from productName and reuses
                    // the yin active background.
                    viewHolder.titleText.setText(entity.productName + " 第" + entity.issueNo + "期");
                    if (!entity.repaid && !entity.soldOut) {
                        viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_yin);
                    } else {
                        viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_shadow_style);
                    }
                }
            } else {
                if (!entity.repaid && !entity.soldOut) {
                    viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_yin);
                } else {
                    viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_shadow_style);
                }
            }
        }

    }

    /**
     * Caches the default row's child views; countDownTimer is the only field that onBindViewHolder
     * assigns after construction.
     */
    public static class RegularProductViewHolder extends RecyclerView.ViewHolder {

        public final TextView partnerLevelText;
        public final TextView titleText;
        public final TextView yieldText;
        public final TextView dayText;
        public final TextView periodText;
        public final TextView guaranteeText;
        public final TextView manbiaoHintText;
        public final TextView surplusNumberText;
        public final CircleProgressBar progressView;
        public final EndView endView;
        public final TextView baifehText;
        /**
         * Holds the timer started for the product currently bound, so the next bind of this holder
         * can cancel it.
         */
        public CountdownTimer countDownTimer;
        public RelativeLayout productLayout;

        public RegularProductViewHolder(View itemView) {
            super(itemView);
            this.partnerLevelText = (TextView) itemView.findViewById(R.id.partnerLevel);
            this.titleText = (TextView) itemView.findViewById(R.id.title);
            this.yieldText = (TextView) itemView.findViewById(R.id.yield);
            this.dayText = (TextView) itemView.findViewById(R.id.day_text);
            this.periodText = (TextView) itemView.findViewById(R.id.period);
            this.guaranteeText = (TextView) itemView.findViewById(R.id.guarantee);
            this.manbiaoHintText = (TextView) itemView.findViewById(R.id.manbiao_hint);
            this.surplusNumberText = (TextView) itemView.findViewById(R.id.surplusNumber);
            this.progressView = (CircleProgressBar) itemView.findViewById(R.id.circle_view);
            this.endView = (EndView) itemView.findViewById(R.id.is_end);
            this.baifehText = (TextView) itemView.findViewById(R.id.baifeh);
            this.productLayout = (RelativeLayout) itemView.findViewById(R.id.product_layout);
        }

    }

    /**
     * Caches the alternate layout's views, used only for the single category value that
     * onCreateViewHolder checks for.
     */
    public static class YuemaoProductViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleText;
        public final GradientTextView yieldView;
        public final TextView unitPriceText;
        public final ImageView recommendedImage;
        public final TextView fuliText;
        public final TextView yieldText;
        public final TextView qxlhText;
        public RelativeLayout productLayout;

        public YuemaoProductViewHolder(View itemView) {
            super(itemView);
            this.titleText = (TextView) itemView.findViewById(R.id.title);
            this.yieldView = (GradientTextView) itemView.findViewById(R.id.yield);
            this.unitPriceText = (TextView) itemView.findViewById(R.id.unitPrice);
            this.recommendedImage = (ImageView) itemView.findViewById(R.id.recommended_image);
            this.fuliText = (TextView) itemView.findViewById(R.id.fuli_text);
            this.yieldText = (TextView) itemView.findViewById(R.id.yield_text);
            this.qxlhText = (TextView) itemView.findViewById(R.id.qxlh_text);
            this.productLayout = (RelativeLayout) itemView.findViewById(R.id.product_layout);
        }
    }
}
