/*
 * Renders a list of CouponResponse items as coupon cards in a RecyclerView. onBindViewHolder
 * drives each card from two integer fields. type picks the value shown (rates for 30 and 40,
 * amount otherwise, both through NumberFormatter.formatFen), the extra lines that appear, the
 * background image and the active color. status picks the label and whether the card takes the
 * shared muted colors. Holders are recycled, so icon and extra-line visibility and the status
 * label are set in both directions on every bind.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.NumberFormatter;

import java.util.List;

public class CouponAdapter extends BaseRecyclerAdapter<CouponResponse, RecyclerView.ViewHolder> {

    public CouponAdapter(Context context, List<CouponResponse> coupons) {
        super(context, coupons);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves all coupon types, which differ only in what onBindViewHolder shows,
        // hides and colors.
        return new CouponViewHolder(inflater.inflate(R.layout.cardvolumelist_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponViewHolder viewHolder = (CouponViewHolder) holder;
        // A null coupon binds nothing, so the holder keeps the previous row's content.
        CouponResponse coupon = items.get(position);

        if (coupon != null) {

            viewHolder.nameText.setText(coupon.title);
            // The expiry goes through DateUtil.toDashDateOrSelf and is prefixed with the label
            // '有效期至：'.
            viewHolder.endTimeText.setText("有效期至：" + DateUtil.toDashDateOrSelf(coupon.expireTime));

            // Types 30 and 40 show bfbIcon beside the rates value, and any other type shows
            // rmbIcon beside the amount. A type 20 coupon, for example, shows rmbIcon and
            // formatFen(amount), with bfbIcon hidden.
            if(coupon.type == 30 || coupon.type == 40) {
                viewHolder.rmbIcon.setVisibility(View.GONE);
                viewHolder.bfbIcon.setVisibility(View.VISIBLE);
                viewHolder.moneyText.setText(NumberFormatter.formatFen(coupon.rates));
            } else {
                viewHolder.rmbIcon.setVisibility(View.VISIBLE);
                viewHolder.bfbIcon.setVisibility(View.GONE);
                viewHolder.moneyText.setText(NumberFormatter.formatFen(coupon.amount));
            }

            // The minimum-amount line is visible only for type 50, and the period line only for
            // types 30 and 50. Their text is filled in the type branches below, so a hidden line
            // can still hold an earlier row's text.
            viewHolder.minInvestMoneyText.setVisibility(coupon.type==50?View.VISIBLE:View.GONE);
            viewHolder.minInvestPeriodText.setVisibility(coupon.type==50
                    || coupon.type==30?View.VISIBLE:View.GONE);

            // Status 2 and 3 each get a label and any other status clears it. Status 4 therefore
            // shows no label, although the branches below still give it the muted colors.
            if (coupon.status == 2) {
                viewHolder.statusText.setText("已使用");

            } else if (coupon.status == 3) {
                viewHolder.statusText.setText("已过期");

            } else viewHolder.statusText.setText("");




            // Each type branch sets its own background image. For status 2, 3 or 4 it applies the
            // same muted set: tc4 for icons and value, dc2 behind typeText and tc30 for the name.
            // Any other status uses the type's own color for every colored view. A type outside 10
            // to 50 sets neither image nor colors, so a recycled row keeps those of its previous
            // coupon.
            if (coupon.type == 10) {
                viewHolder.typeImage.setImageResource(R.mipmap.tiyanjing_bg2);
                if(coupon.status == 2
                        || coupon.status == 3
                        || coupon.status == 4){
                    viewHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.bfbIcon.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.dc2));
                    viewHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc30));
                }else {
                    viewHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc34));
                    viewHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.tc34));
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc34));
                    viewHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc34));
                }
            } else if (coupon.type == 20) {
                // Type 20 follows the same pattern as type 10, with tc28 as its active color.
                viewHolder.typeImage.setImageResource(R.mipmap.benjinjuan_bg2);
                if(coupon.status == 2
                        || coupon.status == 3
                        || coupon.status == 4){
                    viewHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.bfbIcon.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.dc2));
                    viewHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc30));
                }else {
                    viewHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc28));
                    viewHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.tc28));
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc28));
                    viewHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc28));
                }
            } else if (coupon.type == 30) {
                viewHolder.typeImage.setImageResource(R.mipmap.zengshoujuan_bg2);
                // Type 30 reuses the period line for effectDuration in days; an effectDuration of
                // 7 gives '计息天数：7天'.
                viewHolder.minInvestPeriodText.setText("计息天数：" + coupon.effectDuration + "天");
                if(coupon.status == 2
                        || coupon.status == 3
                        || coupon.status == 4){
                    viewHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.bfbIcon.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.dc2));
                    viewHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc30));
                }else {
                    // Both icons are colored here, and for type 30 bfbIcon is the visible one.
                    viewHolder.bfbIcon.setTextColor(context.getResources().getColor(R.color.tc29));
                    viewHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc29));
                    viewHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.tc29));
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc29));
                    viewHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc29));
                }
            } else if (coupon.type == 40) {
                // Type 40 shows rates like type 30 but makes neither extra line visible, and uses
                // tc27 when active.
                viewHolder.typeImage.setImageResource(R.mipmap.ic_income_vouchers);
                if(coupon.status == 2
                        || coupon.status == 3
                        || coupon.status == 4){
                    viewHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.bfbIcon.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.dc2));
                    viewHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc30));
                }else {
                    viewHolder.bfbIcon.setTextColor(context.getResources().getColor(R.color.tc27));
                    viewHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc27));
                    viewHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.tc27));
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc27));
                    viewHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc27));
                }
            } else if (coupon.type == 50) {
                viewHolder.typeImage.setImageResource(R.mipmap.back_cash_bg);
                // Type 50 reads coupon.info, so that object must be present on every type 50
                // coupon. The minimum amount goes through formatFen, and the deadline is printed
                // as is with the suffix '天'.
                viewHolder.minInvestMoneyText.setText("最低投资金额：" + NumberFormatter.formatFen(coupon.info.minInvestAmount) + "元");
                viewHolder.minInvestPeriodText.setText("最少投资期限：" + coupon.info.minInvestDeadline + "天");
                if(coupon.status == 2
                        || coupon.status == 3
                        || coupon.status == 4){
                    viewHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.bfbIcon.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.dc2));
                    viewHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc4));
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc30));
                }else {
                    viewHolder.bfbIcon.setTextColor(context.getResources().getColor(R.color.tc38));
                    viewHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc38));
                    viewHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.tc38));
                    viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc38));
                    viewHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc38));
                }
            }
        }
    }

    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText, endTimeText, moneyText, statusText, rmbIcon, bfbIcon, typeText, minInvestMoneyText, minInvestPeriodText;
        public ImageView typeImage;

        /**
         * Each child view is looked up once, when the holder is created, so binding only sets
         * values on stored references.
         */
        public CouponViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.cardvolum_name);
            endTimeText = (TextView) view.findViewById(R.id.cardvolum_endtime);
            moneyText = (TextView) view.findViewById(R.id.cardvolum_money);
            statusText = (TextView) view.findViewById(R.id.cardvolum_status);
            rmbIcon = (TextView) view.findViewById(R.id.rmb_icon);
            bfbIcon = (TextView) view.findViewById(R.id.bfb_icon);
            typeText = (TextView) view.findViewById(R.id.typeView);
            typeImage = (ImageView) view.findViewById(R.id.imagetype);
            minInvestMoneyText = (TextView) view.findViewById(R.id.min_invest_money);
            minInvestPeriodText = (TextView) view.findViewById(R.id.min_invest_period);
        }
    }
}
