/*
 * Adds only a differently named way to set the label; drawing and animation come from
 * CircleProgressBar.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Ring for the partner-level thresholds: progress out of 100 with the threshold amount in its
 * centre.
 */
public class CircleProgressBar1 extends CircleProgressBar {

    public CircleProgressBar1(Context context) {
        this(context, null);
    }

    public CircleProgressBar1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterText(String text) {
        // Same as setText, so the label is drawn centred by the parent's onDraw.
        setText(text);
    }
}
