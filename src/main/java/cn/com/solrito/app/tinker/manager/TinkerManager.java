package cn.com.solrito.app.tinker.manager;

import cn.com.solrito.app.tinker.crash.CrashHandler;
import cn.com.solrito.app.tinker.reporter.LoadReporter;
import cn.com.solrito.app.tinker.reporter.PatchListener;
import cn.com.solrito.app.tinker.reporter.PatchReporter;
import cn.com.solrito.app.tinker.service.SampleResultService;

import com.tencent.tinker.lib.b.f;
import com.tencent.tinker.lib.e.c_2;
import com.tencent.tinker.loader.app.ApplicationLike;

/**
 * Static holder for the application delegate, the crash handler and a flag that keeps Tinker from
 * being installed twice.
 */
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

    /**
     * The crash handler becomes the default uncaught-exception handler at most once; later calls
     * keep the first instance.
     */
    public static void initCrashHandler() {
        if (crashHandler == null) {
            crashHandler = new CrashHandler();
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
    }

    /**
     * setApplicationLike must have run first, otherwise applicationLike is null here.
     */
    public static void setEnabled(boolean enabled) {
        c_2.a(applicationLike.getApplication()).a(enabled);
    }

    /**
     * installs Tinker only once, later calls are ignored
     */
    public static void installTinker(ApplicationLike applicationLike) {
        if (installed) {
            com.tencent.tinker.lib.e.a_2.b("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }
        com.tencent.tinker.lib.d.c_2.a(applicationLike,
            new PatchListener(applicationLike.getApplication()),
            new PatchReporter(applicationLike.getApplication()),
            new LoadReporter(applicationLike.getApplication()),
            SampleResultService.class,
            new f());
        // This is set only after the install call returns, so if that call throws, a later call
        // tries the install again.
        installed = true;
    }
}
