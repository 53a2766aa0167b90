/*
 * Shows or hides the clear icon by putting it into, or taking it out of, the right
 * compound-drawable slot. onFocusChanged, onTextChanged and setCanClear all route through
 * updateClearIcon to setClearIconVisible, which decides what goes in the slot. onTouchEvent treats
 * a non-empty right slot as "icon showing" and clears the text when the touch lifts inside the
 * icon's horizontal span.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon on the right. The icon shows while the field has focus and text;
 * tapping it empties the field. The icon is android:drawableRight when set, otherwise a grey
 * circle with a cross drawn in code.
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;
    /**
     * When false, setClearIconVisible always empties the right slot, whatever the focus and text.
     */
    private boolean canClear = true;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right slot in the left, top, right, bottom array.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = new ClearDrawable(getResources().getDisplayMetrics().density);
        }
        // setCompoundDrawables uses bounds exactly as given, so they are set once here from the
        // intrinsic size; the drawn icon is 18dp.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        // Starts hidden; the icon appears once the field has both focus and text.
        setClearIconVisible(false);
    }

    /**
     * With false the icon never shows; with true it follows focus and text again.
     */
    public void setCanClear(boolean canClear) {
        this.canClear = canClear;
        updateClearIcon();
    }

    public void setClearIconVisible(boolean visible) {
        // The super constructor can set initial text and call onTextChanged before clearDrawable
        // is assigned, so this check prevents a crash there.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Left, top and bottom drawables are passed back unchanged, so only the right slot
        // changes.
        setCompoundDrawables(drawables[0], drawables[1], visible && canClear ? clearDrawable : null, drawables[3]);
    }

    private void updateClearIcon() {
        // The icon needs both focus and at least one character.
        setClearIconVisible(hasFocus() && length() > 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Testing the slot rather than canClear or focus works because the slot holds the icon
        // only while it is visible.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // The hit area is the icon's width to the left of the right padding edge, over the
            // full height. With width 600, padding 30 and a 54px icon, x from 516 to 570 clears
            // the text.
            if (event.getX() >= right - clearDrawable.getBounds().width() && event.getX() <= right) {
                // Clearing triggers onTextChanged, which hides the icon. The event still goes to
                // super, so cursor placement and focus behave as usual.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Grey circle with a white cross.
     */
    private static class ClearDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        ClearDrawable(float density) {
            // An 18dp square, which is 36px at density 2.
            size = (int) (18 * density);
            paint.setStrokeWidth(1.5f * density);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            // Drawn to fill its bounds, so any size given through setBounds is respected.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xffcccccc);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(0xffffffff);
            // Each arm of the cross reaches 40% of the radius from the centre, in both directions.
            float arm = radius * 0.4f;
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, paint);
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the corners outside the circle stay transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
