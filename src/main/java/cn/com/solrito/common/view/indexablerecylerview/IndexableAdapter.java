/*
 * Subclasses create and bind the view holders; the attached IndexableLayout builds its rows from
 * getItems and calls back through bindEntity and dispatchItemClick, casting entities back to T.
 * The layout field is set by IndexableLayout.setAdapter.
 */
package cn.com.solrito.common.view.indexablerecylerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the rows of an IndexableLayout: a header row per index letter and an item row per
 * entity. setItems may come at any time; the layout re-indexes and redraws.
 */
public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface OnItemClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    private List<T> items = new ArrayList<T>();
    private OnItemClickListener<T> onItemClickListener;
    IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setItems(List<T> items) {
        // The list is kept as given, not copied, and null becomes an empty list; before the
        // adapter is attached to a layout this only stores it.
        this.items = items == null ? new ArrayList<T>() : items;
        if (layout != null) {
            layout.refresh();
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    List<T> getItems() {
        return items;
    }

    /**
     * originalPosition is the index in items, currentPosition the row in the list counting header
     * rows.
     */
    void dispatchItemClick(View v, int originalPosition, int currentPosition, IndexableEntity entity) {
        if (onItemClickListener != null) {
            @SuppressWarnings("unchecked")
            T item = (T) entity;
            onItemClickListener.onItemClick(v, originalPosition, currentPosition, item);
        }
    }

    @SuppressWarnings("unchecked")
    void bindEntity(RecyclerView.ViewHolder holder, IndexableEntity entity) {
        onBindViewHolder(holder, (T) entity);
    }
}
