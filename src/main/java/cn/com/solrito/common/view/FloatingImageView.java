/*
 * Slides an image off the bottom edge to hide it and back to its resting position to show it, by
 * setting its vertical translation. The show and hide methods all go through updateVisibility,
 * which ignores calls that would not change the shown flag. If the view has no height yet, the
 * move waits for the next pre-draw pass and is then forced through.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class FloatingImageView extends ImageView {

    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Current target state. It starts true, which matches the untranslated position.
     */
    private boolean shown = true;

    public FloatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FloatingImageView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Get the margin bottom defined in the LayoutParams of this view.
     *
     * @return the margin bottom, or 0 if the LayoutParams don't extend MarginLayoutParams
     */
    private int getMarginBottom() {
        int marginBottom = 0;
        final ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginBottom = ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin;
        }
        return marginBottom;
    }

    public void show() {
        show(true);
    }

    public void hide() {
        hide(true);
    }

    public void show(boolean animate) {
        updateVisibility(true, animate, false);
    }

    public void hide(boolean animate) {
        updateVisibility(false, animate, false);
    }

    /**
     * force skips both the no-change check and the zero-height wait. The deferred call needs this
     * because shown has already been updated by then.
     */
    private void updateVisibility(final boolean shown, final boolean animate, boolean force) {
        if (this.shown != shown || force) {
            this.shown = shown;
            final int height = getHeight();
            // A height of 0 means the slide distance is not known yet, so the flag is stored now
            // and the move happens at the first pre-draw. If the observer is no longer alive, the
            // code falls through and uses height 0.
            if (height == 0 && !force) {
                final ViewTreeObserver vto = getViewTreeObserver();
                if (vto.isAlive()) {
                    vto.addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    final ViewTreeObserver currentVto = getViewTreeObserver();
                                    if (currentVto.isAlive()) {
                                        // The listener removes itself so it fires only once;
                                        // returning true lets the frame draw.
                                        currentVto.removeOnPreDrawListener(this);
                                    }
                                    updateVisibility(shown, animate, true);
                                    return true;
                                }
                            }
                    );
                    return;
                }
            }
            // Hiding moves the view down by its height plus its bottom margin. For example, a 120
            // px view with a 16 px margin moves 136 px; showing returns it to 0.
            final int translationY = shown ? 0 : height + getMarginBottom();
            if (animate) {
                ViewPropertyAnimator.animate(this).setInterpolator(interpolator).setDuration(200L).translationY((float) translationY);
            } else {
                ViewHelper.setTranslationY(this, translationY);
            }
            // Before Honeycomb, clickability follows the shown state.
            if (!isHoneycombOrLater()) {
                setClickable(shown);
            }
        }
    }

    private boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
