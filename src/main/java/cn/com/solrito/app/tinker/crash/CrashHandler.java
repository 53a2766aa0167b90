/*
 * Chains after the previous default uncaught-exception handler: each crash first runs the
 * quick-crash count and is then passed on. The count lives in the "tinker_crash" preferences as
 * one integer per patch version, so it survives restarts.
 */
package cn.com.solrito.app.tinker.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import cn.com.solrito.app.tinker.manager.TinkerManager;

import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Fast crash protection: a crash within 10 s of start counts against the loaded patch; after the
 * third such crash of one patch version the patch is cleaned, so the next start runs without it.
 * Every crash then goes on to the handler that was the default before this one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;
    private static final int MAX_QUICK_CRASH_COUNT = 3;
    private static final String PREFS_NAME = "tinker_crash";

    /**
     * Read once at construction, so the handler must be created before it is itself made the
     * default; otherwise it would pass crashes back to itself.
     */
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Counting runs before the previous handler, which may end the process.
        checkQuickCrash();
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        }
    }

    private void checkQuickCrash() {
        ApplicationLike applicationLike = TinkerManager.getApplicationLike();
        // Nothing is counted without an application or when no patch has loaded, so crashes of the
        // unpatched app never clean anything.
        if (applicationLike == null || applicationLike.getApplication() == null
                || !TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            return;
        }
        // Both times come from the elapsed-realtime clock. A crash at or after 10 000 ms leaves
        // the stored count as it is.
        if (SystemClock.elapsedRealtime() - applicationLike.getApplicationStartElapsedTime() >= QUICK_CRASH_ELAPSE) {
            return;
        }
        String version = TinkerApplicationHelper.getCurrentVersion(applicationLike);
        if (version == null) {
            return;
        }
        SharedPreferences prefs = applicationLike.getApplication()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Example: stored counts 0 and 1 for one version become 1 and 2; a stored 2 becomes 3,
        // which reaches the limit, so the patch is cleaned and 0 is stored.
        int count = prefs.getInt(version, 0) + 1;
        if (count >= MAX_QUICK_CRASH_COUNT) {
            TinkerApplicationHelper.cleanPatch(applicationLike);
            count = 0;
        }
        // commit() writes synchronously because the process is about to die, and an apply() write
        // could be lost.
        prefs.edit().putInt(version, count).commit();
    }
}
