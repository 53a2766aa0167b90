/*
 * Turns single taps on a RecyclerView into onItemClick(view, adapterPosition) calls for a
 * subclass. Every touch the RecyclerView offers is fed to one GestureDetector. On a single tap up,
 * the detector finds the child under the tap and its adapter position. The RecyclerView is
 * remembered from each event, because the detector callback has no access to it.
 */
package cn.com.solrito.common.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Item touch listener that reports a single tap on a row with its adapter position.
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;
    /**
     * Filled in from the first event, so a tap before any event has arrived reports nothing.
     */
    private RecyclerView recyclerView;

    public OnRecyclerItemClickListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (recyclerView == null) {
                    return false;
                }
                // Finds the child under the tap's coordinates. A tap between rows or below the
                // last one finds none and reports nothing.
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    int position = recyclerView.getChildAdapterPosition(child);
                    // A child being removed or not yet bound has NO_POSITION and is skipped.
                    if (position != RecyclerView.NO_POSITION) {
                        onItemClick(child, position);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    protected abstract void onItemClick(View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        gestureDetector.onTouchEvent(e);
        // Never intercepts: the detector only watches, and scrolling and child clicks go on as
        // usual.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
