/*
 * Binds coupon rows in a RecyclerView. Each row's icon, amount, extra lines, status label and
 * colour scheme come from the coupon's numeric type and status. The constructor records the amount
 * and deadline of the investment being considered. onBindViewHolder compares them with each
 * type-50 coupon's minimums to colour that row as usable or greyed. Rows are recycled, so each
 * bind sets visibility and status text on every path, while colours are set only for types 10
 * through 50.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.common.util.NumberFormatter;

import java.util.List;

public class CouponListAdapter extends CouponAdapter {
    /**
     * Compared against a type-50 coupon's minInvestAmount, so it must use the same unit as that
     * field, which is also shown through formatFen.
     */
    private long investAmount;
    /**
     * Compared with a type-50 coupon's minInvestDeadline, which the row shows with a day suffix.
     */
    private int investDeadline;

    public CouponListAdapter(Context context, List<CouponResponse> datas, long investAmount, int investDeadline) {
        super(context, datas);
        this.investAmount = investAmount;
        this.investDeadline = investDeadline;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CouponViewHolder(inflater.inflate(R.layout.cardvolumelist_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CouponViewHolder couponHolder = (CouponViewHolder) holder;
        // A null entry is skipped, so the holder keeps whatever it showed at its previous binding.
        CouponResponse coupon = items.get(position);
        if (coupon != null) {
            couponHolder.nameText.setText(coupon.title);

            couponHolder.endTimeText.setText("有效期至："+ cn.com.solrito.common.util.DateUtil.toDashDateOrSelf(coupon.expireTime));
            // Types 30 and 40 show the rates value beside bfbIcon, and every other type shows
            // amount beside rmbIcon. Both icons get a visibility on each path so a recycled row
            // never shows both.
            if (coupon.type == 30 || coupon.type == 40) {
                couponHolder.rmbIcon.setVisibility(View.GONE);
                couponHolder.bfbIcon.setVisibility(View.VISIBLE);
                couponHolder.moneyText.setText(cn.com.solrito.common.util.NumberFormatter.formatFen(coupon.rates));
            } else {
                couponHolder.rmbIcon.setVisibility(View.VISIBLE);
                couponHolder.bfbIcon.setVisibility(View.GONE);
                couponHolder.moneyText.setText(cn.com.solrito.common.util.NumberFormatter.formatFen(coupon.amount));
            }
            // The min-amount line shows only for type 50. The min-period line is shared: type 50
            // fills it with the minimum deadline and type 30 fills it with effectDuration.
            couponHolder.minInvestMoneyText.setVisibility(coupon.type == 50 ? View.VISIBLE : View.GONE);
            couponHolder.minInvestPeriodText.setVisibility(coupon.type == 50 || coupon.type == 30 ? View.VISIBLE : View.GONE);

            // Status 2 and 3 get labels, and any other status clears the text so a recycled row
            // does not keep an old label.
            if (coupon.status == 2){
                couponHolder.statusText.setText("已使用");
            } else if (coupon.status == 3){
                couponHolder.statusText.setText("已过期");
            }else {
                couponHolder.statusText.setText("");
            }

            // Each known type picks its own background image and one colour, which is applied to
            // the icons, the type strip and the name and amount texts.
            if (coupon.type == 10) {
                couponHolder.typeImage.setImageResource(R.mipmap.tiyanjing_bg2);
                couponHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc34));
                couponHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.tc34));
                couponHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc34));
                couponHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc34));
            } else if (coupon.type == 20) {
                couponHolder.typeImage.setImageResource(R.mipmap.benjinjuan_bg2);
                couponHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc28));
                couponHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.tc28));
                couponHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc28));
                couponHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc28));
            } else if (coupon.type == 30) {
                couponHolder.typeImage.setImageResource(R.mipmap.zengshoujuan_bg2);
                couponHolder.minInvestPeriodText.setText("计息天数："+coupon.effectDuration+"天");
                couponHolder.bfbIcon.setTextColor(context.getResources().getColor(R.color.tc29));
                couponHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc29));
                couponHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.tc29));
                couponHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc29));
                couponHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc29));

            } else if (coupon.type == 40) {
                couponHolder.typeImage.setImageResource(R.mipmap.ic_income_vouchers);
                couponHolder.bfbIcon.setTextColor(context.getResources().getColor(R.color.tc27));
                couponHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc27));
                couponHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.tc27));
                couponHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc27));
                couponHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc27));
            } else if (coupon.type == 50) {
                couponHolder.typeImage.setImageResource(R.mipmap.back_cash_bg);
                // coupon.info is dereferenced here, so a type-50 coupon must carry a non-null
                // info.
                couponHolder.minInvestMoneyText.setText("最低投资金额：" + NumberFormatter.formatFen(coupon.info.minInvestAmount) + "元");
                couponHolder.minInvestPeriodText.setText("最少投资期限：" + coupon.info.minInvestDeadline + "天");
                // 投资期限和金额都满足最低要求时显示为可用颜色, 否则置灰
                if (coupon.info.minInvestDeadline <= investDeadline && coupon.info.minInvestAmount <= investAmount){
                    couponHolder.bfbIcon.setTextColor(context.getResources().getColor(R.color.tc38));
                    couponHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc38));
                    couponHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.tc38));
                    couponHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc38));
                    couponHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc38));
                }else{
                    couponHolder.rmbIcon.setTextColor(context.getResources().getColor(R.color.tc4));
                    couponHolder.bfbIcon.setTextColor(context.getResources().getColor(R.color.tc4));
                    couponHolder.typeText.setBackgroundColor(context.getResources().getColor(R.color.dc2));
                    couponHolder.moneyText.setTextColor(context.getResources().getColor(R.color.tc4));
                    couponHolder.nameText.setTextColor(context.getResources().getColor(R.color.tc30));
                }
            }
        }
    }

}
