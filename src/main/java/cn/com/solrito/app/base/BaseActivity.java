/*
 * Shared base for the app's activities, layered on the common BaseActivity. It wraps the context
 * for Calligraphy and reports resume and pause to Analytics. It decides the login check from
 * requiresLogin and the account state, and sets the title bar background. dispatchTouchEvent
 * closes the soft keyboard when a touch lands outside the focused text field, using
 * isTouchOutsideEditText and then hideKeyboard. Helpers build an app-settings intent and look for
 * a class among running tasks.
 */
package cn.com.solrito.app.base;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.AccountManager;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.common.view.ClearEditText;
import cn.com.solrito.common.view.XEditText;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends cn.com.solrito.common.BaseActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here lets Calligraphy handle views inflated with this
        // activity's context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    protected void onResume() {
        Analytics.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Analytics.onPause(this);
        super.onPause();
    }

    @Override
    protected boolean checkLoginState() {
        // Passes when the page does not ask for login, or when AccountManager reports an
        // authenticated user. Subclasses opt in by overriding requiresLogin.
        return !requiresLogin() || AccountManager.getInstance().isAuthenticated();
    }

    /**
     * 当前页面此次启动是否需要验证登录状态
     *
     * @return false 不需要登录,true则需要登录
     */
    protected boolean requiresLogin() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Runs after the parent has set up titleBar, then replaces its background.
        titleBar.setBackgroundResource(R.color.bc4);
    }

    /**
     * 对屏幕点击事件进行监听, 点击非输入框区域时, 关闭软键盘.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so a gesture is judged once at its start. The event is
        // always passed on afterwards, so the touch still reaches its target.
        if (shouldHideKeyboardOnTouch() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutsideEditText(view, ev)) {
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    editText.clearFocus();
                }
                // view is non-null here because isTouchOutsideEditText returns false for null.
                hideKeyboard(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        // Any other focused view type counts as not outside, so the keyboard is left alone.
        if (view instanceof EditText || view instanceof ClearEditText|| view instanceof XEditText) {
            int[] location = new int[]{0, 0};
            view.getLocationOnScreen(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Bounds are strict. For a field at left 100, top 200, width 300, height 50, a touch
            // at raw x 100 or raw y 250 counts as outside. Raw coordinates match the screen
            // positions from getLocationOnScreen.
            return !(event.getRawX() > left
                    && event.getRawX() < right
                    && event.getRawY() > top
                    && event.getRawY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A view not attached to a window has no token, and then nothing is hidden.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected Intent createAppSettingsIntent() {
        Intent i = new Intent();
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On SDK 9 and above the intent opens this package's details page. On 8 and below it names
        // the older settings activity directly, with the package as an extra. NEW_TASK lets the
        // intent be started from a non-activity context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            //2.3（SDK：9）所有应用配置信息的列表项
            i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            i.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            //2.3版本（SDK：8）以前, 系统管理->已下载界面
            i.setAction(Intent.ACTION_VIEW);
            i.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            i.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        return i;
    }

    protected boolean isActivityRunning(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            // Only the base activity of each of up to 10 tasks is compared, so a class sitting
            // above the base of a task is not reported as running.
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Subclasses return false to keep the keyboard open on outside touches.
     */
    protected boolean shouldHideKeyboardOnTouch() {
        return true;
    }
}
