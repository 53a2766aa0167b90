/*
 * The row count follows whatever list the adapter holds. setData replaces that list and redraws
 * every row, addData and notifyRangeInserted report only the new rows, and refreshItems redraws
 * after the caller has changed the list in place.
 */
package cn.com.solrito.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

/**
 * RecyclerView adapter over a list the caller owns: setData keeps the caller's list itself, and
 * addData appends to that same list.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows, but getItem and addData throw NullPointerException on it.
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    public void setData(List<T> data) {
        this.items = data;
        notifyDataSetChanged();
    }

    public void refreshItems() {
        notifyDataSetChanged();
    }

    public void addData(List<T> data) {
        // Example: 10 rows plus 5 new ones are reported as an insert of 5 rows at position 10.
        int start = items.size();
        items.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    /**
     * Callers clear their list on a reload and then pass 0 here, so a range from 0 redraws the
     * whole list (the cleared rows were never reported removed).
     *
     * @param from index of the first new row
     * @param to   index after the last new row (not a count): 10 rows plus 5 gives (10, 15)
     */
    public void notifyRangeInserted(int from, int to) {
        // When from is 0, to is ignored.
        if (from == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(from, to - from);
        }
    }
}
