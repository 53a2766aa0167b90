/*
 * Draws a filled right triangle with corners at (0,0), (159,0) and (159,24) pixels, in the color
 * from the leftviewColor resource. Its long edge slopes from the top-left down to the bottom-right
 * corner.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.com.solrito.common.R;

public class EndView extends View {

    private Paint paint;
    /**
     * The triangle size is in raw pixels and is not scaled by density or by the view's own size.
     */
    private int triangleWidth = 159;
    private int triangleHeight = 24;
    public EndView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.leftviewColor));

        Path path = new Path();
        path.moveTo(0,0);
        path.lineTo(triangleWidth,0);
        path.lineTo(triangleWidth,triangleHeight);
        path.close();
        canvas.drawPath(path,paint);
    }

}
