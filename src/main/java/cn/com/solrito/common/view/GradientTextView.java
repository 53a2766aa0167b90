/*
 * Paints the text with a vertical two-color linear gradient that runs from the top of the view to
 * its bottom.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

/**
 * 主题颜色渐变显示文字
 *
 */

public class GradientTextView extends AppCompatTextView {

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shader is rebuilt only when the bounds change, because its end point is the current
        // height. For example, a 48 px tall view spreads the gradient over 0 to 48, and CLAMP
        // holds the end colors beyond that.
        if (changed) {
            TextPaint paint = getPaint();
            LinearGradient lGradient = new LinearGradient(0,0,0, this.getHeight(),
                    Color.parseColor("#9d2ec8"),
                    Color.parseColor("#e64a51"),
                    Shader.TileMode.CLAMP);
            paint.setShader(lGradient);
        }
    }
}
