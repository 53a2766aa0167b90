/*
 * Decides, for each move event, whether this list or its parent handles a vertical drag. On
 * ACTION_DOWN it records the start height and whether the list is at its top or bottom. Each later
 * ACTION_MOVE compares the finger's direction with those flags and with setIsToFirstView. It then
 * either lets the parent intercept and skips this view's own dispatch, or blocks the parent and
 * dispatches normally.
 */
package cn.com.solrito.common.view.verticalslide;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.solrito.common.view.xrecyclerview.XRecyclerView;

/**
 * 自定义RecycleView 用于解决嵌套使用滑冲突
 */
public class CustRecycleView extends XRecyclerView {
    // 布满屏幕的view标记
    private boolean isToFirstView;
    boolean isAtBottom = true;
    float downY = 0f;
    boolean isAtTop = true;
    LinearLayoutManager layoutManager;

    public CustRecycleView(Context context) {
        super(context);
        initLayoutManager();
    }

    public CustRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutManager();
    }

    private void initLayoutManager() {
        // The cast requires the layout manager present at construction time to be a
        // LinearLayoutManager.
        layoutManager = (LinearLayoutManager) this.getLayoutManager();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean idTouchEvent = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downY = event.getRawY();
                isAtTop = isFirstItemAtTop();
                isAtBottom = isLastItemAtBottom();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (isAtTop) {// recycle view 顶部
                    // downY minus the current raw Y is negative once the finger has moved down the
                    // screen, which is a pull while the list is at its top.
                    if (downY - event.getRawY() < 0 && isToFirstView) {// 需要处理垂直滑动的view 在第一个位置
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return idTouchEvent;
                    }
                } else if (isAtBottom && downY - event.getRawY() > 0 && !isToFirstView) {// recycle view 底部
                    // 滚动底部 向上
                    isAtTop = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return idTouchEvent;
                }
            }
        }
        // Every other case, including each ACTION_DOWN, claims the gesture so ancestors cannot
        // take it before the move checks run.
        getParent().requestDisallowInterceptTouchEvent(true);
        idTouchEvent = super.dispatchTouchEvent(event);
        return idTouchEvent;
    }

    /**
     * RecycleView是否滚动到顶部<br/>
     * 注:解决RecycleView初始化有一项item已经划出屏幕
     */
    private boolean isFirstItemAtTop() {
        // Position 1 rather than 0 must be the first visible one, with its top at or above the
        // list's top edge.
        return layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition()).getTop() <= 0 &&
                layoutManager.findFirstVisibleItemPosition() == 1;
    }

    /**
     * RecycleView 是否滚动到底部
     */
    private boolean isLastItemAtBottom() {
        int count = getAdapter().getItemCount();
        // An empty adapter counts as bottom; otherwise, with 10 items, the bottom is reached when
        // position 9 is completely visible.
        return count == 0 || layoutManager.findLastCompletelyVisibleItemPosition() == --count;
    }

    public void setIsToFirstView(boolean isToFirstView) {
        this.isToFirstView = isToFirstView;
    }
}
