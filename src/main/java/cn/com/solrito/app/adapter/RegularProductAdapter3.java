/*
 * Binds regular product cards into one shared layout. Each card has a partner rate-boost label, a
 * progress ring, remaining-share or sale-start text with an optional countdown, a guarantee line,
 * and a title and background chosen by product category. Category sets and fixed category codes
 * decide the title, background, guarantee text and near-sold-out hint, and the checks run in order
 * so the first match wins. Each holder keeps at most one countdown, which is cancelled at the
 * start of every bind. Each item's hasShow flag limits its ring animation to one play.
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

import java.util.List;

public class RegularProductAdapter3 extends BaseRecyclerAdapter<RegularProductInfo, RecyclerView.ViewHolder> {
    /**
     * Fetched once when the adapter is made. The category sets below read this copy, while the
     * hint thresholds read the local copy fetched in each bind.
     */
    private CommonConfig config = ConfigManager.getInstance().getCommonConfig();

    public RegularProductAdapter3(Context context, List<RegularProductInfo> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the product category, but onCreateViewHolder ignores it, so each
        // category gets its own RecyclerView recycle pool of the same layout.
        return ((RegularProductInfo) getItem(position)).productCategory;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new RegularProductViewHolder(inflater.inflate(R.layout.product_item_default, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RegularProductInfo item = items.get(position);
        if (item == null) {
            return;
        }
        // This local copy shadows the field, so the bare config used by the hint thresholds refers
        // to it.
        CommonConfig config = ConfigManager.getInstance().getCommonConfig();
        final RegularProductViewHolder viewHolder = (RegularProductViewHolder) holder;
        // Remaining shares are the unsold amount divided by the unit price, with a zero unit price
        // treated as 1. For example, 100000 total, 40000 paid and a unit price of 1000 give 60
        // shares.
        long surplus = (item.financingSumAmount - item.paidAmount) / (item.unitPrice == 0 ? 1 : item.unitPrice);
        final long remaining = surplus;
        int progressValue = (int) (item.paidAmount * 1.0 / item.financingSumAmount * 100);
        // The partner label appears only when the user is signed in, the config marks them as a
        // partner, they have a partner level with a positive rate, and the product is neither
        // repaid nor sold out. Every other path hides it.
        if (AccountManager.getInstance().isAuthenticated()) {
            if (ConfigManager.getInstance().getCommonConfig().isUserPartner) {
                if (AccountManager.getInstance().getUser().partnerLevel != null) {
                    if (AccountManager.getInstance().getUser().partnerLevel.rate > 0) {
                        String levelName = "";
                        // Levels 0 and 1 share the same prefix, 2 and 3 each have their own, and
                        // any other level puts an empty prefix before the rate.
                        switch (AccountManager.getInstance().getUser().partnerLevel.level) {
                            case 2:
                                levelName = "银牌";
                                break;
                            case 3:
                                levelName = "金牌";
                                break;
                            case 1:
                                levelName = "初级";
                                break;
                            case 0:
                                levelName = "初级";
                                break;
                            default:
                                break;
                        }
                        viewHolder.partnerLevelText.setText(levelName + "合伙人加息" + NumberFormatter.formatFen(AccountManager.getInstance().getUser().partnerLevel.rate) + "%");
                        if (item.repaid || item.soldOut) {
                            viewHolder.partnerLevelText.setVisibility(View.GONE);
                        } else {
                            viewHolder.partnerLevelText.setVisibility(View.VISIBLE);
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
        // The holder may be recycled from a product that was counting down, so its old timer is
        // stopped before it can write into this row's surplus text.
        if (viewHolder.countDownTimer != null) {
            viewHolder.countDownTimer.cancel();
        }
        // Paid over total as a whole percent: 40000 paid of 100000 gives 40.
        final int progress = (int) (item.paidAmount * 1.0 / item.financingSumAmount * 100);
        // Finished products set the ring's max and progress to 0 while its text reads 100%, and
        // they use the tc4 color. They show the sold-out text, which is replaced by the repaid
        // text when repaid is set.
        if (item.repaid || item.soldOut) {
            viewHolder.progressView.setMaxProgress(0);
            viewHolder.progressView.setText("100%");
            viewHolder.progressView.setProgress(0);
            viewHolder.surplusText.setTextColor(this.context.getResources().getColor(R.color.tc4));
            viewHolder.dayText.setTextColor(this.context.getResources().getColor(R.color.tc4));
            viewHolder.percentText.setTextColor(this.context.getResources().getColor(R.color.tc4));
            viewHolder.periodText.setTextColor(this.context.getResources().getColor(R.color.tc4));
            viewHolder.yieldText.setTextColor(this.context.getResources().getColor(R.color.tc4));
            viewHolder.surplusText.setText("已售罄");
            if (item.repaid) {
                viewHolder.surplusText.setText("已还款");
            }
        } else {
            viewHolder.progressView.setMaxProgress(progress);
            // A start time not yet past shows the start date. Only when that time is within one
            // day does a one-second countdown run, and when it ends the text switches to the
            // remaining share count captured above.
            if (!DateUtil.isBeforeNow(item.startSellTime)) {
                viewHolder.surplusText.setTextColor(this.context.getResources().getColor(R.color.tc12));
                viewHolder.surplusText.setText(DateUtil.formatToChineseMonthDay(item.startSellTime) + "起售");
                if (DateUtil.isWithinOneDay(item.startSellTime)) {
                    final long millisUntil = DateUtil.getMillisUntil(item.startSellTime);
                    viewHolder.countDownTimer = new CountdownTimer(millisUntil, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // getCountdownClock supplies a format string that is filled with the
                            // whole seconds left.
                            viewHolder.surplusText.setText(String.format(DateUtil.getCountdownClock(item.startSellTime), millisUntilFinished / 1000));
                        }

                        @Override
                        public void onFinish() {
                            viewHolder.surplusText.setTextColor(Color.parseColor("#999999"));
                            viewHolder.surplusText.setText(HtmlUtils.fromHtml("剩余 <font color=\"#666666\">" + remaining + "</font> 份"));
                        }
                    }.start();
                }
                viewHolder.progressView.setText("待售");
            } else {
                viewHolder.surplusText.setTextColor(this.context.getResources().getColor(R.color.tc4));
                viewHolder.surplusText.setText(HtmlUtils.fromHtml("剩余 <font color=\"#666666\">" + remaining + "</font> 份"));
                viewHolder.progressView.setText(progress + "%");
            }
            // hasShow lives on the item, not the holder. So the ring animates only the first time
            // a product is bound, and later binds, even in another holder, set the progress
            // directly.
            if (!item.hasShow) {
                item.hasShow = !item.hasShow;
                viewHolder.progressView.start();
            } else {
                viewHolder.progressView.setProgress(progress);
            }
            viewHolder.dayText.setTextColor(this.context.getResources().getColor(R.color.tc13));
            viewHolder.percentText.setTextColor(this.context.getResources().getColor(R.color.tc12));
            viewHolder.periodText.setTextColor(this.context.getResources().getColor(R.color.tc13));
            viewHolder.yieldText.setTextColor(this.context.getResources().getColor(R.color.tc12));
        }
        viewHolder.yieldText.setText(NumberFormatter.formatFen(item.yield));
        viewHolder.periodText.setText("" + item.period);
        // The yin and shang sets are checked first, then three fixed codes, then the puhui set. A
        // category that matches none leaves the guarantee text unchanged.
        if (this.config.yinProducts.contains(item.productCategory)) {
            viewHolder.guaranteeText.setText("银行承兑");
        } else if (this.config.shangProducts.contains(item.productCategory)) {
            viewHolder.guaranteeText.setText(item.riskManagement);
        } else if (item.productCategory == 210001010) {
            viewHolder.guaranteeText.setText("募集资金由施秉金鼎村镇银行进行资金监管");
        } else if (item.productCategory == 210001020) {
            viewHolder.guaranteeText.setText("票据由富滇银行代为保管和托收");
        } else if (item.productCategory == 210003010) {
            viewHolder.guaranteeText.setText("票据由阜新银行代为保管和托收");
        } else if (this.config.puhuiProducts.contains(item.productCategory)) {
            // Puhui products with no car request read as a property mortgage; otherwise they read
            // as a car mortgage.
            viewHolder.guaranteeText.setText(item.issueProductPuHuiZhongYinCarRequest == null ? "房产抵押" : "车产抵押");
        }

        // The three fixed codes only change the background here: ended products use the plain item
        // style and open ones the yin style.
        if (item.productCategory == 210001010 || item.productCategory == 210001020 || item
            .productCategory == 210003010) {
            if (item.repaid || item.soldOut) {
                viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style);
            } else {
                viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_yin);
            }
        } else if (this.config.yinProducts.contains(item.productCategory)) {
            viewHolder.productTitle.setText("\"银企众盈\"融资项目 第" + item.issueNo + "期");
            if (item.repaid || item.soldOut) {
                viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_shadow_style);
            } else {
                viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_yin);
            }
            // The hint shows while the unsold amount divided by 100 is at or below the category's
            // threshold and the product is not sold out. For example, 1000000 total with 950000
            // paid gives 500, which shows the hint when the threshold is 500 or more.
            viewHolder.manbiaoHint.setVisibility(((item.financingSumAmount - item.paidAmount) / 100f <= config.yingqizy && !item.soldOut) ? View.VISIBLE : View.GONE);
        } else if (this.config.shangProducts.contains(item.productCategory)) {
            viewHolder.productTitle.setText("\"商融保盈\"融资项目 第" + item.issueNo + "期");
            if (item.repaid || item.soldOut) {
                viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_shadow_style);
            } else {
                viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_shang);
            }
            viewHolder.manbiaoHint.setVisibility(((item.financingSumAmount - item.paidAmount) / 100f <= config.shangrby && !item.soldOut) ? View.VISIBLE : View.GONE);
        } else if (this.config.puhuiProducts.contains(item.productCategory)) {
            viewHolder.productTitle.setText("\"普惠众盈\"融资项目 第" + item.issueNo + "期");
            if (item.repaid || item.soldOut) {
                viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_shadow_style);
            } else {
                viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_pu);
            }
            viewHolder.manbiaoHint.setVisibility(((item.financingSumAmount - item.paidAmount) / 100f <= config.puhuizy && !item.soldOut) ? View.VISIBLE : View.GONE);
        } else {
            // Categories outside every set and code use the product's own name in the title.
            viewHolder.productTitle.setText(item.productName + " 第" + item.issueNo + "期");
            if (item.repaid || item.soldOut) {
                viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_shadow_style);
            } else {
                viewHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_yin);
            }
        }
    }

    public class RegularProductViewHolder extends RecyclerView.ViewHolder {
        public final EndView endView;
        public final TextView manbiaoHint;
        public final TextView partnerLevelText;
        public final TextView productTitle;
        public final TextView yieldText;
        public final TextView dayText;
        public final TextView periodText;
        public final TextView guaranteeText;
        public final ImageView recommendedImage;
        public final TextView surplusText;
        public final TextView percentText;
        public final CircleProgressBar progressView;
        /**
         * Not final: it is replaced on each bind that starts a countdown and cancelled at the
         * start of the next bind.
         */
        public CountdownTimer countDownTimer;
        public RelativeLayout productLayout;

        public RegularProductViewHolder(View view) {
            super(view);
            partnerLevelText = (TextView) view.findViewById(R.id.partnerLevel);
            productTitle = (TextView) view.findViewById(R.id.title);
            yieldText = (TextView) view.findViewById(R.id.yield);
            dayText = (TextView) view.findViewById(R.id.day_text);
            periodText = (TextView) view.findViewById(R.id.period);
            guaranteeText = (TextView) view.findViewById(R.id.guarantee);
            recommendedImage = (ImageView) view.findViewById(R.id.recommended_image);
            manbiaoHint = (TextView) view.findViewById(R.id.manbiao_hint);
            endView = (EndView) view.findViewById(R.id.is_end);
            surplusText = (TextView) view.findViewById(R.id.surplusNumber);
            percentText = (TextView) view.findViewById(R.id.baifeh);
            progressView = (CircleProgressBar) view.findViewById(R.id.circle_view);
            productLayout = (RelativeLayout) view.findViewById(R.id.product_layout);
        }
    }
}
