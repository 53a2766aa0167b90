/*
 * Subclasses shape the page through boolean hooks that onCreate and setContentView read. Window
 * flags and the title bar are set up before initViews because initViews is expected to call
 * setContentView, which wraps the content with the bar and attaches the keyboard resizer.
 * Swipe-back, when enabled, is attached after initViews and completed in onPostCreate. The bar's
 * left button always routes to onBackPressed.
 */
package cn.com.solrito.common;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.com.solrito.common.util.SoftKeyboardResizer;
import cn.com.solrito.common.util.SystemUtil;
import cn.com.solrito.common.view.TitleBar;
import cn.com.solrito.common.view.swipeback.SwipeBackHelper;

import cn.feng.skin.manager.entity.DynamicAttr;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Activity基类. onCreate checks the login state, then builds the title bar and calls
 * initTitleBar, initViews and initData(savedInstanceState) in that order. setContentView puts
 * the title bar above the content when hasTitleBar() is true; titleBar is never null after
 * onCreate, so pages without a bar may still touch it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate before initTitleBar, so subclasses configure it there and setContentView
     * can place it.
     */
    protected TitleBar titleBar;

    /**
     * Read by SoftKeyboardResizer: when true the content is resized on every layout change, not
     * only while the keyboard is shown.
     */
    public boolean resizeForKeyboard;

    /**
     * Null unless isSwipeBackEnabled() returned true; onPostCreate checks for that.
     */
    private SwipeBackHelper swipeBackHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any window or view setup; on false the page finishes without any init hook
        // being called.
        if (!checkLoginState()) {
            finish();
            return;
        }
        // The window flags are set before any content view exists.
        if (!showStatusBar()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        titleBar = new TitleBar(this);
        if (isTranslucentStatusEnabled()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The bar sits under the translucent status bar, so it is pushed down by its height.
            titleBar.setPadding(0, SystemUtil.getStatusBarOffset(this), 0, 0);
        }
        titleBar.setLeftVisible(isBackEnabled());
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Hands the click to the GrowingIO agent before acting on it.
                VdsAgent.onClick(this, v);
                // Going through onBackPressed means a subclass's own back handling also applies to
                // the bar button.
                onBackPressed();
            }
        });
        initTitleBar();
        initViews();
        if (isSwipeBackEnabled()) {
            // attach() needs the content view, which initViews has set.
            swipeBackHelper = new SwipeBackHelper(this);
            swipeBackHelper.attach();
        }
        // initData runs last, once the views and swipe-back exist.
        initData(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (swipeBackHelper != null) {
            swipeBackHelper.onPostCreate();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (hasTitleBar()) {
            LinearLayout layout = createTitleBarLayout();
            // Inflating into the layout with attachToRoot keeps the layout height of the XML root
            // and places it below the bar.
            getLayoutInflater().inflate(layoutResID, layout, true);
            super.setContentView(layout);
        } else {
            super.setContentView(layoutResID);
        }
        // Both overloads end here, so the resizer is attached however the content is set.
        onContentViewSet();
    }

    @Override
    public void setContentView(View view) {
        if (hasTitleBar()) {
            LinearLayout layout = createTitleBarLayout();
            // The view fills the width and the height left below the bar.
            layout.addView(view, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            super.setContentView(layout);
        } else {
            super.setContentView(view);
        }
        onContentViewSet();
    }

    private LinearLayout createTitleBarLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The bar comes first and takes only its own height.
        layout.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private void onContentViewSet() {
        if (isTranslucentStatusEnabled()) {
            // adjustResize does not work under a translucent status bar; the resizer does its job.
            SoftKeyboardResizer.attach(this);
        }
    }

    /**
     * @return false to close the page right after it is created
     */
    protected boolean checkLoginState() {
        // By default every page stays open.
        return true;
    }

    protected void initTitleBar() {
    }

    protected void initViews() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected boolean hasTitleBar() {
        // By default every page is wrapped with the bar.
        return true;
    }

    /**
     * 标题栏左侧返回按钮是否显示, 点击时调用onBackPressed
     */
    protected boolean isBackEnabled() {
        return true;
    }

    protected boolean isSwipeBackEnabled() {
        // By default swipe-back is off; SwipeBackHelper is created only when this returns true.
        return false;
    }

    /**
     * false makes the window full screen
     */
    protected boolean showStatusBar() {
        return true;
    }

    protected boolean isTranslucentStatusEnabled() {
        // Defaults to true. It decides the window flag, the bar's status-bar padding and whether
        // SoftKeyboardResizer is attached, and BaseFragment reads it for its own bar.
        return true;
    }

    /**
     * Applies the skin attributes to the view.
     */
    protected void dynamicAddView(View view, List<DynamicAttr> attrs) {
        // Each attribute is applied at once, in list order; an empty list changes nothing, and a
        // null list throws NullPointerException.
        for (DynamicAttr attr : attrs) {
            attr.apply(view);
        }
    }
}
