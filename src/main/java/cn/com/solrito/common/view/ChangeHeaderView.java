/*
 * Builds a vertical stack of horizontal rows, each holding weighted AvatarView cells. Call
 * initHeaders after construction to fill it; calling it again rebuilds from scratch. The field
 * selectedPId is the shared state. Taps write it and call invalidateAvatars, and every AvatarView
 * reads it in onDraw to decide whether to draw the ring. The listener from setChangeSelect is read
 * only when a tap happens.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Grid of the member-level avatars (drawables header_1 ... header_7, looked up by name). Avatars
 * up to the member's level can be picked; higher ones are greyed out and ignore taps. The current
 * avatar has a ring. Picking an avatar reports its id.
 */
public class ChangeHeaderView extends LinearLayout {

    private static final int HEADER_COUNT = 7;
    /**
     * With seven avatars and four columns the grid has two rows: four in the first and three in
     * the second.
     */
    private static final int COLUMNS = 4;

    public interface OnChangeSelectListener {
        void onChangeSelect(int id);
    }

    private OnChangeSelectListener onChangeSelectListener;
    /**
     * Read by every AvatarView during onDraw. It is written by initHeaders and by taps.
     */
    private int selectedPId;

    public ChangeHeaderView(Context context) {
        this(context, null);
    }

    public ChangeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setChangeSelect(OnChangeSelectListener listener) {
        onChangeSelectListener = listener;
    }

    /**
     * Builds the grid: avatar ids 1..memberLevel are selectable, selectedPId is marked.
     */
    public void initHeaders(int memberLevel, int selectedPId) {
        this.selectedPId = selectedPId;
        // Removing the old rows makes a second call rebuild the grid instead of appending to it.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        // 10dp of padding on each side of every avatar, which is 30px at density 3.
        int padding = (int) (10 * density);
        LinearLayout row = null;
        for (int i = 0; i < HEADER_COUNT; i++) {
            // Indices 0 and 4 start a row, so row is already set when the first avatar is added.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Ids are 1-based. memberLevel 3 makes ids 1-3 selectable and 4-7 grey; 0 or less
            // greys them all, and 7 or more allows them all.
            final int pId = i + 1;
            AvatarView avatar = new AvatarView(getContext(), pId, pId <= memberLevel);
            avatar.setPadding(padding, padding, padding, padding);
            // Locked avatars get no click listener, so tapping them does nothing.
            if (pId <= memberLevel) {
                avatar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The qualified name is needed because the method parameter selectedPId
                        // shadows the field inside this anonymous class.
                        ChangeHeaderView.this.selectedPId = pId;
                        // All cells are redrawn because the ring has to disappear from the old
                        // avatar and appear on the new one.
                        invalidateAvatars();
                        if (onChangeSelectListener != null) {
                            onChangeSelectListener.onChangeSelect(pId);
                        }
                    }
                });
            }
            // Width 0 with weight 1 divides the row into equal columns. The height is fixed at
            // 90dp, which is 270px at density 3.
            LayoutParams params = new LayoutParams(0, (int) (90 * density), 1);
            params.gravity = Gravity.CENTER;
            row.addView(avatar, params);
        }
        // The last row keeps its columns as wide as the others.
        while (row != null && row.getChildCount() < COLUMNS) {
            // With seven avatars this adds one empty spacer to the second row.
            row.addView(new View(getContext()), new LayoutParams(0, 0, 1));
        }
    }

    private void invalidateAvatars() {
        // Visits each row and then each cell, including spacers.
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup row = (ViewGroup) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).invalidate();
            }
        }
    }

    /**
     * One avatar: the header_N drawable, or a grey disc with N when there is none.
     */
    private class AvatarView extends ImageView {
        private final int pId;
        private final boolean selectable;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        AvatarView(Context context, int pId, boolean selectable) {
            super(context);
            this.pId = pId;
            this.selectable = selectable;
            setScaleType(ScaleType.FIT_CENTER);
            // The lookup happens at runtime by name. A result of 0 means no such drawable exists;
            // the image stays empty and onDraw paints the numbered disc instead.
            int resId = getResources().getIdentifier("header_" + pId, "drawable", context.getPackageName());
            if (resId != 0) {
                setImageResource(resId);
            }
            if (!selectable) {
                // Saturation 0 renders the image in grey, and alpha 0.4 fades the whole view,
                // marking levels above memberLevel.
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                setColorFilter(new ColorMatrixColorFilter(matrix));
                setAlpha(0.4f);
            }
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The radius fits inside the padding. For a 240x270 cell with 30px padding, min(180,
            // 210)/2 gives 90px.
            float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                    getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
            if (getDrawable() == null) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffdddddd);
                canvas.drawCircle(cx, cy, radius, paint);
                paint.setColor(0xff888888);
                // A text size of 0.8 times the radius, with the baseline 0.3 times the radius
                // below centre, roughly centres the digit in the disc.
                paint.setTextSize(radius * 0.8f);
                canvas.drawText(String.valueOf(pId), cx, cy + radius * 0.3f, paint);
            } else {
                super.onDraw(canvas);
            }
            // A locked avatar never gets the ring, even when selectedPId names it, for example an
            // initial id above memberLevel.
            if (selectable && pId == selectedPId) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
                paint.setColor(0xffff6612);
                // The ring is centred at radius plus the stroke width, so its 3dp stroke lies in
                // the padding around the image. With 10dp padding, the outer edge at 4.5dp fits.
                canvas.drawCircle(cx, cy, radius + paint.getStrokeWidth(), paint);
            }
        }
    }
}
