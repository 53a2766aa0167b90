/*
 * Offers two cues for restarting after a patch: a one-shot check of whether this process is in the
 * foreground, and a one-shot callback on the next screen-off broadcast.
 */
package cn.com.solrito.app.tinker.manager;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * When to restart the process after a patch has been applied.
 */
public class RestartHelper {

    /**
     * True when this process shows nothing in the foreground.
     */
    public static boolean isBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // getMyMemoryState fills importance for the calling process; any level other than
        // IMPORTANCE_FOREGROUND, such as visible, counts as background.
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Calls back once, the next time the screen turns off.
     */
    public static class ScreenRestarter {

        public interface RestartCallback {
            void onScreenOff();
        }

        public ScreenRestarter(final Context context, final RestartCallback callback) {
            // Screen-off is delivered only to receivers registered at runtime, hence
            // registerReceiver.
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context receiverContext, Intent intent) {
                    // The receiver is removed through the context that registered it, before the
                    // callback runs, so the callback fires at most once. If the screen never turns
                    // off, the receiver stays registered.
                    context.unregisterReceiver(this);
                    callback.onScreenOff();
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }
}
