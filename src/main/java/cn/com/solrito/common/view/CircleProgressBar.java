/*
 * Draws a grey track ring, an orange arc for progress, and an optional centred label. The only
 * shared state is progress, maxProgress and text. stepRunnable, posted on the view's own queue,
 * increments progress until it reaches maxProgress. start, setProgress and detaching from the
 * window each remove any queued step first, so only one animation loop runs at a time.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a percentage (0-100) with a label in its centre. setMaxProgress sets the target
 * that start() animates to from 0 in steps of 1 every 10 ms; setProgress jumps without animation.
 */
public class CircleProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * The target for the animation, always kept within 0..100.
     */
    private int maxProgress;
    /**
     * The value currently drawn, from 0 to 100.
     */
    private int progress;
    private String text;
    /**
     * Each pass adds 1 and reposts itself 10ms later, so reaching 75 takes 75 passes, roughly
     * 750ms plus frame delays.
     */
    private final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends simply by not reposting. With maxProgress 0 the first pass does
            // nothing.
            if (progress < maxProgress) {
                progress++;
                invalidate();
                postDelayed(this, 10);
            }
        }
    };

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(0xffeeeeee);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xffff6612);
        textPaint.setColor(0xffff6612);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * The percentage start() animates to.
     */
    public void setMaxProgress(int maxProgress) {
        // Clamped, so 150 becomes 100 and -5 becomes 0. A change during a running animation is
        // picked up at the next step.
        this.maxProgress = Math.max(0, Math.min(100, maxProgress));
    }

    /**
     * Animates from 0 to the max progress.
     */
    public void start() {
        // Removing any queued step first stops two loops from running at once and doubling the
        // speed.
        removeCallbacks(stepRunnable);
        progress = 0;
        invalidate();
        post(stepRunnable);
    }

    public void setProgress(int progress) {
        // Cancels a running animation so its next step cannot overwrite the value set here.
        removeCallbacks(stepRunnable);
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued steps so none run after the view has left its window.
        removeCallbacks(stepRunnable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 50dp square. resolveSize lets an exact spec, or an at-most spec that is
        // smaller, take precedence.
        int size = (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = progressPaint.getStrokeWidth();
        // Insetting by the stroke width keeps the stroke inside the view: a 150px view with a 9px
        // stroke gives a radius of 66.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, trackPaint);
        if (progress > 0) {
            // The arc starts at 12 o'clock (-90 degrees) and sweeps clockwise, so 25 gives 90
            // degrees.
            canvas.drawArc(oval, -90, progress * 360f / 100f, false, progressPaint);
        }
        if (text != null) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on cy. Ascent
            // is negative, so the baseline ends up below the centre.
            canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2f, textPaint);
        }
    }
}
