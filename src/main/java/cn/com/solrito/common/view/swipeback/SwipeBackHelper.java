/*
 * Adds a left-edge swipe that drags the activity's whole content to the right and finishes the
 * activity when the drag is let go far enough or flung right. attach() must run first: it makes
 * the window transparent and builds the sliding layer. onPostCreate() then moves the decor view's
 * content into that layer. The layer's ViewDragHelper captures the content only on an edge drag,
 * clamps it to horizontal moves, and settles it at 0 or at the full width. The settled position
 * decides whether translucency is switched off or the activity finishes.
 */
package cn.com.solrito.common.view.swipeback;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe-back for an activity: a drag from the left edge slides the whole content to the right.
 * Released past a third of the width, or flung to the right, it slides out and the activity
 * finishes; otherwise it slides back.
 * Use: {@code attach()} after setContentView, {@code onPostCreate()} from the activity's
 * onPostCreate, which puts the sliding layer between the window's decor view and its content.
 */
public class SwipeBackHelper {
    /**
     * Release threshold as a share of the layer width: on a 1080 px wide screen the content must
     * be past 324 px for a slow release to close.
     */
    private static final float FINISH_FRACTION = 0.3f;

    private final Activity activity;
    /**
     * Stays null until attach(), so onPostCreate() does nothing when attach() was not called.
     */
    private SwipeBackLayout layout;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Makes the window background transparent, so the screen below can show through while the
     * content slides; the content keeps the theme's window background.
     */
    public void attach() {
        // A second attach() is a no-op, so the window background is read only while it is still
        // the theme's.
        if (layout != null) {
            return;
        }
        // Reads the theme's window background as a resource id; getResourceId gives 0 when the
        // attribute is not a resource.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        // Done before the layer exists, so from here on the window shows nothing behind the
        // content.
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout = new SwipeBackLayout(activity);
        // Kept on the layer so onPostCreate() can hand the theme background to the content view.
        layout.contentBackground = background;
    }

    public void onPostCreate() {
        // Also returns once the layer has a parent, so a repeated call cannot insert a second
        // layer.
        if (layout == null || layout.getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's first child is taken as the content that will slide.
        View content = decor.getChildAt(0);
        if (content == null) {
            return;
        }
        // Only a content view without its own background gets the theme one, so a background set
        // by the activity is kept.
        if (content.getBackground() == null && layout.contentBackground != 0) {
            content.setBackgroundResource(layout.contentBackground);
        }
        // Removed before adding, because a view can have only one parent; the layer then takes the
        // content's old place in the decor view.
        decor.removeView(content);
        layout.addView(content);
        layout.contentView = content;
        decor.addView(layout);
    }

    /**
     * On API 30+ the activity is made translucent while it is dragged, so the previous screen is
     * visible behind it. Older platforms show the window behind a plain background.
     */
    private void setTranslucent(boolean translucent) {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(translucent);
        }
    }

    private class SwipeBackLayout extends FrameLayout {
        private final ViewDragHelper dragHelper;
        private View contentView;
        private int contentBackground;

        SwipeBackLayout(Context context) {
            super(context);
            // Sensitivity 1.0 keeps ViewDragHelper's default touch slop.
            dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
            // Only the left edge reports edge drags, so onEdgeDragStarted fires only for swipes
            // starting there.
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // ViewDragHelper decides whether an edge drag starts; until then touches reach the
            // content normally.
            return dragHelper.shouldInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            dragHelper.processTouchEvent(event);
            // Returning true keeps the rest of the gesture coming to this layer, which the drag
            // helper needs to follow the finger.
            return true;
        }

        @Override
        public void computeScroll() {
            // Each frame advances the settle animation; asking for another frame keeps
            // computeScroll running until the content reaches 0 or the full width.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        private class DragCallback extends ViewDragHelper.Callback {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only an edge drag captures the content, through onEdgeDragStarted.
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                if (contentView != null) {
                    // Captures the content directly, because tryCaptureView refuses every plain
                    // touch.
                    dragHelper.captureChildView(contentView, pointerId);
                }
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // Translucency starts as soon as the content moves, so the screen below can show
                // through during the drag.
                setTranslucent(true);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range tells ViewDragHelper the child can move sideways, which it
                // needs before a horizontal drag can start.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Keeps the content between its rest position 0 and fully off screen at the layer
                // width; dragging left past 0 is ignored.
                return Math.min(getWidth(), Math.max(0, left));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Pinning top at 0 stops any vertical movement.
                return 0;
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                int width = getWidth();
                // A rightward fling faster than the minimum velocity always closes; otherwise the
                // velocity must not point left and the content must be past 30% of the width. With
                // width 1080: left 400 and xvel 0 closes, left 200 goes back, left 400 with xvel
                // -50 goes back.
                boolean close = xvel > dragHelper.getMinVelocity()
                        || (xvel >= 0 && releasedChild.getLeft() > width * FINISH_FRACTION);
                dragHelper.settleCapturedViewAt(close ? width : 0, 0);
                // Invalidating starts the computeScroll loop that drives the settle animation.
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // Only the end of a settle matters; during the drag the content position is still
                // changing.
                if (state != ViewDragHelper.STATE_IDLE || contentView == null) {
                    return;
                }
                // The width check stops a zero-width layer, where left 0 would equal the width,
                // from finishing the activity.
                if (contentView.getLeft() >= getWidth() && getWidth() > 0) {
                    activity.finish();
                    // No exit animation is played, since the content has already slid off screen.
                    activity.overridePendingTransition(0, 0);
                } else if (contentView.getLeft() == 0) {
                    // Translucency is switched off only when the content is back at rest. A drag
                    // that ends elsewhere leaves it as it is.
                    setTranslucent(false);
                }
            }
        }
    }
}
