/*
 * Animates a filled wave whose resting line sits at a level set by progress, which is capped at
 * 100, and redraws it about every 32 ms while attached. A WaveRefreshTask posted on attach
 * computes the wave top, rebuilds wavePath with an advanced phase, invalidates and reposts itself;
 * detaching removes it. onDraw fills that path with a translucent horizontal gradient. Progress is
 * read from the WaveView style attributes and kept across instance-state saving through
 * WaveSavedState.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.com.solrito.common.R;
import cn.com.solrito.common.util.ScreenUtils;

public class JBYWaveView extends View {

    private int waveTop;
    private Path wavePath = new Path();
    private Paint fillPaint = new Paint();
    private Paint highlightPaint = new Paint();
    private Paint borderPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint outlinePaint = new Paint();
    private Path secondaryPath = new Path();

    /**
     * 10% opacity: (int)(0.10 * 255) = 25.
     */
    private final int alpha = (int) (0.10 * 255);
    private int aboveWaveColor;
    private int belowWaveColor;
    private int strokeWidth;
    private int progress;
    private int fontSize;
    private final int defaultAboveColor = Color.WHITE;
    private final int defaultBelowColor = Color.WHITE;
    private final int defaultProgress = 40;
    /**
     * Consecutive wave points lie waveStep * waveSpacing = 25 px apart.
     */
    private final int waveSpacing = 50;
    private final int waveAmplitude = 20;
    private final float waveStep = 0.5f;
    /**
     * Extra width sampled past the right edge, so the last segment reaches beyond the view.
     */
    private final float waveOverscan = 25f;

    private LinearGradient gradient;
    private WaveRefreshTask refreshTask;

    /**
     * Shared phase of the cosines; it advances by phaseStep on each refresh, which makes the wave
     * move.
     */
    private float phase = 0;
    private float secondaryPhase = 4;
    private float phaseStep = 0.05f;

    public JBYWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.waveViewStyle);
    }

    public JBYWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.WaveView, defStyle, 0);
        // The stroke width is fixed at 5 dp converted to pixels and is not read from attributes.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        aboveWaveColor = array.getColor(R.styleable.WaveView_above_wave_color, defaultAboveColor);
        belowWaveColor = array.getColor(R.styleable.WaveView_blow_wave_color, defaultBelowColor);
        // Progress defaults to 40 when the attribute is missing; fontSize defaults to 0.
        progress = array.getInt(R.styleable.WaveView_progress, defaultProgress);
        fontSize = array.getDimensionPixelOffset(R.styleable.WaveView_font_size, 0);

        // Goes through setProgress, so an XML value above 100 is capped.
        setProgress(progress);

        initPaints(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(wavePath, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureSize(widthMeasureSpec, true);
        int measuredHeight = measureSize(heightMeasureSpec, false);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * With EXACTLY, the given size is used. Otherwise the size starts from the suggested minimum
     * plus padding, and for height under AT_MOST it is capped at the available size.
     */
    private int measureSize(int measureSpec, boolean isWidth) {
        int size;
        int mode = MeasureSpec.getMode(measureSpec);
        int newSize = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (mode == MeasureSpec.EXACTLY) {
            size = newSize;
        } else {
            size = (isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight());
            size += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    size = Math.max(size, newSize);
                } else {
                    size = Math.min(size, newSize);
                }
            }
        }
        return size;
    }

    private void initPaints(Context context) {
        if (!isInEditMode()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
        // Horizontal gradient across one screen width with stops at 0, 0.5 and 1; REPEAT tiles it
        // again past that width.
        gradient = new LinearGradient(0, 0, ScreenUtils.getScreenWidth(context), 0,
                new int[]{Color.parseColor("#f95fab"), Color.parseColor("#ffff00"), Color.parseColor("#ff6d00")},
                new float[]{0, 0.5f, 1}, Shader.TileMode.REPEAT);

        fillPaint.setShader(gradient);
        // The paint alpha scales the shader output down to about 10% opacity.
        fillPaint.setAlpha(alpha);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStyle(Paint.Style.FILL);

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.YELLOW);
        outlinePaint.setStrokeWidth(strokeWidth);
        outlinePaint.setStyle(Paint.Style.STROKE);

        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.GRAY);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(fontSize);
    }

    /**
     * Builds a fill region that starts at the bottom-left corner, traces the wave left to right
     * and ends at the bottom-right. Each point's y is waveTop plus 20cos(i+phase) +
     * 19cos(i/2+phase) − 3cos(2i+phase), so it can swing up to 42 px either side of waveTop.
     */
    private void updateWavePath() {
        wavePath.reset();
        // The phase is advanced first, so every rebuild shifts the wave.
        getWaveOffset();
        int transitY = waveTop;
        wavePath.moveTo(0, getHeight());

        for (float i = 0; i * waveSpacing <= getRight() + waveOverscan; i += waveStep) {
            wavePath.lineTo(i * waveSpacing,
                    (float) (20 * Math.cos(i + phase) + 19 * Math.cos(0.5 * i + phase) - 3 * Math.cos(2 * i + phase)) + transitY);
        }
        wavePath.lineTo(getRight(), getHeight());
    }

    public void setProgress(int progress) {
        // Only the upper end is capped. For example, -10 on a 200 px tall view puts waveTop at
        // 220, below the bottom edge.
        this.progress = progress > 100 ? 100 : progress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new task is created on each attach; it keeps reposting itself until
        // onDetachedFromWindow removes it.
        refreshTask = new WaveRefreshTask();
        post(refreshTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(refreshTask);
    }

    private void getWaveOffset() {
        if (secondaryPhase > Float.MAX_VALUE - 100) {
            secondaryPhase = 0;
        } else {
            secondaryPhase += phaseStep;
        }
        if (phase > Float.MAX_VALUE - 100) {
            phase = 0;
        } else {
            phase += phaseStep;
        }
    }

    /**
     * Wave draw task
     */
    private class WaveRefreshTask implements Runnable {
        @Override
        public void run() {
            synchronized (JBYWaveView.this) {
                // For example, a height of 200 and progress of 40 give waveTop = 200 * 0.6 = 120.
                waveTop = (int) (getHeight() * (1f - progress / 100f));
                updateWavePath();
                invalidate();
                // Reschedules itself, which gives roughly 31 frames per second.
                postDelayed(this, 32);
            }
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        WaveSavedState waveSavedState = new WaveSavedState(parcelable);
        waveSavedState.progress = progress;
        return waveSavedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState. The restored progress goes
        // through setProgress and its cap.
        WaveSavedState savedState = (WaveSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setProgress(savedState.progress);
    }

    /**
     * Carries progress alongside the superclass view state. The int is written after the parent
     * fields and read back in the same order; CREATOR lets the framework rebuild the object from a
     * parcel.
     */
    private static class WaveSavedState extends BaseSavedState {

        int progress;

        WaveSavedState(Parcelable superState) {
            super(superState);
        }

        private WaveSavedState(Parcel in) {
            super(in);
            this.progress = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.progress);
        }

        public static final Parcelable.Creator<WaveSavedState> CREATOR =
                new Parcelable.Creator<WaveSavedState>() {
                    @Override
                    public WaveSavedState createFromParcel(Parcel in) {
                        return new WaveSavedState(in);
                    }

                    @Override
                    public WaveSavedState[] newArray(int size) {
                        return new WaveSavedState[size];
                    }
                };
    }
}
