/*
 * Image view that swaps between two mipmap icons on every touch-down, with the public checked flag
 * recording which one is shown: true pairs with jym_chosen_icon0, false with jym_chosen_icon1.
 */
package cn.com.solrito.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.com.solrito.app.R;

public class CheckableImageView extends ImageView {
    /**
     * Starts true to match icon0, which both constructors show through resetIcon.
     */
    public Boolean checked = true;
    private final Context context;

    public CheckableImageView(Context context) {
        super(context);
        this.context = context;
        resetIcon();
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resetIcon();
    }

    public void resetIcon() {
        setImageResource(R.mipmap.jym_chosen_icon0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            // Only ACTION_DOWN flips the state, so one tap toggles once regardless of the move or
            // up events that follow.
            case MotionEvent.ACTION_DOWN: {
                if (checked) {
                    setImageResource(R.mipmap.jym_chosen_icon1);
                    checked = false;
                } else {
                    setImageResource(R.mipmap.jym_chosen_icon0);
                    checked = true;
                }
            }
            break;
        }
        // True keeps the gesture coming here, and super.onTouchEvent is never called, so ordinary
        // click listeners are not fired by touches.
        return true;
    }
}
