/*
 * Logs through a pluggable printer or android.util.Log, with a tag that names the calling class,
 * method and line. CallerUtils.getCaller reads a fixed stack depth, so debug and error must be
 * called directly by the code being logged; an extra wrapper method would shift the frame that is
 * reported.
 */
package cn.com.solrito.common.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Enhanced logger with build-in caller tracing.
 *
 */
public class Logger {

    public interface LogPrinter {

        public void debug(String tag, String msg);

        public void error(String tag, String msg);

    }

    /**
     * These static fields apply to the whole app. When printer is null, output goes to
     * android.util.Log.
     */
    public static LogPrinter printer;
    public static String tag = "";
    public static boolean enabled = true;

    private static String buildTag(StackTraceElement caller) {
        String className = caller.getClassName();
        String caller_info = String.format("%s.%s(L:%d)",
                className.substring(className.lastIndexOf(".") + 1),
                caller.getMethodName(), caller.getLineNumber());
        String tagString = caller_info;
        if (!TextUtils.isEmpty(tag)) {
            tagString = tag + ":" + caller_info;
        }
        return tagString;
    }

    public static void debug(String message) {
        // Null messages are dropped silently, and setting enabled to false drops every message.
        if (enabled && message != null) {
            String tagString = buildTag(CallerUtils.getCaller());
            if (printer != null) {
                printer.debug(tagString, message);
            } else {
                Log.d(tagString, message);
            }
        }
    }

    public static void error(String message) {
        if (enabled && message != null) {
            String tagString = buildTag(CallerUtils.getCaller());
            if (printer != null) {
                printer.error(tagString, message);
            } else {
                Log.e(tagString, message);
            }
        }
    }

}
