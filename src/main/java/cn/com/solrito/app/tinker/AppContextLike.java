/*
 * Acts as the Tinker application delegate. When the base context attaches it installs MultiDex and
 * Tinker. In onCreate it sets the default font and then, only in the main process, starts
 * GrowingIO, push registration, image loading, statistics and activity lifecycle tracking. The
 * lifecycle callbacks share isNeedLock and stopTime to decide when to show UnLockGestureActivity.
 * Leaving for another app arms the flag and records the time. Resuming a qualifying activity at
 * least 10 seconds later opens the unlock screen if the account is authenticated and a pattern is
 * set. A static instance and a static push handler let other classes, such as the push receiver,
 * reach this delegate.
 */
package cn.com.solrito.app.tinker;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.WindowManager;

import cn.com.solrito.app.BuildConfig;
import cn.com.solrito.app.CreateGestureActivity;
import cn.com.solrito.app.LoginActivity;
import cn.com.solrito.app.MainActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.RegisterActivity;
import cn.com.solrito.app.StartActivity;
import cn.com.solrito.app.UnLockGestureActivity;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.statistics.StatisticsManager;
import cn.com.solrito.app.net.PushHelper;
import cn.com.solrito.app.receiver.XiaoMiMessageReceiver;
import cn.com.solrito.app.tinker.listener.TinkerResultListener;
import cn.com.solrito.app.tinker.manager.TinkerManager;
import cn.com.solrito.common.util.ImageLoaderHelper;
import cn.com.solrito.common.util.Logger;
import cn.com.solrito.common.view.lockPattern.LockPatternUtils;

