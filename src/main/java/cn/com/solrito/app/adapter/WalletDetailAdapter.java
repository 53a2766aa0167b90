/*
 * Shows one wallet transaction's fields as a RecyclerView of key/value maps, laid out for lists of
 * 10 or 9 entries. Each position is its own view type, so onCreateViewHolder can decide from the
 * position alone whether to inflate a blank spacer or a detail row. onBindViewHolder applies the
 * same position rules. It fills the "key" and "value" entries, turns the status position's code
 * into a label and icon, and hides the bottom divider on the last row of each group.
 */
package cn.com.solrito.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.solrito.app.R;
import cn.com.solrito.common.BaseRecyclerAdapter;

import java.util.HashMap;
import java.util.List;

public class WalletDetailAdapter extends BaseRecyclerAdapter<HashMap<String, Object>, RecyclerView.ViewHolder> {
    /**
     * Keeps the same list passed to the base constructor, so the size checks below see any change
     * made to it.
     */
    private List<HashMap<String, Object>> items;

    public WalletDetailAdapter(Context context, List<HashMap<String, Object>> dataList) {
        super(context, dataList);
        this.items = dataList;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct type. Holders are then never recycled
        // across positions, so the position-based choice in onCreateViewHolder stays valid at bind
        // time.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With 10 entries, positions 0 and 5 are spacers; with 9 entries, positions 0 and 4 are.
        // All other positions get a detail row.
        if ((items.size() == 10 && (viewType == 0 || viewType == 5)) || (items.size() == 9 && (viewType == 0 || viewType == 4))) {
            return new BlankHolder(inflater.inflate(R.layout.recyler_blank_layout, parent, false));
        } else {
            return new WalletDetailHolder(inflater.inflate(R.layout.wallet_detail_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HashMap<String, Object> receiptItem = items.get(position);
        if (receiptItem != null) {
            // Mirrors the spacer rule in onCreateViewHolder, so the holder cast here matches the
            // layout inflated there.
            if ((items.size() == 10 && (position != 0 && position != 5)) || (items.size() == 9 && (position != 0 && position != 4))) {
                WalletDetailHolder viewHolder = (WalletDetailHolder) holder;

                // The "key" entry must be non-null because toString is called on it directly.
                viewHolder.keyText.setText(receiptItem.get("key").toString());

                // The status row is position 7 with 10 items, or position 6 with 9 items. Codes
                // "00" to "04" map to labels, and any other code clears the text and hides the
                // icon.
                if ((items.size() == 10 && position == 7) || (items.size() == 9 && position == 6)) {
                    viewHolder.stateImage.setVisibility(View.VISIBLE);
                    String value = receiptItem.get("value").toString();
                    if (value.equals("00")) {
                        viewHolder.stateImage.setImageResource(R.mipmap.ic_wallet_sure);
                        viewHolder.valueText.setText("交易成功");
                    } else if (value.equals("01")) {
                        viewHolder.stateImage.setImageResource(R.mipmap.ic_wallet_cancel);
                        viewHolder.valueText.setText("交易失败");
                    } else if (value.equals("02")) {
                        viewHolder.stateImage.setVisibility(View.GONE);
                        viewHolder.valueText.setText("交易中");
                    } else if (value.equals("03")) {
                        viewHolder.stateImage.setVisibility(View.GONE);
                        viewHolder.valueText.setText("交易单未支付");
                    } else if (value.equals("04")) {
                        viewHolder.stateImage.setVisibility(View.GONE);
                        viewHolder.valueText.setText("交易单关闭");
                    } else {
                        viewHolder.stateImage.setVisibility(View.GONE);
                        viewHolder.valueText.setText("");
                    }

                } else {
                    // A null "value" leaves the text as it was, so only the status row ever
                    // changes text for a missing value.
                    viewHolder.stateImage.setVisibility(View.GONE);
                    if (receiptItem.get("value") != null) {
                        viewHolder.valueText.setText(receiptItem.get("value").toString());
                    }
                }

                // These positions end a group: with 10 entries, row 4 comes before spacer 5 and
                // row 9 is last. With 9 entries the same holds for rows 3 and 8, so their divider
                // is hidden.
                if ((items.size() == 10 && (position == 4 || position == 9)) ||
                        (items.size() == 9 && (position == 3 || position == 8))) {
                    viewHolder.bottomLine.setVisibility(View.GONE);
                } else {
                    viewHolder.bottomLine.setVisibility(View.VISIBLE);
                }
            } else {
                BlankHolder viewHolder = (BlankHolder) holder;
                // Only the spacer at the top hides its top line; the middle spacer keeps its line.
                if (position == 0) {
                    viewHolder.topLine.setVisibility(View.GONE);
                }
            }
        }
    }

    public static class WalletDetailHolder extends RecyclerView.ViewHolder {
        public final TextView keyText;

        public final TextView valueText;
        public final ImageView stateImage;
        public final View bottomLine;

        public WalletDetailHolder(View itemView) {
            super(itemView);
            keyText = (TextView) itemView.findViewById(R.id.key_text);
            valueText = (TextView) itemView.findViewById(R.id.value_text);
            stateImage = (ImageView) itemView.findViewById(R.id.state_image);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }

    public static class BlankHolder extends RecyclerView.ViewHolder {
        public static View topLine;

        public BlankHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.top_line);
        }
    }
}
