// Stand-in for MPAndroidChart 2.x, which no registry serves: a pie chart view. It draws the
// slices of its data in their colours (as a ring when the hole is on), the centre text in the
// hole and a legend of the labels at its right. It takes no touch: no rotation by drag and no
// highlighting, and no values or labels are drawn on the slices.
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends View {

    private final Legend legend = new Legend();
    private PieData data;
    /**
     * Empty by default here; the library starts with a placeholder description that is drawn until
     * setDescription replaces it.
     */
    private String description = "";
    private float offsetLeft, offsetTop, offsetRight, offsetBottom;
    private CharSequence centerText = "";
    private boolean drawCenterText = true;
    private boolean drawHole = true;
    private boolean holeTransparent;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private float phase = 1f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextSize(sp(12));
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextSize(sp(11));
    }

    /**
     * Ignored here; in the library it turns the slice values into percentages of their total.
     */
    public void setUsePercentValues(boolean use) {
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // In dp, added to each side.
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = dp(left);
        offsetTop = dp(top);
        offsetRight = dp(right);
        offsetBottom = dp(bottom);
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerPaint.setTypeface(typeface);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    // A transparent hole shows what lies behind the chart; otherwise the hole is white.
    public void setHoleColorTransparent(boolean transparent) {
        holeTransparent = transparent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    // Percent of the chart's radius.
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    // Percent of the chart's radius; the circle is the band from the hole's edge out to here.
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    // Degrees, clockwise from three o'clock, where the first slice starts.
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDrawSliceText(boolean enabled) {
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void highlightValues(Object[] highlights) {
    }

    // The slices grow from the start angle to their full size.
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                return t < 0.5f ? 2 * t * t : 1 - (-2 * t + 2) * (-2 * t + 2) / 2;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data nothing at all is drawn here; the library draws a no-data message instead.
        if (data == null) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        List<Entry> entries = dataSet.getEntries();
        List<String> labels = data.getXVals();

        float legendWidth = drawLegend(canvas, dataSet, labels);

        float left = getPaddingLeft() + offsetLeft;
        float top = getPaddingTop() + offsetTop;
        float right = getWidth() - getPaddingRight() - offsetRight - legendWidth;
        float bottom = getHeight() - getPaddingBottom() - offsetBottom;
        float radius = Math.max(0f, Math.min(right - left, bottom - top) / 2);
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        float inner = drawHole ? radius * holeRadius / 100f : 0f;

        float total = 0f;
        for (Entry entry : entries) {
            total += Math.abs(entry.getVal());
        }
        float angle = rotationAngle;
        float space = dataSet.getSliceSpace();
        paint.setStrokeCap(Paint.Cap.BUTT);
        for (int i = 0; total > 0 && i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / total * 360f * phase;
            float drawn = entries.size() > 1 ? Math.max(0f, sweep - space) : sweep;
            paint.setColor(dataSet.getColor(i));
            if (drawHole) {
                float mid = (radius + inner) / 2;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius - inner);
                oval.set(cx - mid, cy - mid, cx + mid, cy + mid);
                canvas.drawArc(oval, angle + (sweep - drawn) / 2, drawn, false, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
                canvas.drawArc(oval, angle + (sweep - drawn) / 2, drawn, true, paint);
            }
            angle += sweep;
        }

        if (drawHole) {
            float outer = radius * transparentCircleRadius / 100f;
            if (outer > inner) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(outer - inner);
                paint.setColor(transparentCircleColor);
                paint.setAlpha(transparentCircleAlpha);
                float mid = (outer + inner) / 2;
                canvas.drawCircle(cx, cy, mid, paint);
            }
            if (!holeTransparent) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(cx, cy, inner, paint);
            }
        }

        if (drawCenterText && centerText.length() > 0) {
            int width = (int) Math.max(1f, (inner > 0 ? inner : radius) * 2 * 0.8f);
            StaticLayout layout = new StaticLayout(centerText, centerPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }

        if (description != null && description.length() > 0) {
            labelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(4),
                    getHeight() - getPaddingBottom() - dp(4), labelPaint);
            labelPaint.setTextAlign(Paint.Align.LEFT);
        }
    }

    // One row a label: a square in the slice's colour, then the label; the rows are centred
    // down the right side. Returns the width the legend takes.
    private float drawLegend(Canvas canvas, PieDataSet dataSet, List<String> labels) {
        if (labels == null || labels.isEmpty()) {
            return 0f;
        }
        float form = dp(8);
        float gap = dp(legend.getXEntrySpace());
        float textWidth = 0f;
        for (String label : labels) {
            textWidth = Math.max(textWidth, labelPaint.measureText(label == null ? "" : label));
        }
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        float rowHeight = lineHeight + dp(legend.getYEntrySpace()) + dp(2);
        float width = form + gap + textWidth + dp(4);
        float x = getWidth() - getPaddingRight() - offsetRight - width;
        float y = (getHeight() - rowHeight * labels.size()) / 2 + dp(legend.getYOffset());
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < labels.size(); i++) {
            float rowTop = y + i * rowHeight;
            paint.setColor(dataSet.getColor(i));
            canvas.drawRect(x, rowTop + (lineHeight - form) / 2, x + form,
                    rowTop + (lineHeight + form) / 2, paint);
            String label = labels.get(i);
            canvas.drawText(label == null ? "" : label, x + form + gap, rowTop - metrics.ascent,
                    labelPaint);
        }
        return width + gap;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }
}
