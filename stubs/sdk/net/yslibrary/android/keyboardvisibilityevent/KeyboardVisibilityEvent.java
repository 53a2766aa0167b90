// Stand-in for KeyboardVisibilityEvent 2.x, which no registry serves for the support library:
// watches the activity's content. The keyboard counts as open while more than a quarter of the
// window's height is hidden below its visible frame; the listener hears each change.
package net.yslibrary.android.keyboardvisibilityevent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityEvent {

    public static void setEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
        final View content = activity.findViewById(android.R.id.content);
        // This layout listener is never removed; the library removes it when the activity is
        // destroyed.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean open;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int height = content.getRootView().getHeight();
                boolean nowOpen = height - visible.bottom > height / 4;
                if (nowOpen != open) {
                    open = nowOpen;
                    listener.onVisibilityChanged(open);
                }
            }
        });
    }
}
