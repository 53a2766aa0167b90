/*
 * Binds a list of CouponResponse records into RecyclerView rows that all share one layout. The
 * constructor loads an italic font from assets once. onCreateViewHolder inflates the row, and
 * CouponViewHolder looks up its child views a single time. onBindViewHolder then fills in the
 * amount, title and expiry, and chooses the label, colours and background image from the item's
 * status code. The items list and inflater are inherited from BaseRecyclerAdapter; the context is
 * kept here for colour lookups.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.CouponResponse;
import cn.com.solrito.common.BaseRecyclerAdapter;

import java.util.List;

import static cn.com.solrito.common.util.DateUtil.toDashDateOrSelf;
import static cn.com.solrito.common.util.NumberFormatter.formatFen;

public class CouponAdapter2 extends
        BaseRecyclerAdapter<CouponResponse, RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Created once per adapter and passed to every bind, so the asset font is not reloaded for
     * each row.
     */
    private Typeface typeface;

    public CouponAdapter2(Context context, List<CouponResponse> list) {
        super(context, list);
        this.context = context;
        // The two literals join into one asset path under fonts/; loading happens here, at
        // construction, and only once.
        typeface = Typeface.createFromAsset( this.context.getAssets(), "fonts/baskerville-italic" +
                ".ttf");
    }

    @Override
    public int getItemViewType(int position) {

        // There is only one kind of row, so every position reports type 0 and onCreateViewHolder
        // never branches.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {

        RecyclerView.ViewHolder reusableViewHolder;
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // holder caches the child views, so binds do no findViewById lookups.
        reusableViewHolder = new CouponViewHolder(inflater
                .inflate(R.layout.my_red_packets_item, parent, false));

        return reusableViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        // A null entry is skipped entirely, so a recycled holder bound to it keeps the previous
        // row's text and colours.
        final CouponResponse item = items.get(position);
        if (item != null) {
            CouponViewHolder delegate = ((CouponViewHolder)
                    holder);


            delegate.moneyText.setText(formatFen(item.amount));
            // Set on every bind, but it is the same shared Typeface object each time.
            delegate.moneyText.setTypeface(typeface);
            delegate.statusTitleText.setText(item.title);
            delegate.expireTimeText.setText(toDashDateOrSelf(item.expireTime));

            // Each status branch repaints the same group of views (strip background, amount and
            // currency colours, background image) so a recycled holder carries nothing over.
            // Status 1 clears the label and uses tc31. A status outside 0–3 matches no branch and
            // keeps whatever the holder last showed.
            if (item.status == 1) {
                delegate.redpackageStateText.setText("");
                delegate.typeView.setBackgroundColor(context.getResources().getColor(R.color.tc31));
                delegate.moneyText.setTextColor(context.getResources().getColor(R.color.tc31));
                delegate.renminbiText.setTextColor(context.getResources().getColor(R.color.tc31));
                delegate.stateImage.setImageResource(R.mipmap.redpackagebg);
            } else if (item.status == 0) {
                // 未激活 (not activated) is drawn in tc18, the same colour used for the strip and
                // amount in this branch.
                delegate.redpackageStateText.setText("未激活");
                delegate.redpackageStateText.setTextColor(context.getResources().getColor(R.color.tc18));
                delegate.typeView.setBackgroundColor(context.getResources().getColor(R.color.tc18));
                delegate.moneyText.setTextColor(context.getResources().getColor(R.color.tc18));
                delegate.renminbiText.setTextColor(context.getResources().getColor(R.color.tc18));
                delegate.stateImage.setImageResource(R.mipmap.redpackagebg);
            } else if (item.status == 2) {
                // 已使用 (used) and the 已过期 (expired) branch below share the tc1/dc2 colours and the
                // second background image; only the label text differs.
                delegate.redpackageStateText.setText("已使用");
                delegate.redpackageStateText.setTextColor(context.getResources().getColor(R.color.tc1));
                delegate.typeView.setBackgroundColor(context.getResources().getColor(R.color.dc2));
                delegate.moneyText.setTextColor(context.getResources().getColor(R.color.tc1));
                delegate.renminbiText.setTextColor(context.getResources().getColor(R.color.tc1));
                delegate.stateImage.setImageResource(R.mipmap.redpackagebg2);
            } else if (item.status == 3) {
                delegate.redpackageStateText.setText("已过期");
                delegate.redpackageStateText.setTextColor(context.getResources().getColor(R.color.tc1));
                delegate.typeView.setBackgroundColor(context.getResources().getColor(R.color.dc2));
                delegate.moneyText.setTextColor(context.getResources().getColor(R.color.tc1));
                delegate.renminbiText.setTextColor(context.getResources().getColor(R.color.tc1));
                delegate.stateImage.setImageResource(R.mipmap.redpackagebg2);
            }
        }
    }


    /**
     * Holds direct references to one row's views, found once when the row is inflated and reused
     * on every bind.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder {

        public final TextView moneyText;
        public final TextView statusTitleText;
        public final TextView redpackageStateText;
        public final TextView expireTimeText;
        public final TextView renminbiText;
        public final ImageView stateImage;
        public final View typeView;

        public CouponViewHolder(View itemView) {
            super(itemView);
            moneyText = (TextView)
                    itemView.findViewById(R.id.money_text);
            statusTitleText = (TextView) itemView.findViewById(R.id.status_title_text);
            redpackageStateText = (TextView) itemView.findViewById(R.id.redpackage_state);
            expireTimeText = (TextView)itemView.findViewById(R.id.expireTime);
            renminbiText = (TextView)itemView.findViewById(R.id.renminbi_text);
            stateImage = (ImageView)itemView.findViewById(R.id.stateImage);
            typeView = itemView.findViewById(R.id.typeView);
        }
    }
}
