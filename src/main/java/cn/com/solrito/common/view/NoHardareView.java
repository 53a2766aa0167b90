/*
 * A plain View that every constructor switches to a software layer, so its drawing skips hardware
 * acceleration however it is created.
 */
package cn.com.solrito.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 使用软件层绘制（不使用硬件加速）的View
 */

public class NoHardareView extends View {
    public NoHardareView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        useSoftwareLayer();
    }

    public NoHardareView(Context context) {
        super(context);
        useSoftwareLayer();
    }

    public NoHardareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        useSoftwareLayer();
    }

    /**
     * Package-private; each constructor calls it after super.
     */
    void useSoftwareLayer() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

}
