/*
 * Draws two filled cosine waves, each stretching from a water level down to the bottom of the
 * view, and animates them sideways. Attaching the view posts a WaveRunnable, which re-posts itself
 * every 32 ms until detach removes it. On each frame the runnable turns progress and the current
 * height into waterLevel. It then calls updatePaths, which advances both phases and rebuilds the
 * two paths, and invalidates so onDraw fills them. The two waves share amplitude, period and
 * shader and differ only by a fixed phase gap. Only progress survives a save and restore, through
 * WaveViewState.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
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

/**
 * 类描述：波浪view
 */
public class RectWaveView extends View {

    private final int defaultHeight = 50;

    private final int defaultStrokeWidth = 30;
    private final int defaultAboveColor = 0xFFFFFFFF;
    private final int defaultBlowColor = 0xFFFFFFFF;
    private final int defaultProgress = 30;
    private Path abovePath = new Path();
    private Path blowPath = new Path();
    private Paint abovePaint = new Paint();
    private Paint blowPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Matrix matrix = new Matrix();
    private int waterLevel;
    private Path wavePath = new Path();
    private WaveRunnable waveRunnable;
    private final int wavePeriod = 150;
    private final int waveAmplitude = 45;
    private final float waveStep = 0.5f;
    /**
     * The extra width is 150 * 0.5 = 75 px, so the last sampled point lies past the right edge and
     * the wave never stops short of it.
     */
    private final float edgeExtra = wavePeriod * waveStep;
    private float abovePhase = 0;
    /**
     * The lower wave starts 4 radians ahead of the upper one, so the two crests do not line up.
     */
    private float blowPhase = 4;
    /**
     * The phase grows by 0.05 rad per frame. One full cosine cycle takes 2π / 0.05 ≈ 126 frames,
     * about 4 s at 32 ms per frame.
     */
    private float phaseSpeed = 0.05f;
    private int strokeWidth;
    private int aboveWaveColor;
    private int blowWaveColor;

    private int progress;
    private int fontSize;

