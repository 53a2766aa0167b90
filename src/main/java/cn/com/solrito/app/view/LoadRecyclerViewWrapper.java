/*
 * Wraps a single RecyclerView child and adds a trailing "loading" or "load complete" row when the
 * user scrolls near the end of the list. As a nested-scrolling parent, it accepts a nested scroll
 * only when canLoadMore holds, and a downward pre-scroll larger than the touch slop calls
 * loadMoreIfNeeded. That method appends the loading row through setLoadingState and then notifies
 * the LoadMoreListener. The caller must later call setLoadingState(false, hasMore) to remove that
 * row, and the hasMore value it passes decides whether the next load shows a loading row or a
 * final load-complete row.
 */
package cn.com.solrito.app.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import cn.com.solrito.app.net.LoadState;

import java.util.List;

public class LoadRecyclerViewWrapper extends ViewGroup implements NestedScrollingParent {

    /**
     * Laid out to fill this view's padded area and found by scanning the children.
     */
    private RecyclerView recyclerView;

    private LoadMoreListener loadMoreListener;

    /**
     * Latch set once the load-complete row is added; after that, setLoadingState changes nothing.
     */
    private boolean loadComplete;

    /**
     * The adapter's own backing list, taken from ItemProvider, so adding to it changes what the
     * adapter shows.
     */
    private List items;
    /**
     * True while a trailing loading row is in the list; it keeps a second row from being appended.
     */
    private boolean isLoading;
    /**
     * Stored from the last finished load and read at the start of the next one.
     */
    private boolean hasMore = true;

    private NestedScrollingParentHelper scrollHelper;
    private int touchSlop;

    /**
     * Cached on the first setLoadingState call and never fetched again.
     */
    private RecyclerView.Adapter adapter;
    public LoadRecyclerViewWrapper(Context context) {
        super(context);
        scrollHelper = new NestedScrollingParentHelper(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public LoadRecyclerViewWrapper(Context context, AttributeSet set) {
        super(context, set);
        scrollHelper = new NestedScrollingParentHelper(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findRecyclerView();

        if (recyclerView == null) {
            throw new IllegalArgumentException(
                    "You must supply a RecyclerView as a direct child.");
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures this view first so that the child can be given exactly the padded remainder of
        // its size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (recyclerView == null) {
            findRecyclerView();
        }

        int width = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY);

        recyclerView.measure(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        right = width - getPaddingRight();
        bottom = height - getPaddingBottom();

        recyclerView.layout(x, y, right, bottom);
    }

    /**
     * If several children are RecyclerViews, the last one found is kept.
     */
    private void findRecyclerView() {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
            }
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    // Appends or removes the trailing loading / load-complete item in the adapter's list
    public void setLoadingState(boolean loading,boolean hasMore) {
        // The adapter must already be set when this is first called, because a null result here is
        // only retried while adapter stays null. An adapter that is not an ItemProvider leaves
        // items null, so every later call does nothing.
        if(adapter==null){
            adapter = recyclerView.getAdapter();
            if(adapter instanceof ItemProvider){
                items = ((ItemProvider)adapter).getItems();
            }
        }
        if (items != null && !loadComplete) {
            // When a load starts, the hasMore argument is ignored and the stored this.hasMore
            // chooses the row type.
            if (loading) {
                if(!isLoading){
                    if(this.hasMore){
                        items.add(LoadState.TYPE_LOADING);
                    }else {
                        items.add(LoadState.TYPE_LOAD_COMPLETE);
                        loadComplete = true;
                    }
                    adapter.notifyItemInserted(items.size()-1);
                    isLoading = true;
                }

            } else {
                // Removes the last item, which must still be the row added above; items appended
                // after it would be removed in its place.
                if(isLoading&&!loadComplete){
                    this.hasMore = hasMore;
                    int position = items.size()-1;
                    items.remove(position);
                    adapter.notifyItemRemoved(position);
                    isLoading = false;
                }
            }
        }
    }


    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Accepts the nested scroll only when the list is already near its end, so the pre-scroll
        // callbacks below are received only in that case.
        return canLoadMore();
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {

    }

    @Override
    public void onStopNestedScroll(View target) {
        scrollHelper.onStopNestedScroll(target);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // A positive dy means the content is being scrolled toward the end, and the check against
        // touchSlop ignores small movements.
        if (dy > touchSlop) {
            loadMoreIfNeeded();
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return scrollHelper.getNestedScrollAxes();
    }

    private void loadMoreIfNeeded() {
        if (canLoadMore() && loadMoreListener != null) {
            // The second argument has no effect on this loading path.
            setLoadingState(true,true);
            loadMoreListener.onLoadMore();
        }
    }

    private boolean canLoadMore() {
        // The layout manager must be a LinearLayoutManager, or this cast throws. The result is
        // true when the list is not at position 0, no load is running, and the child count plus
        // the first visible position reaches the item count. For example, 5 children with the
        // first visible position at 15 and 20 items gives 20 >= 20, which is true.
        final LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = lm.getChildCount();
        int itemCount = lm.getItemCount();
        int visibleItemCount = lm.findFirstVisibleItemPosition();
        return lm.findFirstVisibleItemPosition() != 0
                && !isLoading
                && (firstVisibleItem + visibleItemCount >= itemCount);
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface ItemProvider {
        List getItems();
    }

}
