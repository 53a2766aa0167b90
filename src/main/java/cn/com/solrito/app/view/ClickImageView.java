/*
 * Image view that gives press feedback by scaling itself from 1.0 to 0.8 while pressed and back to
 * 1.0 on release, each with a 150 ms linear animator. It reports taps to an OnImageClickListener
 * at most once per second. Every animator call is posted through a Handler, and the click callback
 * is delayed 170 ms so it runs after the release animation has had time to finish.
 */
package cn.com.solrito.app.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.util.Calendar;

public class ClickImageView extends ImageView {
    private final Context context;
    /**
     * Created with no Looper argument, so it is bound to the constructing thread's Looper and runs
     * the posted animator work there.
     */
    private Handler handler = new Handler();
    private Animator releaseAnimator;
    private Animator pressAnimator;
    private int innerWidth;
    private int innerHeight;
    private float originX;
    private float originY;
    /**
     * Zero at start, so the first ACTION_UP always passes the one-second throttle.
     */
    private long lastClickTime = 0;
    private OnImageClickListener clickListener;

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAnimators();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Content size minus padding, e.g. a 200 px wide view with 10 px padding on each side
        // gives innerWidth 180.
        innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        originX = getX();
        originY = getY();
    }

    private void initAnimators() {
        // ObjectAnimator resolves the property names scaleX and scaleY to setScaleX and setScaleY
        // on this view.
        pressAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f));
        pressAnimator.setDuration(150);
        pressAnimator.setInterpolator(new LinearInterpolator());

        releaseAnimator = ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.0f));
        releaseAnimator.setDuration(150);
        releaseAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Holds a single listener: a new one replaces the old, and null turns click reports off.
     */
    public void setimageClickListener(OnImageClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() is not masked, so multi-touch pointer actions carry index bits and fall
        // through to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                // A move ends the press animation early, snapping the image to 0.8 scale.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pressAnimator.end();
                    }
                });

                break;
            case MotionEvent.ACTION_DOWN:
                // The release animation is ended first so the two animators do not both write
                // scale.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        releaseAnimator.end();
                        pressAnimator.start();
                    }
                });

                break;
            case MotionEvent.ACTION_UP:

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pressAnimator.end();
                        releaseAnimator.start();
                    }
                });

                // Throttle example: after an accepted up at 5000 ms, an up at 5800 ms gives 800
                // and is ignored, while one at 6100 ms gives 1100 and is accepted. A gap of
                // exactly 1000 ms is also ignored because the test is strict.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > 1000) {  //连续点击超过1秒响应一次
                    lastClickTime = currentTime;

                    // 170 ms exceeds the 150 ms release duration, so the listener sees the image
                    // back at full size.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read when the delay ends, so one set or cleared
                            // during those 170 ms is the one used.
                            if (clickListener != null) clickListener.onImageClick(ClickImageView.this);
                        }
                    }, 170);  //点击反馈动画延迟执行
                }

                break;
            // Outside, cancel and hover exit replay the release animation like ACTION_UP but never
            // report a click.
            case MotionEvent.ACTION_OUTSIDE:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pressAnimator.end();
                        releaseAnimator.start();
                    }
                });

                break;
            case MotionEvent.ACTION_CANCEL:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pressAnimator.end();
                        releaseAnimator.start();
                    }
                });

                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pressAnimator.end();
                        releaseAnimator.start();
                    }
                });

                break;
            default:
                break;
        }
        // Returns true for every event and never calls super, so this view consumes the whole
        // gesture and standard click handling does not run.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public interface OnImageClickListener {
        void onImageClick(View imageView);
    }
}
