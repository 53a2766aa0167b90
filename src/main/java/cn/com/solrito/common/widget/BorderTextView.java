/*
 * Draws a one-pixel-per-dp rounded outline around a TextView's own drawing, in a colour kept in
 * step with the text by setColor; onDraw recomputes the outline rectangle from the current size on
 * every pass.
 */
package cn.com.solrito.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView inside a rounded-rectangle outline; setColor colours both the outline and the text.
 */
public class BorderTextView extends TextView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BorderTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 1 dp wide: at density 2 it is 2 px.
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(getCurrentTextColor());
    }

    public void setColor(int color) {
        borderPaint.setColor(color);
        setTextColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width inwards keeps the whole stroke inside the view: with a 2 px stroke
        // the rectangle runs from 1 to width − 1, so no half of the line is clipped at the edges.
        float inset = borderPaint.getStrokeWidth() / 2f;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float radius = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
        // The outline is drawn first, so the text is painted over it.
        super.onDraw(canvas);
    }
}
