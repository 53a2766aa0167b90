/*
 * Draws the items as arcs of a ring whose total sweep is actualTotal/total of a circle, each arc
 * sized by its share of the sum of sizes. A selection sets selectedIndex and a targetRotation that
 * puts the slice's middle at the bottom; it comes from selectItem directly or from a tap resolved
 * through findSlice. rotateRunnable then steps rotation toward the target frame by frame, or
 * rotation jumps there at once. onDraw and findSlice both offset slice angles by the current
 * rotation, so hits line up with what is drawn. Sizes, colours and hasData are independent
 * setters.
 */
package cn.com.solrito.common.view.PieChartView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Ring chart with one slice per item. Selecting a slice (a tap, or selectItem) turns the chart so
 * that the slice points down, draws it wider and tells the listener. Without data it draws an
 * empty grey ring and selects nothing. actualTotal out of total is the part of the circle the
 * slices fill; a slice's valueInView is its share of actualTotal.
 */
public class PieChartView extends View {

    /**
     * Angle in drawArc terms, clockwise from 3 o'clock: 90 is straight down, where the middle of
     * the selected slice is turned to.
     */
    private static final float POINTER_ANGLE = 90f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnItemSelectedListener onItemSelectedListener;
    private int radius;
    private int[] colors = new int[0];
    /**
     * Only their ratios to the sum matter: {1, 1, 2} over a full circle gives sweeps of 90, 90 and
     * 180 degrees.
     */
    private float[] sizes = new float[0];
    private boolean hasData;
    private boolean animEnabled;
    private float rotateSpeed = 7;
    /**
     * With total 100 and actualTotal 75 the slices share 270 degrees and a quarter of the ring
     * stays empty.
     */
    private int total = 100;
    private int actualTotal = 100;
    private int selectedIndex = -1;
    private float rotation;
    private float targetRotation;
    private float downX;
    private float downY;
    private final Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            // Shortest signed turn to the target: from rotation 170 to target -170 the delta is
            // 20, not -340.
            float delta = normalize(targetRotation - rotation);
            // Within one step the rotation snaps to the target and the runnable stops reposting;
            // rotation 0, target 45, speed 7 moves through 7, 14 ... 42, then snaps to 45.
            if (Math.abs(delta) <= rotateSpeed) {
                rotation = targetRotation;
            } else {
                rotation += delta > 0 ? rotateSpeed : -rotateSpeed;
                postDelayed(this, 16);
            }
            invalidate();
        }
    };

    public PieChartView(Context context) {
        this(context, null);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setRaduis(int radius) {
        this.radius = radius;
        requestLayout();
    }

    public void setItemsColors(String[] itemColors) {
        colors = new int[itemColors.length];
        for (int i = 0; i < itemColors.length; i++) {
            colors[i] = Color.parseColor(itemColors[i]);
        }
        invalidate();
    }

    public void setItemsSizes(float[] itemSizes) {
        sizes = itemSizes.clone();
        invalidate();
    }

    /**
     * Without it the chart draws the grey ring, findSlice finds nothing and selectItem returns
     * early, whatever sizes holds.
     */
    public void setHasData(boolean hasData) {
        this.hasData = hasData;
        invalidate();
    }

    public void setAnimEnabled(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }

    /**
     * Degrees the chart turns per frame while it moves to a selected slice.
     */
    public void setRotateSpeed(float rotateSpeed) {
        this.rotateSpeed = rotateSpeed;
    }

    public void setTotal(int total) {
        this.total = total;
        invalidate();
    }

    public void setActualTotal(int actualTotal) {
        this.actualTotal = actualTotal;
        invalidate();
    }

    private float getSum() {
        float sum = 0;
        for (float size : sizes) {
            sum += size;
        }
        return sum;
    }

    /**
     * Degrees shared by all slices; total <= 0 gives a full circle instead of a division by zero.
     */
    private float getFullSweep() {
        return total > 0 ? 360f * actualTotal / total : 360f;
    }

    /**
     * Start angle of slice index before rotation, clockwise from 3 o'clock.
     */
    private float getSliceStart(int index, float sum) {
        float start = 0;
        for (int i = 0; i < index; i++) {
            start += sizes[i] / sum * getFullSweep();
        }
        return start;
    }

    public void selectItem(int index, boolean isSetByUser, boolean animate) {
        float sum = getSum();
        if (!hasData || sum <= 0 || index < 0 || index >= sizes.length) {
            return;
        }
        selectedIndex = index;
        float sweep = sizes[index] / sum * getFullSweep();
        float start = getSliceStart(index, sum);
        // Turns the slice's middle onto POINTER_ANGLE: for {1, 1, 2} slice 2 spans 180-360 with
        // its middle at 270, so the target is 90 - 270 = -180, normalized to 180.
        targetRotation = normalize(POINTER_ANGLE - (start + sweep / 2));
        removeCallbacks(rotateRunnable);
        if (animate && animEnabled) {
            post(rotateRunnable);
        } else {
            rotation = targetRotation;
        }
        invalidate();
        if (onItemSelectedListener != null) {
            // The reported angles use targetRotation, the resting position, even while the
            // animation is still turning; the slice's middle is then at 90 modulo 360.
            float startAngle = targetRotation + start;
            // itemText is the raw size as text, and valueInView scales the slice's share to
            // actualTotal: {1, 1, 2} with actualTotal 80 reports 40 for slice 2.
            onItemSelectedListener.onItemSelected(this, index, String.valueOf(sizes[index]), startAngle,
                    startAngle + sweep, isSetByUser, sizes[index] / sum * actualTotal);
        }
    }

    /**
     * Maps any angle into (-180, 180]; Java's % keeps the sign, so -540 becomes -180 and then 180.
     */
    private static float normalize(float angle) {
        angle %= 360f;
        if (angle > 180f) {
            angle -= 360f;
        } else if (angle <= -180f) {
            angle += 360f;
        }
        return angle;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(rotateRunnable);
    }

    private float getOuterRadius() {
        float available = Math.min(getWidth(), getHeight()) / 2f;
        return radius > 0 ? Math.min(radius, available) : available;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = radius * 2 + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float outer = getOuterRadius();
        // For an outer radius of 100: ring 30, arcs stroked around a middle radius of 82, normally
        // 24 wide (70 to 94), the selected one 36 wide (64 to 100).
        float ring = outer * 0.3f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float middle = outer - ring * 0.6f;
        oval.set(cx - middle, cy - middle, cx + middle, cy + middle);
        float sum = getSum();
        if (!hasData || sum <= 0) {
            paint.setStrokeWidth(ring * 0.8f);
            paint.setColor(0xffeeeeee);
            canvas.drawCircle(cx, cy, middle, paint);
            return;
        }
        float start = rotation;
        for (int i = 0; i < sizes.length; i++) {
            float sweep = sizes[i] / sum * getFullSweep();
            paint.setColor(i < colors.length ? colors[i] : Color.GRAY);
            // The selected slice is drawn wider, reaching the outer radius.
            paint.setStrokeWidth(i == selectedIndex ? ring * 1.2f : ring * 0.8f);
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    int index = findSlice(event.getX(), event.getY());
                    if (index >= 0) {
                        selectItem(index, true, true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private int findSlice(float x, float y) {
        float sum = getSum();
        if (!hasData || sum <= 0) {
            return -1;
        }
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        if (Math.sqrt(dx * dx + dy * dy) > getOuterRadius()) {
            return -1;
        }
        // atan2 on screen coordinates, where y grows downward, gives degrees clockwise from 3
        // o'clock as drawArc uses; subtracting rotation returns to unrotated slice angles, then
        // -30 wraps to 330.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotation;
        angle = ((angle % 360f) + 360f) % 360f;
        float start = 0;
        for (int i = 0; i < sizes.length; i++) {
            float sweep = sizes[i] / sum * getFullSweep();
            if (angle >= start && angle < start + sweep) {
                return i;
            }
            start += sweep;
        }
        // Reached for angles in the empty part beyond the full sweep, such as past 270 when
        // actualTotal is 75 of 100.
        return -1;
    }
}
