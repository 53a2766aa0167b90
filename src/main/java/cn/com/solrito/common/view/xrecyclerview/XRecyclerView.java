/*
 * A vertical list that puts a pull-to-refresh header, added header and footer views, and a
 * load-more footer around the caller's adapter. setAdapter wraps the adapter in WrapAdapter, which
 * maps wrapped positions to inner ones and gives the extra rows negative view types. DataObserver
 * forwards the inner adapter's notifications with the positions moved past the header rows.
 * onTouchEvent pulls the refresh header while the list is at its top and asks the listener to
 * refresh on release. onScrollStateChanged starts a load-more when scrolling stops at the last
 * row. isLoadingData and hasMore block a new load until loadMoreComplete is called.
 */
package cn.com.solrito.common.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with pull-to-refresh (ArrowRefreshHeader), load-more (LoadingMoreFooter), added
 * header and footer views and an item click listener. It sets a vertical LinearLayoutManager
 * itself. Rows of the wrapping adapter:
 * [refresh header][added headers][items][added footers][load-more footer].
 * Range notifications of the inner adapter are shifted past the header rows.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * A finger move is divided by this before the header follows it: 25 px of finger moves the
     * header 10 px.
     */
    private static final float DRAG_RATE = 2.5f;
    /**
     * Extra rows use negative view types. Added header i gets -20000 - i and added footer i gets
     * -30000 - i, so with two headers their types are -20000 and -20001.
     */
    private static final int TYPE_REFRESH_HEADER = -10000;
    private static final int TYPE_LOAD_MORE_FOOTER = -10001;
    private static final int TYPE_HEADER_BASE = -20000;
    private static final int TYPE_FOOTER_BASE = -30000;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * position is the index in the inner adapter, not counting header rows.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    private ArrowRefreshHeader refreshHeader;
    private LoadingMoreFooter loadingMoreFooter;
    private final List<View> headerViews = new ArrayList<View>();
    private final List<View> footerViews = new ArrayList<View>();
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean hasMore = true;
    /**
     * -1 means no reference point yet; onTouchEvent then takes the current event's position.
     */
    private float lastY = -1;
    private LoadingListener loadingListener;
    private OnItemClickListener onItemClickListener;
    private WrapAdapter wrapAdapter;
    private Adapter innerAdapter;
    /**
     * A single observer instance, so the same object that was registered can later be unregistered
     * from the old adapter.
     */
    private final AdapterDataObserver dataObserver = new DataObserver();

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new ArrowRefreshHeader(context);
        refreshHeader.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingMoreFooter = new LoadingMoreFooter(context);
        // The footer starts in state 1, the same state loadMoreComplete(true) sets.
        loadingMoreFooter.setState(1);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public ArrowRefreshHeader getmRefreshHeader() {
        return refreshHeader;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setRefreshProgressStyle(int style) {
        refreshHeader.setProgressStyle(style);
    }

    public void setLoaddingMoreProgressStyle(int style) {
        loadingMoreFooter.setProgressStyle(style);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /**
     * Shows or removes the load-more footer row; either way a running load ends.
     */
    public void setLoadingMoreEnabled(boolean enabled) {
        // Any running load is dropped, so a later load-more is not blocked by one that never
        // reported back.
        isLoadingData = false;
        if (loadingMoreEnabled != enabled) {
            loadingMoreEnabled = enabled;
            if (wrapAdapter != null) {
                // The load-more row is counted only while enabled, so the row count changes and
                // the wrapped list must be redrawn.
                wrapAdapter.notifyDataSetChanged();
            }
        }
        if (!enabled) {
            loadingMoreFooter.setState(1);
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setLoadingMoreEnabled(enabled);
    }

    /**
     * Ends a load-more. Without more data the footer says all is loaded and no further load
     * starts.
     */
    public void loadMoreComplete(boolean hasMore) {
        isLoadingData = false;
        this.hasMore = hasMore;
        // State 2 is set only when loadMoreComplete reports no more data; onScrollStateChanged
        // then starts no load until hasMore is true again.
        loadingMoreFooter.setState(hasMore ? 1 : 2);
    }

    public void setHasMore(boolean hasMore) {
        loadMoreComplete(hasMore);
    }

    /**
     * Same as loadMoreComplete: the argument tells whether more data exists.
     */
    public void setNoMore(boolean hasMore) {
        loadMoreComplete(hasMore);
    }

    /**
     * Shows the refreshing header (when pull-to-refresh is enabled) and asks the listener for
     * the first page.
     */
    public void refresh() {
        if (pullRefreshEnabled) {
            refreshHeader.showRefreshing();
        }
        if (loadingListener != null) {
            loadingListener.onRefresh();
        }
    }

    public void startRefresh() {
        refresh();
    }

    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    public void stopRefresh() {
        refreshComplete();
    }

    public void addHeaderView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old inner adapter is unregistered first, so its later changes cannot reach a new
        // WrapAdapter.
        if (innerAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        innerAdapter = adapter;
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    private int getHeadersCount() {
        // The refresh header row always exists, so with two added headers the first data row is
        // wrapped position 3.
        return 1 + headerViews.size();
    }

    private boolean isOnTop() {
        // True only while the refresh header row is a child of this list, which is only the case
        // when the top of the list is laid out.
        return refreshHeader.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Works from raw screen Y and the change since the last event, so the list's own
                // scrolling does not distort the pull distance.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && isOnTop()) {
                    // Every move at the top is passed to the header, upward moves included.
                    // Whether the header opens or closes is left to moveHeader.
                    refreshHeader.moveHeader(deltaY / DRAG_RATE);
                    // While the header is open and not yet refreshing, the move pulls the header
                    // instead of scrolling the list.
                    if (refreshHeader.getVisiableHeight() > 0
                            && refreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
                        return true;
                    }
                }
                break;
            default:
                // Every other action, including UP, CANCEL and second-finger events, clears the
                // reference point and ends the pull.
                lastY = -1;
                // releaseToRefresh decides whether the release starts a refresh; only then is the
                // listener asked for data.
                if (pullRefreshEnabled && isOnTop() && refreshHeader.releaseToRefresh()) {
                    if (loadingListener != null) {
                        loadingListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Loading starts only when scrolling has stopped, a listener exists, load-more is enabled,
        // no load is running and more data exists.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
                || isLoadingData || !hasMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        // The last-row check needs findLastVisibleItemPosition, which only a LinearLayoutManager
        // provides here.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Example: one refresh header, 20 items and the load-more row give 22 rows. Position 21
        // must be visible, and 22 must exceed the number of laid-out rows, so a list whose rows
        // all fit on screen never loads more. No load starts while a refresh is running.
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()
                && refreshHeader.getState() < ArrowRefreshHeader.STATE_REFRESHING) {
            // The flag is set before calling the listener, so a scroll stop during the call cannot
            // start a second load.
            isLoadingData = true;
            loadingMoreFooter.setState(0);
            loadingListener.onLoadMore();
        }
    }

    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (wrapAdapter != null) {
                // Inner positions move past the header rows: an item changed at inner 0 with two
                // added headers is wrapped row 3.
                wrapAdapter.notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (wrapAdapter != null) {
                wrapAdapter.notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (wrapAdapter != null) {
                wrapAdapter.notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (wrapAdapter != null) {
                wrapAdapter.notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (wrapAdapter != null) {
                // Both positions are moved past the same number of header rows, e.g. inner 0 to 4
                // with one added header becomes 2 to 6.
                wrapAdapter.notifyItemMoved(fromPosition + getHeadersCount(), toPosition + getHeadersCount());
            }
        }
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private int getFootersCount() {
            // The load-more row counts only while load-more is enabled, after all added footers.
            return footerViews.size() + (loadingMoreEnabled ? 1 : 0);
        }

        private boolean isDataRow(int position) {
            // A data row is any wrapped position whose inner index lies in 0 to itemCount-1.
            // NO_POSITION (-1) and all header and footer rows fail the test.
            int index = position - getHeadersCount();
            return index >= 0 && index < adapter.getItemCount();
        }

        @Override
        public int getItemCount() {
            return getHeadersCount() + adapter.getItemCount() + getFootersCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            if (position < getHeadersCount()) {
                // Row 1 is added header 0, type -20000, and row 2 is header 1, type -20001.
                return TYPE_HEADER_BASE - (position - 1);
            }
            int index = position - getHeadersCount();
            if (index < adapter.getItemCount()) {
                return adapter.getItemViewType(index);
            }
            // Past the data rows, the index counts footer rows: the first added footer gets
            // -30000, and the row after the last added footer is the load-more row.
            index -= adapter.getItemCount();
            if (index < footerViews.size()) {
                return TYPE_FOOTER_BASE - index;
            }
            return TYPE_LOAD_MORE_FOOTER;
        }

        @Override
        public long getItemId(int position) {
            if (isDataRow(position)) {
                return adapter.getItemId(position - getHeadersCount());
            }
            // Header and footer rows have no stable ids.
            return NO_ID;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(refreshHeader);
            }
            if (viewType == TYPE_LOAD_MORE_FOOTER) {
                return new SimpleViewHolder(loadingMoreFooter);
            }
            // Turns the type back into a list index: type -20001 maps to headerViews.get(1). The
            // range check keeps other negative types for the inner adapter.
            if (viewType <= TYPE_HEADER_BASE && viewType > TYPE_HEADER_BASE - headerViews.size()) {
                return new SimpleViewHolder(headerViews.get(TYPE_HEADER_BASE - viewType));
            }
            if (viewType <= TYPE_FOOTER_BASE && viewType > TYPE_FOOTER_BASE - footerViews.size()) {
                return new SimpleViewHolder(footerViews.get(TYPE_FOOTER_BASE - viewType));
            }
            // Every type not claimed above goes to the inner adapter, with the same type it
            // returned.
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header and footer rows are bound to nothing, since each one's view is the fixed view
            // it was created with.
            if (isDataRow(position)) {
                adapter.onBindViewHolder(holder, position - getHeadersCount());
                // The click listener is set again on each bind, so a recycled holder keeps a
                // current listener.
                bindClick(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (isDataRow(position)) {
                adapter.onBindViewHolder(holder, position - getHeadersCount(), payloads);
                bindClick(holder);
            }
        }

        private void bindClick(final ViewHolder holder) {
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so rows inserted or removed after
                    // binding still give the right index. A holder no longer in the adapter gives
                    // -1 and reports nothing.
                    int position = holder.getAdapterPosition();
                    if (onItemClickListener != null && isDataRow(position)) {
                        int index = position - getHeadersCount();
                        onItemClickListener.onItemClick(XRecyclerView.this, v, index, adapter.getItemId(index));
                    }
                }
            });
        }
    }
}
