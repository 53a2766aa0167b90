/*
 * Draws a horizontal pill-shaped progress bar whose fill width is currentCount percent of the view
 * width. The fill colour depends on which third of the range the value is in. onMeasure stores the
 * width and height that onDraw reads. setCurrentCount sets the percentage directly, while
 * startAnimation raises it in steps of 2 toward the value given to setMaxProgress. The percentage
 * is kept across instance-state saving through a custom BaseSavedState.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

public class SpringProgressView extends View {
    private final int maxValue = 100;
    private Paint paint;
    private int maxProgress;
    /**
     * Progress as a percentage; onDraw divides it by 100 to get the fill fraction.
     */
    private float currentCount = 0;
    private int width;
    private int height;
    private ProgressRunnable progressRunnable;

    public SpringProgressView(Context context) {
        super(context);
        initView(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpringProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        paint.setAntiAlias(true);
        // A corner radius of half the height gives both the track and the fill fully rounded ends.
        int corner = height / 2;
        int barWidth = 1;
        System.out.println("max=" + 100 + "  current=" + currentCount);
        paint.setColor(Color.rgb(71, 76, 80));//底部背景色
        paint.setColor(colorGray);//底部背景色
        // The gray track spans the whole measured width, inset 2 pixels at the top and left.
        canvas.drawRoundRect(new RectF(barWidth + 1, barWidth + 1, width, height), corner, corner, paint);
        // Fill fraction: currentCount 50 gives 0.5, so with width 300 the fill ends at x = 150.
        float progress = currentCount / 100;
        RectF proRect = new RectF(barWidth + 2, barWidth + 2, width * progress, height);
        // Up to one third the fill is solid red. At exactly 0 it is transparent, so only the track
        // shows.
        if (progress <= 1.0f / 3) {
            if (progress == 0) {
                paint.setColor(Color.TRANSPARENT);
            } else {
                paint.setColor(colorRed);
            }
        } else if (progress <= 2.0f / 3) {
            //绘制渐变背景
            int[] gradientColorsSample = new int[2];
            System.arraycopy(gradientColors, 0, gradientColorsSample, 0, 2);
            float[] stops = new float[2];
            stops[0] = 0;
            stops[1] = 1 - stops[0];
            stops[stops.length - 1] = 1;
            // The gradient spans the fill rectangle, so its colours stretch with the fill rather
            // than with the view.
            LinearGradient sweepGradient = new LinearGradient(barWidth + 2, barWidth + 2, width * progress, height, gradientColorsSample, null, Shader.TileMode.MIRROR);
            paint.setShader(sweepGradient);
        } else {
            //绘制渐变背景
            int[] gradientColorsSample = new int[3];
            // Past two thirds, all three colours are spaced evenly along the fill: red up to its
            // middle, then blending to colorOrange at its right end. With width 300 and
            // currentCount 80, the fill ends at 240.
            System.arraycopy(gradientColors, 0, gradientColorsSample, 0, 3);
            float[] stops = new float[3];
            stops[0] = 0;
            stops[1] = (float) 33 / currentCount;
            stops[2] = 1 - stops[0] * 2;
            stops[stops.length - 1] = 1;
            LinearGradient sweepGradient = new LinearGradient(barWidth + 2, barWidth + 2, width * progress, height, gradientColorsSample, null, Shader.TileMode.MIRROR);
            paint.setShader(sweepGradient);
        }
        // The paint is recreated on every draw, so a shader set here never reaches the next
        // frame's track.
        canvas.drawRoundRect(proRect, corner, corner, paint);
    }

    /**
     * Rounds half away from zero: 15dp at density 1.5 gives 23 pixels.
     */
    private int dpToPx(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f * (dp >= 0 ? 1 : -1));
    }

    /**
     * 设置进度
     */
    public void setCurrentCount(float count) {
        // Capped at 100; negative values are kept as given.
        currentCount = count > 100 ? 100 : count;
        invalidate();
    }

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
        // Exact and wrap_content widths both use the parent's size; an unspecified width measures
        // 0.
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
        removeCallbacks(progressRunnable);
    }

    public void setMaxProgress(int maxProgress) {
        // Stored as given, without the cap of 100 that setCurrentCount applies; the animation
        // stops when currentCount reaches it.
        this.maxProgress = maxProgress;
    }

    private class ProgressRunnable implements Runnable {

        @Override
        public void run() {
            synchronized (SpringProgressView.this) {
                // Steps by 2 from the current value. From 0 toward 75 it runs 2, 4 … 74, 76 and is
                // then clamped back to 75, taking 38 ticks spaced 10 ms apart.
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
        SpringSavedState savedState = new SpringSavedState(superState);
        // Saved as a float, so fractional percentages survive.
        savedState.savedProgress = currentCount;
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SpringSavedState savedState = (SpringSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setCurrentCount(savedState.savedProgress);
    }

    private static class SpringSavedState extends BaseSavedState {
        float savedProgress;
        public static final Creator<SpringSavedState> CREATOR = new Creator<SpringSavedState>() {
            public SpringSavedState createFromParcel(Parcel in) {
                return new SpringSavedState(in);
            }

            public SpringSavedState[] newArray(int size) {
                return new SpringSavedState[size];
            }
        };

        SpringSavedState(Parcelable superState) {
            super(superState);
        }

        private SpringSavedState(Parcel in) {
            super(in);
            // Reads in the order writeToParcel writes: superclass state, then the float.
            this.savedProgress = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(this.savedProgress);
        }
    }

    static int colorRed = 0xffff6612;
    static int colorOrange = 0xfffad860;
    static int colorYellow = 0xffffbd02;
    static int colorGray = 0xfff2f2f2;
    /**
     * Red, red, orange: the middle branch of onDraw uses the first two, and the top branch uses
     * all three.
     */
    private static final int[] gradientColors = new int[]{colorRed, colorRed, colorOrange};
}
