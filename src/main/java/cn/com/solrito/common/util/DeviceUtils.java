/*
 * Two static checks read from Resources.getSystem, so they need no Context.
 */
package cn.com.solrito.common.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DeviceUtils {

    /**
     * True on a tall ("full screen", 18:9 and up) display.
     */
    public static boolean isFullScreenSupported() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Comparing the long side to the short one makes the test ignore rotation. For example,
        // 1080x2160 gives 2.0 and passes, while 1080x1920 gives about 1.78 and fails.
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // shortSide > 0 stops a zero-sized report from giving an infinite ratio and a true result.
        return shortSide > 0 && (float) longSide / shortSide >= 1.97f;
    }

    /**
     * True when the system shows a navigation bar (soft keys).
     */
    public static boolean hasNavigationBar() {
        Resources resources = Resources.getSystem();
        // getIdentifier returns 0 when the platform has no such bool, and the method then answers
        // false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
