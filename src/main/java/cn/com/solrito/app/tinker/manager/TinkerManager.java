/*
 * Keeps process-wide static state for Tinker hot patching: an ApplicationLike holder, a crash
 * handler installed as the default uncaught-exception handler, and a one-shot installed flag.
 * installTinker hands the app's load reporter, patch reporter, patch listener, result service
 * class and an UpgradePatch to TinkerInstaller.install. setEnabled toggles patch retry through
 * UpgradePatchRetry and reads the stored ApplicationLike, so setApplicationLike has to run first.
 */
package cn.com.solrito.app.tinker.manager;

import cn.com.solrito.app.tinker.crash.CrashHandler;
import cn.com.solrito.app.tinker.reporter.LoadReporter;
import cn.com.solrito.app.tinker.reporter.PatchListener;
import cn.com.solrito.app.tinker.reporter.PatchReporter;
import cn.com.solrito.app.tinker.service.SampleResultService;

import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerManager {
    private static boolean installed = false;
    private static ApplicationLike applicationLike;
    private static CrashHandler crashHandler;

    public static void setApplicationLike(ApplicationLike app) {
        applicationLike = app;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void initCrashHandler() {
        // The null check makes repeat calls no-ops, so the default handler is replaced only on the
        // first call.
        if (crashHandler == null) {
            crashHandler = new CrashHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    public static void setEnabled(boolean enabled) {
        // applicationLike here is the field set by setApplicationLike, not the argument passed to
        // installTinker.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enabled);
    }

    /**
     * installs Tinker only once, later calls are ignored
     */
    public static void installTinker(ApplicationLike applicationLike) {
        if (installed) {
            com.tencent.tinker.lib.util.TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }
        com.tencent.tinker.lib.tinker.TinkerInstaller.install(applicationLike,
            new LoadReporter(applicationLike.getApplication()),
            new PatchReporter(applicationLike.getApplication()),
            new PatchListener(applicationLike.getApplication()),
            SampleResultService.class,
            new UpgradePatch());
        // Set only after install returns, so if install throws the flag stays false and a later
        // call tries again.
        installed = true;
    }
}
