/*
 * A gesture goes to the entry only when its down lands on the last visible child.
 * onInterceptTouchEvent then claims the whole gesture, and onTouchEvent feeds it to ViewDragHelper
 * while checking the slop to tell a drag from a tap. onLayout puts the entry back at the spot
 * ViewDragHelper last reported. dragView, the down point and moved are per-gesture state, reset on
 * each down and cleared on up or cancel; dragged, dragLeft and dragTop last for the view's life.
 */
package cn.com.solrito.app.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a floating entry (its last child) that the user can drag anywhere inside this layout.
 * Children before it are the page underneath and get their touches as usual.
 * A touch on the entry that moves less than the touch slop is a tap: the deepest visible view under
 * the finger inside the entry is passed to DragCallback.onChildClick, and the children's own click
 * listeners are not called. The entry keeps its dragged place across later layout passes.
 */
public class DragViewLayout extends FrameLayout {

    public interface DragCallback {
        void onChildClick(View view);
    }

    private final ViewDragHelper dragHelper;
    private final int touchSlop;
    private DragCallback callBack;

    /**
     * Non-null only between a down on the entry and the following up or cancel.
     */
    private View dragView;
    private float downX;
    private float downY;
    /**
     * Set once the finger goes past the slop on either axis from the down point, and kept for the
     * rest of the gesture, so returning near the start still counts as a drag.
     */
    private boolean moved;
    /** Place of the entry after a drag; until then the normal layout decides. */
    private boolean dragged;
    /**
     * In this layout's coordinates, as given to onViewPositionChanged.
     */
    private int dragLeft;
    private int dragTop;

    public DragViewLayout(Context context) {
        this(context, null);
    }

    public DragViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the entry can be captured, so the page's children are never dragged.
                return child == dragView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // Zero when the entry is as wide as the layout, leaving no horizontal room.
                return getWidth() - child.getWidth();
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getHeight() - child.getHeight();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the entry inside the padding. Example: width 1080, no padding and an entry
                // 200 wide give max 880, so a left of -30 becomes 0 and 900 becomes 880. An entry
                // wider than the space is held at paddingLeft.
                int max = getWidth() - getPaddingRight() - child.getWidth();
                return Math.max(getPaddingLeft(), Math.min(left, max));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                int max = getHeight() - getPaddingBottom() - child.getHeight();
                return Math.max(getPaddingTop(), Math.min(top, max));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // Called on every move of the captured view; these values are what onLayout
                // replays.
                dragged = true;
                dragLeft = left;
                dragTop = top;
            }
        });
    }

    public void setCallBack(DragCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The hit test uses the child's left, top, right and bottom in this layout's
            // coordinates, so any translation is not taken into account.
            View last = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
            dragView = last != null && last.getVisibility() == VISIBLE
                    && isInside(last, ev.getX(), ev.getY()) ? last : null;
        }
        // Every touch that starts on the entry is handled here, taps included.
        return dragView != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return super.onTouchEvent(event);
        }
        // The helper sees each event first: it captures the entry on the down and moves it on each
        // move.
        dragHelper.processTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && callBack != null) {
                    // Event coordinates belong to this layout, and subtracting the entry's left
                    // and top turns them into the entry's own. Example: with the entry at (600,
                    // 300), an up at (650, 340) is searched at (50, 40).
                    callBack.onChildClick(findViewUnder(dragView, event.getX() - dragView.getLeft(),
                            event.getY() - dragView.getTop()));
                }
                dragView = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragView = null;
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super places every child by its gravity first, which would snap the entry back on any
        // new layout pass; the entry is then moved to its dragged spot at its measured size.
        super.onLayout(changed, left, top, right, bottom);
        if (dragged && getChildCount() > 0) {
            View entry = getChildAt(getChildCount() - 1);
            entry.layout(dragLeft, dragTop, dragLeft + entry.getMeasuredWidth(), dragTop + entry.getMeasuredHeight());
        }
    }

    private static boolean isInside(View view, float x, float y) {
        // Right and bottom edges are exclusive.
        return x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }

    /**
     * The deepest visible view under (x, y), given in the coordinates of view.
     */
    private static View findViewUnder(View view, float x, float y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are checked from last to first, the top of the drawing order, so where they
            // overlap the one drawn on top wins. The group itself is returned when no child is
            // hit.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && isInside(child, x, y)) {
                    return findViewUnder(child, x - child.getLeft(), y - child.getTop());
                }
            }
        }
        return view;
    }
}
