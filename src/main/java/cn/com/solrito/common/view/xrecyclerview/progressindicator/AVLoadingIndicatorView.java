/*
 * Draws a small looping loading animation without any images, measured at 30 dp unless the parent
 * sets the size. onDraw picks one of two painters by indicatorId. Both work out their frame from
 * the time elapsed since the view was created, modulo one second. onDraw schedules the next frame
 * only while the view is shown, so the loop stops when it is hidden and starts again on the next
 * draw.
 */
package cn.com.solrito.common.view.xrecyclerview.progressindicator;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Animated loading indicator drawn in code. Indicator ids follow the ProgressStyle list:
 * 4 = SquareSpin (a square flipping in 3D), 22 = BallSpinFadeLoader (8 dots on a circle fading in
 * turn); any other id is drawn as 22. The animation runs while the view is attached and shown.
 */
public class AVLoadingIndicatorView extends View {

    public static final int SQUARE_SPIN = 4;
    public static final int BALL_SPIN_FADE_LOADER = 22;

    private static final int DEFAULT_SIZE_DP = 30;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Camera camera = new Camera();
    private final Matrix matrix = new Matrix();
    private int indicatorId = BALL_SPIN_FADE_LOADER;
    private long startTime;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        // Opaque white until setIndicatorColor changes it; the painters scale the alpha from this
        // color.
        paint.setColor(0xffffffff);
        startTime = SystemClock.uptimeMillis();
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setIndicatorId(int indicatorId) {
        // Any id other than 4 is stored as 22.
        this.indicatorId = indicatorId == SQUARE_SPIN ? SQUARE_SPIN : BALL_SPIN_FADE_LOADER;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 3 the wanted size is 90 px; resolveSize lets an exact or smaller parent size
        // win.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Time since the view was created, so every frame shows where the one-second cycle is,
        // however far apart the frames are.
        long elapsed = SystemClock.uptimeMillis() - startTime;
        if (indicatorId == SQUARE_SPIN) {
            drawSquareSpin(canvas, elapsed);
        } else {
            drawBallSpinFade(canvas, elapsed);
        }
        // Each frame asks for the next one while the indicator can be seen.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }

    private void drawBallSpinFade(Canvas canvas, long elapsed) {
        float width = getWidth();
        float height = getHeight();
        // In a 90 px view the dots have radius 9 and sit 36 px from the centre, so even a
        // full-size dot stays inside the view.
        float radius = Math.min(width, height) / 10f;
        float circle = Math.min(width, height) / 2f - radius;
        // The color's own alpha is the top limit for each dot and is put back after the loop.
        int baseAlpha = paint.getAlpha();
        // One turn of fading takes 1 s; dot i lags i/8 of a turn.
        float phase = (elapsed % 1000) / 1000f;
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * 2 * i / 8;
            float x = (float) (width / 2 + circle * Math.cos(angle));
            float y = (float) (height / 2 + circle * Math.sin(angle));
            // t is 0 for the dot at the front of the wave and grows behind it. At phase 0.25, dot
            // 2 has t 0, so full size and full alpha. Dot 3 has t 0.875, so scale 0.475 and 38.75%
            // of the base alpha.
            float t = (phase - i / 8f + 1f) % 1f;
            float scale = 0.4f + 0.6f * (1f - t);
            paint.setAlpha((int) (baseAlpha * (0.3f + 0.7f * (1f - t))));
            canvas.drawCircle(x, y, radius * scale, paint);
        }
        paint.setAlpha(baseAlpha);
    }

    private void drawSquareSpin(Canvas canvas, long elapsed) {
        float width = getWidth();
        float height = getHeight();
        // Half-side is a quarter of the smaller side, so the square fills half of it.
        float half = Math.min(width, height) / 4f;
        // 0-0.5 s flips around X, 0.5-1 s around Y.
        float phase = (elapsed % 1000) / 1000f;
        // At phase 0.25 rotateX is 90°, and the square is seen edge-on. From 0.5 s on it stays
        // flipped at 180° while rotateY turns.
        float rotateX = phase < 0.5f ? phase * 2 * 180f : 180f;
        float rotateY = phase < 0.5f ? 0f : (phase - 0.5f) * 2 * 180f;
        // Camera save and restore keep the rotations from piling up across frames; only the matrix
        // carries this frame's rotation.
        camera.save();
        camera.rotateX(rotateX);
        camera.rotateY(rotateY);
        camera.getMatrix(matrix);
        camera.restore();
        // The camera rotates about the origin. Shifting the centre to the origin before the
        // rotation and back after it makes the square turn about the view's centre.
        matrix.preTranslate(-width / 2, -height / 2);
        matrix.postTranslate(width / 2, height / 2);
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(width / 2 - half, height / 2 - half, width / 2 + half, height / 2 + half, paint);
        canvas.restore();
    }
}