    public RectWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.waveViewStyle);
    }

    public RectWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources.Theme theme = context.getTheme();

        TypedArray attributes = theme.obtainStyledAttributes(attrs, R.styleable.WaveView, defStyle, 0);
        // The stroke width is always 5 dp converted to pixels for this display; no attribute
        // affects it.
        strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        aboveWaveColor = attributes.getColor(R.styleable.WaveView_above_wave_color, defaultAboveColor);
        blowWaveColor = attributes.getColor(R.styleable.WaveView_blow_wave_color, defaultBlowColor);
        // Progress defaults to 30 and then goes through setProgress, so a value above 100 from XML
        // is clamped there.
        progress = attributes.getInt(R.styleable.WaveView_progress, defaultProgress);
        fontSize = attributes.getDimensionPixelOffset(R.styleable.WaveView_font_size, 0);
        setProgress(progress);

        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //对Path进行Styling
        matrix.reset();
        blowPath.transform(matrix);
        abovePath.transform(matrix);
        //最后把Path画到canvas
        canvas.drawPath(blowPath, blowPaint);
        // The upper path is drawn second, so it covers the lower one wherever they overlap.
        canvas.drawPath(abovePath, abovePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //noinspection SuspiciousNameCombination
        setMeasuredDimension(measureDimension(widthMeasureSpec, true),
                measureDimension(heightMeasureSpec, false));

    }

    /**
     * 测量View的尺寸
     */
    private int measureDimension(int measureSpec, boolean isWidth) {

        // EXACTLY returns the spec size. Any other mode starts from the suggested minimum plus
        // padding. Under AT_MOST, width takes the larger of that and the spec size, while height
        // takes the smaller. Example: minimum 0, padding 20, AT_MOST 1080 wide and 1920 high gives
        // width 1080 and height 20. UNSPECIFIED returns minimum plus padding.
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        if (specMode == MeasureSpec.EXACTLY) {// match_parent , accurate
            result = specSize;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (specMode == MeasureSpec.AT_MOST) {// wrap_content
                if (isWidth) {
                    result = Math.max(result, specSize);
                } else {
                    result = Math.min(result, specSize);
                }
            }
        }
        return result;
    }

    private void initPaints() {
        // The layer type is set only outside the layout editor: software rendering on API 16 and
        // later, hardware below.
        if (!isInEditMode()) {//在可视化预览状态禁用
            if (Build.VERSION.SDK_INT >= 16) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else {
                setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
        // This runs once, from the constructor, before any layout, so waterLevel is 0 and
        // getHeight() returns 0. The gradient therefore runs from y = -45 to y = -300 and mirrors
        // beyond that range. It is not rebuilt when the size or the level changes.
        LinearGradient linearGradient = new LinearGradient(0, waterLevel - waveAmplitude, 0, getHeight() - 300, new int[]{Color.parseColor("#eefa7d18"), Color.parseColor("#11e8482b")}, null, Shader.TileMode.MIRROR);
        abovePaint.setShader(linearGradient);
        //节点设置
        abovePaint.setStyle(Paint.Style.FILL);
        abovePaint.setStrokeWidth(5);//设置画笔宽度
        abovePaint.setAntiAlias(true);//抗锯齿

        // With a shader set on the next line, the fill colours come from the gradient; only this
        // colour's alpha still applies.
        blowPaint.setColor(blowWaveColor);//设置画笔颜色
        blowPaint.setShader(linearGradient);
        //节点设置
        blowPaint.setStyle(Paint.Style.FILL);
        blowPaint.setStrokeWidth(5);//设置画笔宽度
        blowPaint.setAntiAlias(true);//抗锯齿

        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.YELLOW);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);

        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.GRAY);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(fontSize);
    }

    private void updatePaths() {
        //reset paths
        abovePath.reset();
        blowPath.reset();
        //get offsets
        getWaveOffset();
        //start point
        abovePath.moveTo(0, getHeight());
        int i;
        // Points are sampled every 0.5 * 150 = 75 px, at y = 45·cos(phase + 0.5i) + waterLevel.
        // With getRight() = 1080, the loop runs for i = 0..15: x = 1125 is still within 1155,
        // while x = 1200 is not. One cosine period spans about 12.6 samples, roughly 942 px.
        for (i = 0; i * waveStep * wavePeriod <= getRight() + edgeExtra; i++) {
            float x = (float) (i * waveStep * wavePeriod);
            float y = (float) (waveAmplitude * Math.cos(abovePhase + i * waveStep)) + waterLevel;
            abovePath.lineTo(x, y);
        }
        // This drops the outline to the bottom-right corner. Filling closes it back to the start
        // at the bottom-left, so everything below the wave is filled.
        abovePath.lineTo(getRight(), getHeight());
        //start point
        blowPath.moveTo(0, getHeight());
        // The lower wave uses the same sampling as the upper one and differs only in phase.
        for (i = 0; i * waveStep * wavePeriod <= getRight() + edgeExtra; i++) {
            float x = (float) (i * waveStep * wavePeriod);
            float y = (float) (waveAmplitude * Math.cos(blowPhase + i * waveStep)) + waterLevel;
            blowPath.lineTo(x, y);
        }
        blowPath.lineTo(getRight(), getHeight());
    }

    /**
     * Only the upper bound is clamped, so 150 becomes 100. Nothing is redrawn here; the next
     * WaveRunnable frame picks up the new value.
     */
    public void setProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A fresh runnable is stored on each attach, so the removeCallbacks in
        // onDetachedFromWindow cancels the one that is currently posted.
        waveRunnable = new WaveRunnable();
        post(waveRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(waveRunnable);
    }

    /**
     * get phase Offsets
     */
    private void getWaveOffset() {
        // Both phases grow by the same phaseSpeed on each call, so the 4-radian gap between the
        // waves stays fixed while they slide together.
        if (blowPhase > Float.MAX_VALUE)
            blowPhase = 0;
        else
            blowPhase += phaseSpeed;
        if (abovePhase > Float.MAX_VALUE)
            abovePhase = 0;
        else
            abovePhase += phaseSpeed;

    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only progress is saved. The phases and waterLevel are recomputed by the next frame after
        // restore.
        Parcelable superState = super.onSaveInstanceState();
        WaveViewState wvs = new WaveViewState(superState);
        wvs.progress = progress;
        return wvs;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the WaveViewState produced by onSaveInstanceState; any other Parcelable
        // throws ClassCastException.
        WaveViewState wvs = (WaveViewState) state;
        super.onRestoreInstanceState(wvs.getSuperState());
        setProgress(wvs.progress);
    }

    private static class WaveViewState extends BaseSavedState {
        /**
         * Parcelable subclasses need this static CREATOR to be rebuilt from a Parcel.
         */
        public static final Parcelable.Creator<WaveViewState> CREATOR
                = new Parcelable.Creator<WaveViewState>() {
            @Override
            public WaveViewState createFromParcel(Parcel in) {
                return new WaveViewState(in);
            }

            @Override
            public WaveViewState[] newArray(int size) {
                return new WaveViewState[size];
            }
        };
        int progress;

        WaveViewState(Parcelable superState) {
            super(superState);
        }

        private WaveViewState(Parcel in) {
            super(in);
            // The read order must match writeToParcel: superclass state first, then the single
            // int.
            this.progress = in.readInt();

        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.progress);
        }
    }

    private class WaveRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (RectWaveView.this) {
                // The level is measured from the top. With height 400 and progress 30, waterLevel
                // = 400 * (1 - 0.3) = 280.
                float y = getHeight();
                float percent = 1f - progress / 100f;
                float start = y * percent;
                waterLevel = (int) (start);
                //update the paths
                updatePaths();
                invalidate();
                // The runnable re-posts itself every 32 ms, about 31 frames per second, until
                // onDetachedFromWindow removes it.
                postDelayed(this, 32);
            }
        }
    }
}
