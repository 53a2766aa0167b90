/*
 * Fragment base that inflates its layout once and keeps it when the view is re-created. It defers
 * loadData until the view exists and the user can see the fragment. Both onCreateView and
 * setUserVisibleHint call tryLazyLoad, so whichever happens last triggers the load. Visibility and
 * lifecycle callbacks are also forwarded to GrowingIO's VdsAgent.
 */
package cn.com.solrito.app.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.solrito.common.BaseActivity;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Fragment基类
 */
@Instrumented
public abstract class LazyFragment extends Fragment {
    protected View rootView;
    private boolean viewCreated;
    protected boolean userVisible;//对用户是否可见
    private boolean dataLoaded;//数据是否已加载
    protected BaseActivity hostActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a cn.com.solrito.common.BaseActivity, or this cast throws
        // ClassCastException.
        hostActivity = (BaseActivity) getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On later calls the saved rootView is reused, so initViews and initData run only for the
        // first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews();
            initData(savedInstanceState);
            viewCreated = true;
            tryLazyLoad();
        }
        // A view can have only one parent, so the cached rootView is detached from its old
        // container before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Example: a pager may mark a page visible before its view exists. tryLazyLoad then does
        // nothing because viewCreated is false, and the load happens in onCreateView instead.
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
            onInvisible();
        }
    }

    @Override
    public void startActivity(Intent intent) {

        // The caller's intent is modified. If the target activity is already in the task, the
        // activities above it are closed and that instance receives the intent instead of a new
        // one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        super.startActivity(intent);
    }

    private void tryLazyLoad() {
        // All three must hold: the view is built, the fragment is visible to the user, and
        // dataLoaded is false.
        if (viewCreated && userVisible && !dataLoaded) {
            loadData();
        }
    }

    /**
     * 对用户可见时被调用
     */
    protected void onVisible() {
        tryLazyLoad();
    }

    /**
     * 对用户不可见时被调用
     */
    protected void onInvisible() {
    }

    protected View findView(int resId) {
        // Valid only after onCreateView has set rootView.
        return rootView.findViewById(resId);
    }

    /**
     * 加载要显示的数据
     */
    protected abstract void loadData();

    /**
     * 获取layout文件
     */

    public abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 初始化view
     */
    protected abstract void initViews();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }
}
