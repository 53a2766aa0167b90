/*
 * Formats each Tinker log call as "tag: message" and passes it on: verbose, info and debug go to
 * Logger.debug, and warnings and errors go to Logger.error.
 */
package cn.com.solrito.app.tinker.listener;

import cn.com.solrito.common.util.Logger;

import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Tinker's log sink: every Tinker log line goes to {@link Logger}.
 */
public class TinkerResultListener implements TinkerLog.TinkerLogImp {

    @Override
    public void v(String tag, String format, Object... params) {
        Logger.debug(line(tag, format, params));
    }

    @Override
    public void i(String tag, String format, Object... params) {
        Logger.debug(line(tag, format, params));
    }

    @Override
    public void w(String tag, String format, Object... params) {
        Logger.error(line(tag, format, params));
    }

    @Override
    public void d(String tag, String format, Object... params) {
        Logger.debug(line(tag, format, params));
    }

    @Override
    public void e(String tag, String format, Object... params) {
        Logger.error(line(tag, format, params));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... params) {
        // The stack trace text follows the message after one space.
        Logger.error(line(tag, format, params) + " " + android.util.Log.getStackTraceString(tr));
    }

    private static String line(String tag, String format, Object... params) {
        // Without params the format is used as-is, so a literal % in it is never parsed. Example:
        // tag "T", format "patch %s" and params {"ok"} give "T: patch ok".
        String message = params == null || params.length == 0 ? format : String.format(format, params);
        return tag + ": " + message;
    }
}
