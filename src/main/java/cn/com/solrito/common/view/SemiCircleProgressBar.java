/*
 * Draws a half-circle gauge: a gray track over the top half of a circle, and a gradient-coloured
 * arc whose sweep in degrees is currentCount. onMeasure stores the width and height that onDraw
 * reads to size the circle. setCurrentCount jumps straight to a value, while startAnimation walks
 * currentCount toward maxProgress, so setMaxProgress has to be called first. currentCount is kept
 * across instance-state saving through a custom BaseSavedState.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

public class SemiCircleProgressBar extends View {
    private Paint backgroundPaint;
    private Paint progressPaint;
    /**
     * Upper bound in degrees for both currentCount and maxProgress.
     */
    private final int maxAngle = 180;
    /**
     * Target of the animation in degrees. It stays 0 until setMaxProgress is called, so an
     * animation started before that adds 2 and is then clamped back to 0.
     */
    private int maxProgress;
    private int currentCount = 0;
    /**
     * Stroke width in pixels for both arcs. It also pulls the radius in by half its value, so the
     * stroke stays inside the view width.
     */
    private int circleWidth = 10;
    private int width;
    private int height;
    private ProgressRunnable progressRunnable;

    public SemiCircleProgressBar(Context context) {
        super(context);
        initView(context);
    }

    public SemiCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SemiCircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        // 进度条画笔
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint.setStrokeWidth(circleWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(circleWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(colorGray);
        progressPaint.setColor(colorYellow);
        // The circle is sized from the width only. With width 200 and circleWidth 10, center is
        // 100 and radius is 95, so the bounds run from 5 to 195 on both axes.
        int center = width / 2;
        int radius = center - circleWidth / 2;
        RectF rectF = new RectF(center - radius, center - radius, center + radius, center + radius);
        // With null positions, SweepGradient spaces the six colours evenly round the full circle,
        // starting at 3 o'clock. So the visible top half runs from orange-red on the left through
        // orange to yellow at the right end.
        int[] sweepColors = new int[]{
                colorYellow,
                colorYellow,
                colorOrangeRed,
                colorOrangeRed,
                colorOrange,
                colorYellow
        };
        SweepGradient sweepGradient = new SweepGradient(center, center, sweepColors, null);
        progressPaint.setShader(sweepGradient);
        // Angles go clockwise from 3 o'clock, so starting at 180 and sweeping 180 covers the top
        // half from left to right. The track is drawn first so that the progress arc lies over it.
        canvas.drawArc(rectF, 180, 180, false, backgroundPaint);
        canvas.drawArc(rectF, 180, currentCount, false, progressPaint);
    }

    /**
     * Rounds half away from zero: 15dp at density 1.5 gives 22.5 + 0.5 = 23.
     */
    private int dpToPx(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f * (dp >= 0 ? 1 : -1));
    }

    /**
     * 设置进度
     */
    public void setCurrentCount(int count) {
        // Values above 180 are clamped to 180; negative values pass through unchanged.
        currentCount = count > maxAngle ? maxAngle : count;
        invalidate();
    }

    /**
     * 设置进度条圆弧的宽度
     */
    public void setCircleWidth(int circleWidth) {
        this.circleWidth = circleWidth;
        invalidate();
    }

    /**
     * Starts from the present currentCount, not from zero. Going from 0 to a target of 90 takes 45
     * ticks, posted 10 ms apart.
     */
    public void startAnimation() {
        progressRunnable = new ProgressRunnable();
        post(progressRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 设置宽度
         */
        int specModeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int specSizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Exact and wrap_content widths both take the parent's size, so the gauge fills the
        // available width; an unspecified width measures 0.
        if (specModeWidth == MeasureSpec.EXACTLY || specModeWidth == MeasureSpec.AT_MOST) {
            //具体的值和warp
            width = specSizeWidth;
        } else {
            width = 0;
        }
        /**
         * 设置高度，默认为15dp
         */
        if (specModeHeight == MeasureSpec.AT_MOST || specModeHeight == MeasureSpec.UNSPECIFIED) {
            height = dpToPx(15);
        } else {
            height = specSizeHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes a pending tick, so the runnable stops reposting itself once the view leaves the
        // window.
        removeCallbacks(progressRunnable);
    }

    public void setMaxProgress(int maxProgress) {
        // Clamped to 180, like setCurrentCount, so an animation never targets more than the half
        // circle.
        this.maxProgress = maxProgress > maxAngle ? maxAngle : maxProgress;
    }

    private class ProgressRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (SemiCircleProgressBar.this) {
                // Steps by 2 and stops on the first value at or past the target. An odd target
                // such as 91 goes 90, 92 and is clamped back to 91. A count already above the
                // target drops to it in one tick.
                currentCount += 2;
                if (currentCount >= maxProgress) {
                    currentCount = maxProgress;
                    postInvalidate();
                    return;
                } else {
                    postInvalidate();
                    postDelayed(this, 10);
                }
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SemiCircleSavedState savedState = new SemiCircleSavedState(superState);
        // Only the sweep angle is saved; maxProgress and circleWidth keep whatever values the
        // recreated view has.
        savedState.savedCount = currentCount;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the state produced by onSaveInstanceState above.
        SemiCircleSavedState savedState = (SemiCircleSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Going through setCurrentCount clamps the restored value and requests a redraw.
        setCurrentCount(savedState.savedCount);
    }

    private static class SemiCircleSavedState extends BaseSavedState {
        int savedCount;
        public static final Creator<SemiCircleSavedState> CREATOR = new Creator<SemiCircleSavedState>() {
            public SemiCircleSavedState createFromParcel(Parcel in) {
                return new SemiCircleSavedState(in);
            }

            public SemiCircleSavedState[] newArray(int size) {
                return new SemiCircleSavedState[size];
            }
        };

        SemiCircleSavedState(Parcelable superState) {
            super(superState);
        }

        private SemiCircleSavedState(Parcel in) {
            super(in);
            // Reads in the same order writeToParcel writes: superclass state first, then the
            // count.
            this.savedCount = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.savedCount);
        }
    }

    static int colorOrangeRed = 0xffff6f02;
    static int colorOrange = 0xffff9201;
    static int colorYellow = 0xffffc700;
    static int colorGray = 0xfff2f2f2;
    static int colorWhite = 0xffffff;
}
