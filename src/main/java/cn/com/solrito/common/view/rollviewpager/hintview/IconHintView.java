/*
 * Shows one image per real page and highlights the current one. setPageCount rebuilds the row, and
 * setCurrent swaps the images of the old and new dots, remembering the index in current.
 */
package cn.com.solrito.common.view.rollviewpager.hintview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.solrito.common.view.rollviewpager.PageIndicator;

/**
 * A row of dots under a RollPagerView: the current page shows focusResId, the others normalResId.
 */
public class IconHintView extends LinearLayout implements PageIndicator {
    private final int focusResId;
    private final int normalResId;
    /**
     * -1 means no dot is highlighted.
     */
    private int current = -1;

    public IconHintView(Context context, int focusResId, int normalResId) {
        super(context);
        this.focusResId = focusResId;
        this.normalResId = normalResId;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setPageCount(int count, int current) {
        removeAllViews();
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            dot.setImageResource(normalResId);
            addView(dot, lp);
        }
        // The old index belonged to the dots that were just removed, so it is dropped before the
        // new dot is highlighted.
        this.current = -1;
        setCurrent(current);
    }

    @Override
    public void setCurrent(int current) {
        // An out-of-range index, such as 0 when there are no dots, is ignored and leaves the
        // highlight as it was.
        if (current < 0 || current >= getChildCount()) {
            return;
        }
        if (this.current >= 0 && this.current < getChildCount()) {
            ((ImageView) getChildAt(this.current)).setImageResource(normalResId);
        }
        ((ImageView) getChildAt(current)).setImageResource(focusResId);
        this.current = current;
    }
}