import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.sina.weibo.sdk.component.WeiboSdkBrowser;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AppContextLike extends DefaultApplicationLike {

    private LockPatternUtils mLockPatternUtils;
    /**
     * Manifest meta-data key whose value becomes the analytics channel.
     */
    private static final String CONTRACT_ID = "CONTRACT_ID";
    private boolean isNeedLock;
    private long stopTime;
    /**
     * Static and created at most once per process, which also limits push registration to one call
     * per process.
     */
    private static XiaoMiMessageReceiver.PushMessageHandler handler = null;

    public AppContextLike(Application application, int tinkerFlags,
            boolean tinkerLoadVerifyFlag,
            long applicationStartElapsedTime, long applicationStartMillisTime,
            Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
        // The singleton is set in the constructor, so getAppContextLike returns null only before
        // this delegate is built.
        setAppContextLike(this);
    }

    private static void setAppContextLike(AppContextLike appContextLike) {
        mInstant = appContextLike;
    }

    /**
     * Holds the delegate built for this process.
     */
    private static AppContextLike mInstant;

    public static AppContextLike getAppContextLike() {
        return mInstant;
    }

    @TargetApi(14)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex must be installed before any class from a secondary dex is loaded, so it
        // follows directly after the super call.
        MultiDex.install(base);

        // Order matters: the manager gets this delegate before the crash handler and install run,
        // and the log implementation is set before install so that installation logging goes to
        // TinkerResultListener.
        TinkerManager.setApplicationLike(this);
        TinkerManager.initCrashHandler();
        TinkerManager.setEnabled(true);
        com.tencent.tinker.lib.tinker.TinkerInstaller.setLogIml(new TinkerResultListener());
        TinkerManager.installTinker(this);
        com.tencent.tinker.lib.tinker.Tinker.with(getApplication());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Logging is switched off for every build type, including debug.
        Logger.enabled = false;
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/wryh.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());   //用来设置全局默认的字体
        // Only the main process (not :pushservice or Tinker's :patch) goes on to start the SDKs.
        if (!shouldInit()) {
            return;
        }

        // The channel is "C" plus the contract id. For example, meta-data "25" gives "C25", and a
        // missing or non-numeric value gives "C0".
        Configuration configuration = new Configuration()
                .useID()
                .trackAllFragments()
                .setChannel("C" + getContractID());
        GrowingIO.startWithConfiguration(getApplication(), configuration);

        // The null check keeps a second onCreate in the same process from creating a new handler
        // or registering push again.
        if (handler == null) {
            handler = new XiaoMiMessageReceiver.PushMessageHandler();
            PushHelper.registerPush(getApplication());
        }

        // Created only in the main process, so getLockPatternUtils returns null in every other
        // process.
        mLockPatternUtils = new LockPatternUtils(getApplication());
        com.facebook.drawee.backends.pipeline.Fresco.initialize(getApplication());
        ImageLoaderHelper.init(getApplication());
        // Statistics start only when the build type is not debug.
        if (!("debug".equals(BuildConfig.BUILD_TYPE))) {
            StatisticsManager.getInstance().init(getApplication());
        }
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                if (!isActBelongSelfApp()) {
                    // 切到其他应用时记录时间，用于判断返回时是否需要手势密码解锁
                    isNeedLock = true;
                    stopTime = System.currentTimeMillis();
                } else {
                    // Moving between this app's own activities clears the flag, so no lock is
                    // requested.
                    isNeedLock = false;
                }

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Three conditions must all hold: isNeedStartGestureLock, an authenticated account
                // and a saved pattern. A user returning after 15 seconds with no pattern is
                // therefore not locked.
                if (isNeedStartGestureLock(activity)) {
                    if (AccountManager.getInstance().isAuthenticated()) {
                        boolean secow = getLockPatternUtils().isPatternSet();
                        if (secow) {
                            activity.startActivity(new Intent(activity, UnLockGestureActivity.class));
                        }
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // A pause refreshes stopTime every time. The 10-second gap is therefore counted
                // from the later of the last pause and the last stop that left the app.
                if (isActBelongSelfApp()) {
                    isNeedLock = false;
                }
                stopTime = System.currentTimeMillis();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The Weibo SDK browser activity is made full screen on KitKat and later.
                if (activity.getClass() == WeiboSdkBrowser.class) {
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                } else if (activity.getClass() == MainActivity.class) {
                    // Every time MainActivity is created, the unlock screen opens for an
                    // authenticated user with a pattern, with no check of isNeedLock or the time
                    // gap.
                    if (AccountManager.getInstance().isAuthenticated()) {
                        boolean secow = getLockPatternUtils().isPatternSet();
                        if (secow) {
                            activity.startActivity(new Intent(activity, UnLockGestureActivity.class));
                        }
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Forwards to the real Application, because the callbacks must be registered on it rather than
     * on this delegate.
     */
    @TargetApi(14)
    public void registerActivityLifecycleCallbacks(
            Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * 栈顶Activity是否属于本应用
     */
    private boolean isActBelongSelfApp() {
        // getRunningTasks(1) returns at most the top task. A null or empty result counts as not
        // belonging to this app.
        ActivityManager mActivityManager = (ActivityManager) getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> mTasks = mActivityManager
                .getRunningTasks(1);
        return mTasks != null && !mTasks.isEmpty()
                    && mTasks.get(0).topActivity.getPackageName()
                    .equals(getApplication().getPackageName());
    }

    /**
     * 判断此Activity是否符合启动手势密码页面的条件
     */
    private boolean isNeedStartGestureLock(Activity activity) {
        // The unlock, start, gesture-creation, login and registration screens never trigger the
        // lock, so the unlock screen does not relaunch itself. The time check needs at least 10000
        // ms: stopping at t and resuming at t+9999 does not lock.
        return isNeedLock &&
                activity.getClass() != UnLockGestureActivity.class &&
                activity.getClass() != StartActivity.class &&
                activity.getClass() != CreateGestureActivity.class &&
                activity.getClass() != LoginActivity.class &&
                activity.getClass() != RegisterActivity.class &&
                //判断当前时间与上一个Activity的结束时间的间隔
                System.currentTimeMillis() - stopTime >= 10000;
    }

    /**
     * 判断进程是否是启动app的主进程
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am
                .getRunningAppProcesses();
        String mainProcessName = getApplication().getPackageName();
        int myPid = android.os.Process.myPid();
        // Both the pid and the name must match, so only the process named exactly as the package
        // returns true. Any other process returns false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public long getContractID() {
        // The id stays 0 when the meta-data or key is missing or the value is not numeric.
        // NumberUtils.toLong falls back to its 0L default, and any exception from the lookup is
        // printed and swallowed.
        long id = 0;
        try {
            ApplicationInfo app = getApplication().getPackageManager()
                    .getApplicationInfo(getApplication().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            id = org.apache.commons.lang3.math.NumberUtils.toLong(bundle.getString(CONTRACT_ID),
                    0L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * Null before onCreate has run and in any process that stopped at the shouldInit check.
     */
    public LockPatternUtils getLockPatternUtils() {
        return mLockPatternUtils;
    }

    public XiaoMiMessageReceiver.PushMessageHandler getHandler() {
        // Null in processes where onCreate returned before creating the handler.
        return handler;
    }
}
