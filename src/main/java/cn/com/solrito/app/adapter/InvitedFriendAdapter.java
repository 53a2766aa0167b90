/*
 * Binds CouponResponse entries into rows of R.layout.invited_friends_item. Each row shows the
 * invited user's cellphone (partly masked), the amount formatted by NumberFormatter.formatFen, and
 * the registration date normalized by DateUtil. Rows are inflated in onCreateViewHolder and filled
 * in onBindViewHolder from the list held by BaseRecyclerAdapter.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.common.BaseRecyclerAdapter;
import cn.com.solrito.common.util.DateUtil;
import cn.com.solrito.common.util.NumberFormatter;

import java.util.List;

/**
 * 已邀请好友的列表
 */
public class InvitedFriendAdapter extends BaseRecyclerAdapter<CouponResponse, RecyclerView
        .ViewHolder> {

    private Context context;

    public InvitedFriendAdapter(Context context, List<CouponResponse> items) {
        super(context, items);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InvitedFriendHolder(inflater.inflate(R.layout.invited_friends_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CouponResponse response = items.get(position);
        if (response != null) {
            final InvitedFriendHolder h = (InvitedFriendHolder) holder;
            // response.info is dereferenced without a check, so every non-null item must carry
            // info.
            final String cellphone = response.info.invitedUserCellphone;
            // A null or empty cellphone skips setText, so a recycled row keeps the number of the
            // item it showed before.
            if (!TextUtils.isEmpty(cellphone)) {
                // A number of 11 or more characters keeps its first 3 and last 5 characters around
                // "***"; for example, 12345678901 becomes 123***78901. Shorter strings are shown
                // unmasked.
                String cellPhone = cellphone.length() >= 11 ? (cellphone.substring(0, 3) + "***" + cellphone.substring(cellphone.length() - 5, cellphone.length())) : cellphone;
                h.cellPhoneText.setText(cellPhone);
            }
            // The amount goes through NumberFormatter.formatFen and is concatenated with "" so
            // that setText always receives text.
            h.amountText.setText(NumberFormatter.formatFen(response.amount) + "");
            h.registerDateText.setText(DateUtil.normalizeDashDate(response.info.registerTime));
        }
    }


    public static class InvitedFriendHolder extends RecyclerView.ViewHolder {

        public final TextView cellPhoneText;
        public final TextView isRegisterText;
        public final TextView amountText;
        public final TextView registerDateText;

        public InvitedFriendHolder(View convertView) {
            super(convertView);
            cellPhoneText = (TextView) convertView.findViewById(R.id.cellPhone);
            isRegisterText = (TextView) convertView.findViewById(R.id.is_register_text);
            amountText = (TextView) convertView.findViewById(R.id.amount_text);
            registerDateText = (TextView) convertView.findViewById(R.id.register_date);
        }
    }
}
