// Stand-in for FancyCoverFlow, which no registry serves: a Gallery whose covers fade, lose
// colour, shrink and turn as they move off centre. The effect grows with the distance of a
// cover's centre from the gallery's centre up to the action distance, where the unselected
// values apply in full; Integer.MAX_VALUE as action distance means one cover's width.
package com.dalong.francyconverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {

    private float unselectedAlpha = 1f;
    private float unselectedSaturation = 1f;
    private float unselectedScale = 1f;
    private int maxRotation;
    private float scaleDownGravity = 0.5f;
    private int actionDistance = Integer.MAX_VALUE;
    private final Camera camera = new Camera();
    private final Paint layerPaint = new Paint();
    private final ColorMatrix colorMatrix = new ColorMatrix();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    /**
     * Only Gallery's own XML attributes apply here; the library's constructor also reads its
     * cover-flow attributes (alpha, saturation, scale, rotation, gravity, action distance) from
     * the layout.
     */
    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    @Override
    public void setUnselectedAlpha(float alpha) {
        super.setUnselectedAlpha(alpha);
        unselectedAlpha = alpha;
    }

    public void setUnselectedSaturation(float saturation) {
        unselectedSaturation = saturation;
    }

    public void setUnselectedScale(float scale) {
        unselectedScale = scale;
    }

    // Degrees about the vertical axis at the full effect.
    public void setMaxRotation(int degrees) {
        maxRotation = degrees;
    }

    // Where a shrinking cover stays fixed: 0 its top, 0.5 its middle, 1 its bottom.
    public void setScaleDownGravity(float gravity) {
        scaleDownGravity = gravity;
    }

    public void setActionDistance(int distance) {
        actionDistance = distance;
    }

    // -1 .. 1: how far off centre the child is, negative to the left.
    private float effect(View child) {
        float distance = actionDistance == Integer.MAX_VALUE ? child.getWidth() : actionDistance;
        if (distance <= 0) {
            return 0f;
        }
        float centre = getWidth() / 2f;
        float childCentre = child.getLeft() + child.getWidth() / 2f;
        return Math.max(-1f, Math.min(1f, (childCentre - centre) / distance));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float effect = effect(child);
        float amount = Math.abs(effect);
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - (1f - unselectedAlpha) * amount);
        Matrix matrix = t.getMatrix();
        float pivotX = child.getWidth() / 2f;
        float pivotY = child.getHeight() * scaleDownGravity;
        if (maxRotation != 0) {
            camera.save();
            camera.rotateY(-maxRotation * effect);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-pivotX, -child.getHeight() / 2f);
            matrix.postTranslate(pivotX, child.getHeight() / 2f);
        }
        float scale = 1f - (1f - unselectedScale) * amount;
        matrix.postScale(scale, scale, pivotX, pivotY);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float saturation = 1f - (1f - unselectedSaturation) * Math.abs(effect(child));
        if (saturation >= 1f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        colorMatrix.setSaturation(saturation);
        layerPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(),
                child.getBottom(), layerPaint);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return more;
    }

    public static class LayoutParams extends Gallery.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
