/*
 * Scrolls vertically but takes a touch gesture away from its children only when the movement is
 * steeper vertically than horizontally. The detector created in init makes that choice. All
 * constructors chain to the three-argument one, so init always runs.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 当内部view是垂直滚动时（如ListView），防止横向滑动的自定义ScrollView
 */
public class VerticalScrollView extends ScrollView {
    private GestureDetectorCompat gestureDetector;

    public VerticalScrollView(Context context) {
        this(context, null);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With &&, the detector sees only events that ScrollView already wants to intercept. A
        // move of dx 10 and dy 4 makes onScroll false, so the child keeps the gesture.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new ScrollGestureListener());
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // True when the step is steeper than 45 degrees.
            return Math.abs(distanceY) > Math.abs(distanceX);
        }
    }

}
