/*
 * Swipe-menu list with a pull-to-refresh header and a tap hook for a send button inside item rows.
 * addRefreshHeader must be called before any touch, since onTouchEvent and refreshComplete use the
 * header directly. Horizontal drags beyond the touch slop are intercepted. In onTouchEvent,
 * vertical drags at the list top are scaled into header height, and on release the header decides
 * whether a refresh starts, which is reported to the RefreshListener. The same ACTION_UP also
 * checks for a tap on a swipe row's send_text view and reports it to ItemClickCallback.
 */
package cn.com.solrito.common.view.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.solrito.common.R;

import com.baoyz.swipemenulistview.SwipeMenuLayout;
import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 增加下拉刷新功能控件自定义控件
 */
public class XListViewWithTopHeader extends SwipeMenuListView implements AbsListView.OnScrollListener {

    /**
     * 下拉刷新控件
     */
    private ArrowRefreshHeader refreshHeader;

    /**
     * 自定义列表点击接口
     */
    private ItemClickCallback itemClickCallback;
    /**
     * 刷新监听器
     */
    private RefreshListener refreshListener;
    /**
     * 上次事件坐标
     */
    private float lastRawY = -1;

    // 用来监听touch事件
    private float downX;
    /**
     * downX and downY hold the ACTION_DOWN point in view coordinates; ACTION_UP uses them to tell
     * a tap from a drag.
     */
    private float downY;

    private float interceptDownX;
    private boolean isIntercepting;

    public XListViewWithTopHeader(Context context) {
        this(context, null);
    }

    public XListViewWithTopHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Turns off the platform overscroll effect, so a pull at the top only moves the refresh
        // header.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    // 刷新完成
    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    /**
     * 添加Header
     */
    public void addRefreshHeader() {
        refreshHeader = new ArrowRefreshHeader(getContext());
        addHeaderView(refreshHeader);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 拦截touchevent，水平滑动距离达到阈值时拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.interceptDownX = event.getX();
                isIntercepting = false;
                Log.i("TouchLayoutIntercept", "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("TouchLayoutIntercept", "ACTION_MOVE");
                // Once horizontal travel from the down point reaches the scaled touch slop, the
                // gesture is taken from children; a move that drifts back under the slop clears
                // the flag again.
                if (Math.abs(interceptDownX - event.getX()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    this.isIntercepting = true;
                    Log.i("TouchLayoutIntercept", "ACTION_CANCEL");
                } else {
                    this.isIntercepting = false;
                    Log.i("TouchLayoutIntercept", "ACTION_CANCEL");
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("TouchLayoutIntercept", "ACTION_CANCEL");
                break;
            case MotionEvent.ACTION_UP:
                isIntercepting = false;
                Log.i("TouchLayoutIntercept", "ACTION_UP");
                break;
            default:
                break;
        }
        return this.isIntercepting;
    }

    /**
     * touch 事件处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // -1 means there was no previous event (it is set on release), so the first event seeds
        // lastRawY and yields a delta of 0.
        if (lastRawY == -1) {
            lastRawY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY is a downward drag since the previous event; dividing by 2.5
                // damps it, so a 50 px drag grows the header by 20 px.
                final float deltaY = ev.getRawY() - lastRawY;
                lastRawY = ev.getRawY();
                // Applies only while the inherited mTouchState is not 1.
                if (isListAtTop() && mTouchState != 1) {// 是否滚到顶部，正滑动状态
                    refreshHeader.moveHeader(deltaY / 2.5f);
                    // Returning here skips super.onTouchEvent, so the list does not handle the
                    // move while the header shows more than 5 px and is not yet REFRESHING.
                    if (refreshHeader.getVisiableHeight() > 5 && refreshHeader.getState() < 2) {// 滑动距离，状态
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                lastRawY = -1;
                if (isListAtTop()) {
                    if (refreshHeader.releaseToRefresh()) {
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                }
                // pointToPosition may return INVALID_POSITION; the resulting negative child index
                // makes getChildAt return null, which fails the instanceof check.
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                View v = getChildAt(position - getFirstVisiblePosition());
                if (v instanceof SwipeMenuLayout) {
                    // 获取SwipeMenuLayout的content view
                    View content = ((SwipeMenuLayout) v).getChildAt(0);
                    if (content instanceof LinearLayout) {// 判断是否是自定义的view
                        // 获取发送按钮
                        TextView sendBtn = (TextView) ((LinearLayout) content).findViewById(R.id.send_text);
                        // 判断是否点击的sendBtn
                        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                        // A tap means both axes moved less than the touch slop since ACTION_DOWN
                        // and the release point lies in sendBtn; the callback gets the list
                        // position, which counts header views.
                        if (Math.abs(downX - ev.getX()) < touchSlop && Math.abs(downY - ev.getY()) < touchSlop
                                && isPointInChild(v, sendBtn, (int) ev.getX(), (int) ev.getY())
                                && itemClickCallback != null) {
                            itemClickCallback.onItemClick(sendBtn, position);
                        }

                    }
                }
                break;
            default:
                // Any other action, such as ACTION_CANCEL or a pointer action, ends the drag like
                // a release but skips the tap check.
                lastRawY = -1;
                if (isListAtTop()) {
                    if (refreshHeader.releaseToRefresh()) {
                        if (refreshListener != null) {
                            refreshListener.onRefresh();
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 检测是否是点击的sendBtn
     *
     * @param parent     父布局
     * @param child      子view
     * @param x          相对x坐标
     * @param y          相对y坐标
     * @return 是否在子view范围内
     */
    public boolean isPointInChild(View parent, View child, int x, int y) {
        // Shifts the child's bounds by the parent's left and top and tests half-open ranges: with
        // parent top 200 and child top 10, bottom 60, y from 210 to 259 hits. A null child never
        // hits.
        return child != null &&
                x >= parent.getLeft() + child.getLeft() &&
                x < parent.getLeft() + child.getRight() &&
                y >= parent.getTop() + child.getTop() &&
                y < parent.getTop() + child.getBottom();
    }

    /**
     * 是否滚动到顶部
     */
    private boolean isListAtTop() {
        // An empty list, or the list's first item flush with the top, counts as at the top.
        if (getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * 设置监听器
     */
    public void setOnRefreshingListener(RefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * 手动触发加载
     */
    public void triggerRefresh() {
        // Shows the header at its resting height in REFRESHING and notifies the listener without
        // any touch.
        refreshHeader.showRefreshing();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /**
     * 自定义列表点击接口回调
     */
    public interface ItemClickCallback {
        void onItemClick(View view, int position);
    }

    public void setCallBack(ItemClickCallback callBack) {
        this.itemClickCallback = callBack;
    }
}
