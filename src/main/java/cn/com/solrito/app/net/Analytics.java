/*
 * Forwards lifecycle, page and event calls to the Umeng MobclickAgent, each one gated by
 * isEnabled, so the wrappers here can be switched off in one place.
 */
package cn.com.solrito.app.net;

import android.content.Context;

public class Analytics {

    /**
     * Always true as written, so every wrapper below forwards its call.
     */
    public static boolean isEnabled() {
        return true;
    }

    public static void onResume(Context context) {
        if (isEnabled()) {
            com.umeng.analytics.MobclickAgent.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (isEnabled()) {
            com.umeng.analytics.MobclickAgent.onPause(context);
        }
    }

    public static void onPageStart(String s) {
        if (isEnabled()) {
            com.umeng.analytics.MobclickAgent.onPageStart(s);
        }
    }

    public static void onPageEnd(String pageName) {
        if (isEnabled()) {
            com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
        }
    }

    public static void onEvent(Context context, String pageName) {
        if (isEnabled()) {
            com.umeng.analytics.MobclickAgent.onEvent(context, pageName);
        }
    }
}
