/*
 * Fills a RecyclerView with ranked board rows, one per item of the list passed to the base
 * adapter. The RecyclerView callbacks forward to createItemHolder and bindItem, and the view
 * holder keeps the row's three text views so binding only sets their content. A row's list
 * position is its rank: the first positions get a medal background, later ones a gray oval with
 * the rank number.
 */
package cn.com.solrito.app;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.solrito.app.bean.httpResponse.RichBoardResponse;
import cn.com.solrito.common.BaseRecyclerAdapter;

import java.math.BigDecimal;
import java.util.List;

class RichBoardAdapter extends BaseRecyclerAdapter {

    /**
     * Medal backgrounds indexed by list position, so the array's length sets how many top rows
     * show a medal instead of a number.
     */
    private static final int[] RANK_ICONS = {
            R.mipmap.ic_rich_no1,
            R.mipmap.ic_rich_no2,
            R.mipmap.ic_rich_no3,
    };

    private LayoutInflater inflater;

    @Override public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindItem(((ViewHolder) holder), position);
    }

    RichBoardAdapter(Context context, List data) {
        super(context, data);
        inflater = LayoutInflater.from(context);
    }

    public ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent only
        // supplies the layout parameters.
        View itemView = inflater.inflate(R.layout.rich_board_item, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, final int position) {
        RichBoardResponse.RichBoard board = (RichBoardResponse.RichBoard) getItem(position);
        // A null item returns early, so a recycled holder keeps what its previous row showed.
        if (board == null) {
            return;
        }
        // The first ranks show a medal icon, the rest their rank number
        if (position < RANK_ICONS.length) {
            holder.iconView.setBackgroundResource(RANK_ICONS[position]);
            // The text is cleared because a holder recycled from a numbered row would otherwise
            // keep its number over the medal.
            holder.iconView.setText("");
        } else {
            holder.iconView.setBackgroundResource(R.drawable.background_oval_gray);
            // Ranks count from one, so position 3 shows "4".
            String iconText = "" + (position + 1);
            holder.iconView.setText(iconText);
        }
        holder.phoneView.setText(board.getCellphone());
        // movePointLeft(2) divides the amount by 100 exactly, with no rounding, before it fills
        // the string resource.
        holder.amountView.setText(context.getString(R.string.rmb_semicolon_, BigDecimal.valueOf(
                board.getAmount()).movePointLeft(
                2)));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView iconView;
        TextView phoneView;
        TextView amountView;

        public ViewHolder(View itemView) {
            super(itemView);
            iconView = ((TextView) itemView.findViewById(R.id.icon_tv));
            phoneView = ((TextView) itemView.findViewById(R.id.phone_tv));
            amountView = ((TextView) itemView.findViewById(R.id.amount_tv));
        }
    }
}
