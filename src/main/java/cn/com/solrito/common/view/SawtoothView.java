/*
 * Fills a strip across the upper half of the view as repeated 56 px cells. Each cell is a
 * rectangle from the top edge down to the middle line. The first 36 px of each cell also carry a
 * half-ellipse that bulges 10 px below the middle, and the remaining 20 px stay straight.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.solrito.common.R;

/**
 * 锯齿view
 */
public class SawtoothView extends View {

    //锯齿实心宽度
    private int arcWidth = 36;
    //锯齿空心宽度
    private int arcGap = 20;
    //锯齿控件(实心与空心之和)
    private int stepWidth = arcWidth + arcGap;

    private Paint paint = new Paint();

    public SawtoothView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.Grey_0));
        paint.setAntiAlias(true);// 抗锯齿
        paint.setStrokeWidth(0);
        paint.clearShadowLayer();
        paint.setStyle(Paint.Style.FILL);// 封闭图形
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h_h = getHeight() >> 1;
        // x steps by 36 while cells step by 56. A 360 px width therefore draws cells i = 0..10,
        // reaching 616 px; anything past the width is clipped.
        for (int x = 0; x <= getWidth(); x += arcWidth) {
            int i = x / arcWidth;
            Path path = new Path();
            path.moveTo(stepWidth * i, h_h);
            // The sweep runs 0 to 180 degrees, clockwise in screen coordinates, tracing the lower
            // half of a 36 × 20 oval centred on the middle line.
            path.addArc(new RectF(stepWidth * i, (getHeight() - arcGap) / 2, stepWidth * i + arcWidth, (getHeight() + arcGap) / 2), 0, 180);
            // This second contour outlines the rectangle above the middle line. Filling closes it
            // from the cell's left edge back to the arc's right end.
            path.moveTo((i + 1) * arcWidth + arcGap * i, h_h);
            path.lineTo((i + 1) * stepWidth, h_h);
            path.lineTo((i + 1) * stepWidth, 0);
            path.lineTo(stepWidth * i, 0);
            path.lineTo(i * stepWidth, h_h);
            canvas.drawPath(path, paint);
        }
    }
}
