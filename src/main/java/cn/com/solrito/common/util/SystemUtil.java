/*
 * Reads Android display, window and package details for the app. Screen width and status-bar
 * height come from the system Resources, and getStatusBarOffset returns that height only when
 * isStatusBarTranslucent, which branches on the API level, reports a translucent bar. Version code
 * and name are fetched from PackageManager once and then kept in static fields, so later calls
 * ignore their Context. Notification permission is checked by calling AppOpsManager members
 * through reflection, and a static initializer reads a navigation-bar system property by
 * reflection when the class loads.
 */
package cn.com.solrito.common.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 获取android系统相关信息的方法
 */
public class SystemUtil {

    // 当前版本代码
    private static int versionCode = -1;
    // 当前版本名
    private static String versionName;

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth() {
        // Reads the system-wide display metrics rather than an Activity's, so the value is the
        // full display width in pixels.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取系统状态栏高度
     */
    public static int getStatusBarHeight() {
        return getSystemDimenPixelSize(Resources.getSystem(), "status_bar_height");
    }

    /** 通过Resources获取系统尺寸 */
    private static int getSystemDimenPixelSize(Resources resources, String name) {
        int result = 0;
        // getIdentifier returns 0 when no such framework dimen exists, and the method then returns
        // 0 instead of throwing.
        int resourceId = resources.getIdentifier(name, "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /** 判断虚拟按键栏是否重写 */
    private static String sNavBarOverride;
    static {
        // On API levels below 19 the property is not read and the field stays null.
        if (Build.VERSION.SDK_INT < 19) {
            sNavBarOverride = null;
        } else {
            try {
                // SystemProperties is not part of the public SDK, so it is reached by reflection;
                // any failure, even an Error, leaves the field null.
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                sNavBarOverride = null;
            }
        }
    }

    /**
     * 获取状态栏可用高度
     */
    public static int getStatusBarOffset(Activity activity) {
        // Gives the status-bar height only when content is drawn beneath the bar, and 0 otherwise.
        if (isStatusBarTranslucent(activity)) {
            return getStatusBarHeight();
        } else {
            return 0;
        }
    }

    /** 判断状态栏是否半透明 */
    public static boolean isStatusBarTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT < 19) {
            return false;
        } else if (Build.VERSION.SDK_INT >= 22) {
            return true;
        } else {
            Window w = activity.getWindow();
            WindowManager.LayoutParams lp = w.getAttributes();

            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 both the translucent-status flag and a zero system UI visibility are
                // required.
                if ((lp.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0
                        && w.getDecorView().getSystemUiVisibility() == 0) {
                    return true;
                } else {
                    return false;
                }
            } else if (Build.VERSION.SDK_INT >= 19) {
                // On API 19 and 20 either the window flag or the theme's windowTranslucentStatus
                // attribute is enough.
                TypedArray a = activity.obtainStyledAttributes(new int[]{
                        android.R.attr.windowTranslucentStatus
                });
                boolean result = false;
                try {
                    result = a.getBoolean(0, false);
                } finally {
                    // Recycling in finally releases the TypedArray even if reading the attribute
                    // throws.
                    a.recycle();
                }
                return (lp.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0 || result;
            } else {
                return false;
            }
        }
    }

    /** 获取APP当前版本代码 */
    public static int getVersionCode(Context context) {
        // -1 marks "not loaded yet"; a failed lookup leaves it at -1, so the next call tries
        // again.
        if (versionCode == -1) {
            try {
                String pkName = getPackageName2(context);
                versionCode = context.getPackageManager().getPackageInfo(pkName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return versionCode;
    }

    /** 获取APP当前版本名 */
    public static String getVersionName(Context context) {
        // An empty or null name triggers a fresh lookup, so a failure is retried on each call
        // until a name is stored.
        if (TextUtils.isEmpty(versionName)) {
            try {
                String pkName = getPackageName2(context);
                versionName = context.getPackageManager().getPackageInfo(pkName, 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return versionName;
    }

    public static String getPackageName2(Context context) {
        return context.getPackageName();
    }
    private static String TAG = "SystemUtil";

    public static boolean isNotificationEnabled(Context context){
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            // Looking up checkOpNoThrow and OP_POST_NOTIFICATION by reflection lets this compile
            // without those members being visible in the SDK.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the object passed to get is ignored and the op's integer
            // code is read.
            int value =(int)opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled; any other mode returned by the check gives
            // false.
            return ((int)checkOpNoThrowMethod.invoke(mAppOps,value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (NoSuchMethodException e){
            e.printStackTrace();
        }catch (NoSuchFieldException e){
            e.printStackTrace();
        }catch (InvocationTargetException e){
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Reached after any reflective or invocation failure, so an error is reported as
        // notifications disabled.
        return false;
    }

}
