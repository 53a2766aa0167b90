/*
 * Builds a title-less dialog around a given content view and sizes its window once, in the
 * constructor, to a fraction of the screen width with the content's height.
 */
package cn.com.solrito.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog that shows a content view centred, with a window width of the screen width times
 * widthScale.
 */
public class StyledDialog extends Dialog {

    public StyledDialog(Activity activity, View content, int themeResId, float widthScale) {
        super(activity, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            window.setGravity(Gravity.CENTER);
            // widthScale 0.8 on a 1080 px wide screen gives an 864 px wide window.
            window.setLayout((int) (screenWidth * widthScale), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setAnimStyle(int styleRes) {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(styleRes);
        }
    }
}
