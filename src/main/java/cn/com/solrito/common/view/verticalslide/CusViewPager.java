/*
 * A ViewPager that builds, in its constructor, a gesture detector whose listener classes each
 * scroll step by its dominant axis, returning true only when the horizontal distance exceeds the
 * vertical one.
 */
package cn.com.solrito.common.view.verticalslide;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class CusViewPager extends ViewPager {

    private GestureDetectorCompat gestureDetector;

    public CusViewPager(Context context) {
        this(context, null);
    }

    public CusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetectorCompat(context,
                new HorizontalScrollListener());
    }

    class HorizontalScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Ties count as vertical: distanceX 5 with distanceY 5 gives false.
            return (Math.abs(distanceX) > Math.abs(distanceY));
        }
    }
}
