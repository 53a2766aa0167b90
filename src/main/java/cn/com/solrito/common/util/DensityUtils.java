package cn.com.solrito.common.util;

import android.content.Context;

/**
 * Density Utils
 */
public class DensityUtils {

    /**
     * @param context
     * @param dpValue
     * @return current density pixel formatted
     */
    public static float dpToPx(Context context, float dpValue) {
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Float division: 480 dpi gives scale 3, so 10dp returns 30px with no rounding.
        float scale = densityDpi / 160;
        return dpValue * scale;
    }


}
