/*
 * Binds RegularProductInfo entries into one of two row layouts, chosen by productCategory.
 * Category 100000030 gets the home_item_yuemao card, and every other category gets the
 * product_item_default card. The default card combines config from ConfigManager (category sets,
 * thresholds, partner flag), the signed-in user's partnerLevel from AccountManager and the item's
 * repaid, soldOut and startSellTime state to set texts, colors, backgrounds and a circular
 * progress view. Each default holder keeps at most one CountdownTimer, which every bind cancels
 * before possibly starting a new one.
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
 * 定期类型的Adapter
 */

public class RegularProductAdapter2 extends BaseRecyclerAdapter<RegularProductInfo,
        RecyclerView.ViewHolder> {
    /**
     * Captured once when the adapter is constructed and used for the yinProducts, shangProducts
     * and puhuiProducts sets. onBindViewHolder fetches the config again from ConfigManager for the
     * thresholds and switches.
     */
    private CommonConfig config = ConfigManager.getInstance().getCommonConfig();


    public RegularProductAdapter2(Context context, List<RegularProductInfo> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        // The category code itself is the view type, so onCreateViewHolder receives it directly.
        // The cast assumes every entry is a RegularProductInfo.
        return ((RegularProductInfo) getItem(position)).productCategory;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 100000030：余额猫
        return viewType == 100000030 ?
                new YuemaoProductHolder(inflater.inflate(R.layout.home_item_yuemao, parent, false))
                : new RegularProductHolder(inflater.inflate(R.layout.product_item_default, parent,
                false));
    }


    /**
     * Holder for the category-100000030 card. It looks up its views once per inflated row.
     */
    public static class YuemaoProductHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final GradientTextView yieldView;
        public final TextView unitPriceText;
        public final TextView lhcqText;
        public final TextView fuliText;
        public final TextView yieldTextView;
        public final ImageView recommendedImage;
        public RelativeLayout productLayout;

        public YuemaoProductHolder(View convertView) {
            super(convertView);
            titleText = (TextView) convertView.findViewById(R.id.title);
            lhcqText = (TextView) convertView.findViewById(R.id.lhcq_text);
            fuliText = (TextView) convertView.findViewById(R.id.fuli_text);
            yieldView = (GradientTextView) convertView.findViewById(R.id.yield);
            yieldTextView = (TextView) convertView.findViewById(R.id.yield_text);
            unitPriceText = (TextView) convertView.findViewById(R.id.unitPrice);
            recommendedImage = (ImageView) convertView.findViewById(R.id.recommended_image);
            productLayout = (RelativeLayout) convertView.findViewById(R.id.product_layout);

        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final RegularProductInfo info = items.get(position);
        if (info != null) {
            // This config read supplies the yingqizy, shangrby and puhuizy thresholds used further
            // down.
            CommonConfig mCommonConfig = ConfigManager.getInstance().getCommonConfig();
            // Must match the test in onCreateViewHolder, because the holder type created there
            // decides which cast below succeeds.
            if (info.productCategory == 100000030) {

                final YuemaoProductHolder yuemaoProductHolder = (YuemaoProductHolder) holder;
                // switchYem2 picks a fixed title with the base-yield label and the two tag views
                // shown, or an issue-numbered title with the plain yield label and the tags
                // hidden. Both branches set all four views, so recycled rows are fully reset.
                if (ConfigManager.getInstance().getCommonConfig().switchYem2) {
                    yuemaoProductHolder.titleText.setText("余额猫");
                    yuemaoProductHolder.yieldTextView.setText("期望基础年化收益率");
                    yuemaoProductHolder.lhcqText.setVisibility(View.VISIBLE);
                    yuemaoProductHolder.fuliText.setVisibility(View.VISIBLE);
                } else {
                    yuemaoProductHolder.titleText.setText("余额猫 第" + info.issueNo + "期");
                    yuemaoProductHolder.yieldTextView.setText("期望年化收益率");
                    yuemaoProductHolder.lhcqText.setVisibility(View.GONE);
                    yuemaoProductHolder.fuliText.setVisibility(View.GONE);
                }
                yuemaoProductHolder.yieldView.setText(NumberFormatter.formatFen(info.yield));
                // unitPrice is cast to int before dividing by 100, so the fraction is dropped;
                // 10050 shows as 100元起购.
                yuemaoProductHolder.unitPriceText.setText(((int) info.unitPrice / 100) + "元起购");

                String imageUrl = ConfigManager.getInstance().getCommonConfig().recommendedUrl;
                // A non-null recommendedUrl is loaded with Picasso into the badge image. A null
                // URL falls back to the bundled image_jby_suggest.
                if (imageUrl != null) {
                    com.squareup.picasso.Picasso.with(context)
                            .load(imageUrl)
                            .into(yuemaoProductHolder.recommendedImage);
                } else {
                    yuemaoProductHolder.recommendedImage.setImageResource(R.mipmap.image_jby_suggest);
                }


                // This card uses the same background whatever the sale state.
                yuemaoProductHolder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_yuemao);


            } else {

                final RegularProductHolder default2Holder = (RegularProductHolder) holder;
                // Counts the remaining purchasable units as the unsold amount divided by
                // unitPrice, with a unitPrice of 0 replaced by 1. For example, a sum of 1,000,000,
                // 400,000 paid and a unit of 10,000 give 60. The countdown's onFinish also reads
                // this value.
                long totalNumber = (info.financingSumAmount - info.paidAmount) / (info.unitPrice == 0 ? 1 : info.unitPrice);


                // The partner-rate line is shown only when the user is authenticated,
                // isUserPartner is set, partnerLevel is non-null with a rate above 0, and the
                // product is neither repaid nor sold out. Every other path sets it to GONE, so a
                // recycled row never keeps an old line.
                if (AccountManager.getInstance().isAuthenticated()) {
                    if (ConfigManager.getInstance().getCommonConfig().isUserPartner) {
                        if (AccountManager.getInstance().getUser().partnerLevel != null) {
                            if (AccountManager.getInstance().getUser().partnerLevel.rate > 0) {
                                String level_text = "";
                                // Levels 0 and 1 both map to 初级, 2 maps to 银牌 and 3 to 金牌. Any
                                // other level leaves the prefix empty, so the text starts at
                                // 合伙人加息.
                                switch (AccountManager.getInstance().getUser().partnerLevel.level) {
                                    case 0:
                                        level_text = "初级";
                                        break;
                                    case 1:
                                        level_text = "初级";
                                        break;
                                    case 2:
                                        level_text = "银牌";
                                        break;
                                    case 3:
                                        level_text = "金牌";
                                        break;
                                }
                                default2Holder.partnerLevelText.setText(level_text + "合伙人加息" + NumberFormatter.formatFen(AccountManager.getInstance().getUser().partnerLevel.rate) + "%");

                                if (info.repaid || info.soldOut) {
                                    default2Holder.partnerLevelText.setVisibility(View.GONE);
                                } else {
                                    default2Holder.partnerLevelText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                default2Holder.partnerLevelText.setVisibility(View.GONE);
                            }

                        } else {
                            default2Holder.partnerLevelText.setVisibility(View.GONE);
                        }
                    } else {
                        default2Holder.partnerLevelText.setVisibility(View.GONE);
                    }
                } else {
                    default2Holder.partnerLevelText.setVisibility(View.GONE);
                }


                // Stops the timer started for the item this holder showed before. Without this,
                // its ticks would keep writing into a row that now belongs to another product.
                if (default2Holder.countDownTimer != null) {
                    default2Holder.countDownTimer.cancel();
                }


                //显示进度
                int percent = (int) ((info.paidAmount * 1.0) / info.financingSumAmount * 100);

                // percent is the paid share truncated to an int; 400,000 paid of 1,000,000 gives
                // 40. Items neither repaid nor sold out get the partial progress view and the tc12
                // and tc13 colors. Items that are repaid or sold out go to the else branch.
                if (!info.repaid && !info.soldOut) {
                    default2Holder.circleProgress.setMaxProgress(percent);

                    // If the sale start is not yet past, the row shows the start date plus 起售 and
                    // labels the progress view 待售. When the start is also within one day, a
                    // per-second countdown takes over that text.
                    if (!DateUtil.isBeforeNow(info.startSellTime)) {
                        default2Holder.surplusNumberText.setTextColor(context.getResources().getColor(R.color.tc12));
                        default2Holder.surplusNumberText.setText(DateUtil.formatToChineseMonthDay(info.startSellTime) + "起售");
                        if (DateUtil.isWithinOneDay(info.startSellTime)) {
                            long totalMillis = DateUtil.getMillisUntil(info.startSellTime);
                            // The timer runs for the milliseconds left until startSellTime,
                            // ticking every 1000 ms. Each tick fills the getCountdownClock pattern
                            // with the whole seconds left. On finish it switches to the grey
                            // remaining-units text. The timer is stored in the holder so the next
                            // bind can cancel it.
                            default2Holder.countDownTimer = new CountdownTimer(totalMillis, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    default2Holder.surplusNumberText.setText(String.format(DateUtil.getCountdownClock(info.startSellTime), millisUntilFinished / 1000));
                                }

                                @Override
                                public void onFinish() {
                                    default2Holder.surplusNumberText.setTextColor(Color.parseColor("#999999"));
                                    default2Holder.surplusNumberText.setText(HtmlUtils.fromHtml("剩余 <font color=\"#666666\">" + totalNumber + "</font> 份"));
                                }
                            }.start();

                        }
                        default2Holder.circleProgress.setText("待售");
                    } else {
                        default2Holder.surplusNumberText.setTextColor(context.getResources().getColor(R.color.tc4));
                        default2Holder.surplusNumberText.setText(HtmlUtils.fromHtml("剩余 <font color=\"#666666\">" + totalNumber + "</font> 份"));
                        default2Holder.circleProgress.setText(percent + "%");
                    }

                    // hasShow is set on the item itself, so circleProgress.start() runs only on an
                    // item's first bind. Later binds of the same item call setProgress(percent)
                    // directly.
                    if (!info.hasShow) {
                        info.hasShow = !info.hasShow;
                        default2Holder.circleProgress.start();
                    } else {
                        default2Holder.circleProgress.setProgress(percent);
                    }

                    default2Holder.dayText.setTextColor(context.getResources().getColor(R.color.tc13));
                    default2Holder.baifehText.setTextColor(context.getResources().getColor(R.color.tc12));
                    default2Holder.periodText.setTextColor(context.getResources().getColor(R.color.tc13));
                    default2Holder.yieldText.setTextColor(context.getResources().getColor(R.color.tc12));

                } else {
                    // Finished products reset the progress view to 0 with the text 100%, hide the
                    // partner line and grey every text with tc4.
                    default2Holder.circleProgress.setMaxProgress(0);
                    default2Holder.circleProgress.setProgress(0);
                    default2Holder.circleProgress.setText("100%");

                    default2Holder.partnerLevelText.setVisibility(View.GONE);

                    default2Holder.surplusNumberText.setTextColor(context.getResources().getColor(R.color.tc4));
                    default2Holder.dayText.setTextColor(context.getResources().getColor(R.color.tc4));
                    default2Holder.baifehText.setTextColor(context.getResources().getColor(R.color.tc4));
                    default2Holder.periodText.setTextColor(context.getResources().getColor(R.color.tc4));
                    default2Holder.yieldText.setTextColor(context.getResources().getColor(R.color.tc4));


                    // 已售罄 is written first and replaced by 已还款 when repaid is true, so repaid wins
                    // when both flags are set.
                    default2Holder.surplusNumberText.setText("已售罄");
                    if (info.repaid) {
                        default2Holder.surplusNumberText.setText("已还款");
                    }


                }
                default2Holder.yieldText.setText(NumberFormatter.formatFen(info.yield));
                default2Holder.periodText.setText(info.period + "");


                //保本保息  还款来源
                if (config.yinProducts.contains(info.productCategory)) {
                    default2Holder.guaranteeText.setText("银行承兑");
                } else if (config.shangProducts.contains(info.productCategory)) {
                    default2Holder.guaranteeText.setText(info.riskManagement);
                } else if (info.productCategory == 210001010) {
                    default2Holder.guaranteeText.setText("募集资金由施秉金鼎村镇银行进行资金监管");
                } else if (info.productCategory == 210001020) {
                    default2Holder.guaranteeText.setText("票据由富滇银行代为保管和托收");
                } else if (info.productCategory == 210003010) {
                    default2Holder.guaranteeText.setText("票据由阜新银行代为保管和托收");
                } else if (config.puhuiProducts.contains(info.productCategory)) {
                    // A null issueProductPuHuiZhongYinCarRequest shows 房产抵押, and any non-null
                    // value shows 车产抵押.
                    default2Holder.guaranteeText.setText(info.issueProductPuHuiZhongYinCarRequest == null ? "房产抵押" : "车产抵押");
                }

                // This chain checks the three fixed codes before yinProducts, the reverse of the
                // guarantee chain above. For those three codes only the background changes; the
                // title and manbiaoHintText keep what the holder's previous binding set.
                if (info.productCategory == 210001010 || info.productCategory == 210001020
                        || info.productCategory == 210003010) {
                    if (info.repaid || info.soldOut) {
                        default2Holder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_shadow_style);
                    } else {

                        default2Holder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_yin);
                    }

                } else if (config.yinProducts.contains(info.productCategory)) {

                    if (info.repaid || info.soldOut) {
                        default2Holder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_shadow_style);
                    } else {
                        default2Holder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_yin);
                    }
                    default2Holder.titleText.setText("\"银企众盈\"融资项目 第" + info.issueNo + "期");


                    // The hint shows when the unsold amount divided by 100 as a float is at or
                    // below yingqizy and the item is not sold out. For example, 500,000 unsold
                    // becomes 5000.0 and shows the hint if yingqizy is 5000 or more. A repaid item
                    // that is not sold out can still show it.
                    if ((info.financingSumAmount - info.paidAmount) / 100f <= mCommonConfig.yingqizy && !info.soldOut) {
                        default2Holder.manbiaoHintText.setVisibility(View.VISIBLE);
                    } else {
                        default2Holder.manbiaoHintText.setVisibility(View.GONE);
                    }


                } else {
                    if (config.shangProducts.contains(info.productCategory)) {
                        default2Holder.titleText.setText("\"商融保盈\"融资项目 第" + info.issueNo + "期");

                        if (info.repaid || info.soldOut) {
                            default2Holder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_shadow_style);
                        } else {
                            default2Holder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_shang);
                        }

                        // Same rule as for yinProducts, using shangrby as the threshold.
                        if ((info.financingSumAmount - info.paidAmount) / 100f <= mCommonConfig.shangrby && !info.soldOut) {
                            default2Holder.manbiaoHintText.setVisibility(View.VISIBLE);
                        } else {
                            default2Holder.manbiaoHintText.setVisibility(View.GONE);
                        }


                    } else {
                        if (config.puhuiProducts.contains(info.productCategory)) {
                            if (info.repaid || info.soldOut) {
                                default2Holder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_shadow_style);
                            } else {
                                default2Holder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_pu);
                            }
                            default2Holder.titleText.setText("\"普惠众盈\"融资项目 第" + info.issueNo + "期");

                            // Same rule again, using puhuizy as the threshold.
                            if ((info.financingSumAmount - info.paidAmount) / 100f <= mCommonConfig.puhuizy && !info.soldOut) {
                                default2Holder.manbiaoHintText.setVisibility(View.VISIBLE);
                            } else {
                                default2Holder.manbiaoHintText.setVisibility(View.GONE);
                            }

                        } else {
                            // Categories outside all three config sets use the item's productName
                            // with the issue number. This branch does not set the hint's
                            // visibility.
                            default2Holder.titleText.setText(info.productName + " 第" + info.issueNo + "期");

                            if (info.repaid || info.soldOut) {
                                default2Holder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_shadow_style);
                            } else {
                                default2Holder.productLayout.setBackgroundResource(R.drawable.linearlayout_iteam_style_yin);
                            }
                        }
                    }


                }

            }
        }
    }





    /**
     * Holder for the default product card. countDownTimer is its only per-row state that changes;
     * onBindViewHolder cancels it and may replace it.
     */
    public static class RegularProductHolder extends RecyclerView.ViewHolder {

        public final TextView titleText;
        public final TextView partnerLevelText;
        public final TextView yieldText;
        public final TextView dayText;
        public final TextView periodText;
        public final TextView guaranteeText;
        public final TextView manbiaoHintText;//  募集中，满标
        public final TextView surplusNumberText;// 剩余份数
        public final EndView endView;
        public final TextView baifehText;// 百分号
        public final CircleProgressBar circleProgress;

        public RelativeLayout productLayout;
        public CountdownTimer countDownTimer;


        public RegularProductHolder(View convertView) {
            super(convertView);
            titleText = (TextView) convertView.findViewById(R.id.title);
            partnerLevelText = (TextView) convertView.findViewById(R.id.partnerLevel);
            yieldText = (TextView) convertView.findViewById(R.id.yield);
            dayText = (TextView) convertView.findViewById(R.id.day_text);
            periodText = (TextView) convertView.findViewById(R.id.period);
            guaranteeText = (TextView) convertView.findViewById(R.id.guarantee);
            manbiaoHintText = (TextView) convertView.findViewById(R.id.manbiao_hint);
            surplusNumberText = (TextView) convertView.findViewById(R.id.surplusNumber);
            endView = (EndView) convertView.findViewById(R.id.is_end);
            baifehText = (TextView) convertView.findViewById(R.id.baifeh);
            circleProgress = (CircleProgressBar)  convertView.findViewById(R.id.circle_view);
            productLayout = (RelativeLayout) convertView.findViewById(R.id.product_layout);

        }
    }
}
