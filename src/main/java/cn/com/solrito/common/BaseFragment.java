/*
 * onAttach stores the host. On its first call onCreateView builds the title bar and the layout and
 * caches the result in rootView; later calls detach that cached view from its old parent before
 * returning it. findView searches the cached view. The bar's padding follows the host's
 * translucent-status setting, and its left button calls the host's onBackPressed.
 */
package cn.com.solrito.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.solrito.common.util.SystemUtil;
import cn.com.solrito.common.view.TitleBar;

import cn.feng.skin.manager.entity.DynamicAttr;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * Fragment基类. The layout is inflated once per instance and reused whenever onCreateView runs
 * again; initTitleBar, initViews and initData(savedInstanceState) run only on that first
 * inflation.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host activity, set in onAttach. Every host is a cn.com.solrito.common.BaseActivity.
     */
    protected BaseActivity activity;

    /**
     * Never null once the view is created; it is shown only when hasTitleBar() is true.
     */
    protected TitleBar titleBar;

    /**
     * Built on the first onCreateView and kept for the fragment's life, so view state and the
     * fields set in initViews survive a new view creation.
     */
    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host type fails here with ClassCastException.
        activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            titleBar = new TitleBar(activity);
            if (activity.isTranslucentStatusEnabled()) {
                // The padding matches the host's bar because the same status-bar setting applies.
                titleBar.setPadding(0, SystemUtil.getStatusBarOffset(activity), 0, 0);
            }
            titleBar.setLeftVisible(showsBackButton());
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Back goes to the host activity; the fragment gets no back hook of its own.
                    activity.onBackPressed();
                }
            });
            // The bar is always created, but it is added to the view only here.
            if (hasTitleBar()) {
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.addView(titleBar, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                inflater.inflate(getLayoutId(), layout, true);
                rootView = layout;
            } else {
                // The container supplies the root's layout params, and attachToRoot false leaves
                // attaching to the fragment machinery.
                rootView = inflater.inflate(getLayoutId(), container, false);
            }
            initTitleBar();
            initViews();
            // savedInstanceState is seen only on this first call; later view creations skip the
            // init hooks.
            initData(savedInstanceState);
        }
        // A reused view may still be attached to its old container; a view has only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    public abstract int getLayoutId();

    protected void initTitleBar() {
    }

    protected void initViews() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Typed by the caller's target, so both {@code recyclerView = findView(id)} and casts work.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Searches the cached root, so this works only after the first onCreateView, because
        // rootView is null before it. A wrong target type fails with ClassCastException at the
        // caller's assignment.
        return (T) rootView.findViewById(id);
    }

    protected boolean hasTitleBar() {
        // Unlike BaseActivity, no bar is shown unless a page returns true.
        return false;
    }

    public boolean showsBackButton() {
        return true;
    }

    /**
     * This base never loads lazily: initData runs as soon as the view is created. Pages that
     * override this only confirm it.
     */
    protected boolean isLazyLoad() {
        return false;
    }

    /**
     * Overridden by some pages but not read anywhere.
     */
    public boolean isSwipeEnabled() {
        return false;
    }

    /**
     * Overridden by some pages but not read anywhere.
     */
    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * The system settings page of this app, where the user can grant a denied permission.
     */
    protected Intent createAppSettingsIntent() {
        Intent i = new Intent();
        // NEW_TASK lets the intent start from any context. The data is a "package:" URI with this
        // app's package name, and building it needs an attached fragment, since activity is read.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
        return i;
    }

    /**
     * Applies the skin attributes to the view.
     */
    protected void dynamicAddView(View view, List<DynamicAttr> attrs) {
        for (DynamicAttr attr : attrs) {
            attr.apply(view);
        }
    }
}
