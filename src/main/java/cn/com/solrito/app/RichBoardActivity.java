/*
 * Shows a three-tab ranking board. The activity links a TabLayout to a ViewPager whose
 * TabPagerAdapter takes its tab titles from a string array and builds one InnerFragment per tab
 * index. When its view is created, each InnerFragment checks the network, asks ActivityApi for the
 * whole board and keeps only the list for its index. Once data arrives it fades the RecyclerView
 * in over the EmptyLayout. The selected tab is saved in onSaveInstanceState and read back by
 * restorePosition, and setupViewPager selects it, so restorePosition must run first for the saved
 * tab to show.
 */
package cn.com.solrito.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.httpResponse.RichBoardResponse;
import cn.com.solrito.app.net.Analytics;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.manager.WrapContentLinearLayoutManager;
import cn.com.solrito.common.util.DialogHelper;
import cn.com.solrito.common.util.NetworkUtils;
import cn.com.solrito.common.util.ScreenUtils;
import cn.com.solrito.common.view.DividerItemDecoration;
import cn.com.solrito.common.view.EmptyLayout;
import cn.com.solrito.common.view.swipeback.SwipeBackHelper;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class RichBoardActivity extends BaseActivity {

    /**
     * Created in setupViewPager only when both the tab layout and the pager are found, and cleared
     * in onDestroy.
     */
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private SwipeBackHelper swipeBack;
    /**
     * Index of the tab to select when the pager is set up; it stays 0 unless restorePosition reads
     * a saved value.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // swipeBack is only assigned in initViews, so initViews must have run before this point.
        swipeBack.onPostCreate();
    }

    /**
     * Binds the tab strip to the pager and styles it, with grey text for idle tabs and orange text
     * and indicator for the selected one. If either view is missing it only logs a warning, and
     * pagerAdapter stays null.
     */
    private void setupViewPager() {

        final TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        if (tabLayout != null && viewPager != null) {
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabTextColors(Color.parseColor("#666666"), Color.parseColor("#f57a23"));
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#f57a23"));
            pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // A limit of 3 keeps every page of a three-tab board alive, so swiping does not
            // destroy a fragment's view and make it load its data again.
            viewPager.setOffscreenPageLimit(3);
            // Uses position, which holds a saved tab only if restorePosition has already run.
            viewPager.setCurrentItem(position);
        } else {
            Log.w("RichBoardActivity", "Could not resolve the tablayout or viewpager.");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the visible tab so restorePosition can select it again after the activity is
            // recreated.
            outState.putInt(KEY_POSITION, viewPager.getCurrentItem());
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);

        // The toolbar's up button closes the screen, but the item is still passed to the
        // superclass, and the superclass result is what gets reported and returned.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }

        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    /**
     * Bundle key shared by onSaveInstanceState and restorePosition.
     */
    private static final String KEY_POSITION = "__position__";

    /**
     * A null bundle leaves position unchanged, and a bundle without the key gives 0, the first
     * tab.
     */
    private void restorePosition(Bundle bundle) {
        if (null != bundle) {
            position = bundle.getInt(KEY_POSITION);
        }
    }

    @Override
    protected void onResume() {
        // Analytics is told about resume and pause before the superclass runs.
        Analytics.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Analytics.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != pagerAdapter) {
            pagerAdapter = null;
        }

        if (null != swipeBack) {
            swipeBack = null;
        }
    }

    /**
     * Sets the layout and title before setupViewPager looks up its views; the swipe helper is
     * created here, and onPostCreate relies on it.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_rich_board);
        titleBar.setTitle(R.string.rich_man);
        setupViewPager();
        swipeBack = new SwipeBackHelper(this);
        swipeBack.attach();
    }

    @Override
    protected void initData(Bundle bundle) {
        restorePosition(bundle);
    }

    /**
     * Supplies one InnerFragment per title in the rich_board_tab array. The array length sets the
     * tab count, and InnerFragment rejects any index above 2, so the array must hold at most three
     * entries.
     */
    static class TabPagerAdapter extends FragmentPagerAdapter {

        Context context;
        CharSequence[] titles;

        TabPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
            titles = this.context.getResources().getStringArray(R.array.rich_board_tab);
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles[i];
        }

        @Override
        public Fragment getItem(int i) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for index i; the
            // index is passed in the fragment's arguments.
            return InnerFragment.newInstance(i);
        }

        @Override
        public int getCount() {
            // Gives 0 tabs when no titles were loaded.
            return null == titles ? 0 : titles.length;
        }
    }

    /**
     * One ranking page: index 0 shows the invest list, 1 the yesterday invest list and 2 the
     * earning list, all from the same board response.
     */
    @Instrumented
    public static class InnerFragment extends Fragment {

        int position;

        /**
         * Host context saved in onAttach and used for the layout manager, the network check and
         * the error dialog.
         */
        Context context;

        EmptyLayout emptyLayout;
        RecyclerView recyclerView;

        int animDuration;

        /**
         * Backing list shared with the adapter; loadData clears and refills it in place, so the
         * adapter must be notified after each change.
         */
        List<RichBoardResponse.RichBoard> items = new ArrayList<>();
        RichBoardAdapter adapter;

        /**
         * The index is passed through arguments so it survives when the system recreates the
         * fragment.
         */
        public static InnerFragment newInstance(int position) {

            Bundle bundle = new Bundle();
            bundle.putInt("pos", position);

            InnerFragment fragment = new InnerFragment();
            fragment.setArguments(bundle);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle bundle = getArguments();
            if (null != bundle) {
                position = bundle.getInt("pos");
            }

            // Only indices 0 to 2 are accepted; for example, index 3 throws
            // IllegalArgumentException.
            if (position < 0 || position >= 3) {
                throw new IllegalArgumentException("Invalid value of position.");
            }

            // Length of the cross-fade in showContent, taken from the platform's long animation
            // time.
            animDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            this.context = context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_rich_board, container, false);
            emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

            // With on-screen navigation keys, a bottom margin equal to the navigation bar height
            // keeps the last rows out from under the bar. The cast requires the RecyclerView's
            // parent to be a FrameLayout.
            if (ScreenUtils.hasSoftKeys(getActivity())) {
                ((FrameLayout.LayoutParams) recyclerView.getLayoutParams()).setMargins(0, 0, 0, ScreenUtils.getNavigationBarHeight(getActivity()));
            }
            if (recyclerView != null) {
                recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
                recyclerView.addItemDecoration(new DividerItemDecoration(context, 1,
                        android.R.color.transparent, getResources().getDimensionPixelOffset(R.dimen.size_8)));
                adapter = new RichBoardAdapter(context, items);
                recyclerView.setAdapter(adapter);
                // Fetching starts each time the view is created, using the index from the
                // arguments.
                loadData(position);
            } else {
                Log.w("RichBoardActivity", "Could not resolve the recycler view null.");
            }

            return rootView;
        }

        @Override
        public void onPause() {
            VdsAgent.onFragmentPause(this);
            super.onPause();
            emptyLayout.stopAnimation();
        }

        /**
         * Cross-fades from the placeholder to the list. The list starts fully transparent and
         * fades in, while emptyLayout fades out and is set GONE when its fade ends.
         */
        private void showContent() {

            recyclerView.setAlpha(0f);
            recyclerView.setVisibility(View.VISIBLE);
            // Passing null clears any listener left on the view's reused animator by an earlier
            // call.
            recyclerView.animate().alpha(1f).setDuration(animDuration).setListener(null);

            if (emptyLayout != null) {
                emptyLayout.animate().alpha(0f).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        emptyLayout.setVisibility(View.GONE);
                    }
                });
            }
        }

        /**
         * Puts emptyLayout in state 2 first, then either moves it to state 1 when there is no
         * network or requests the board.
         */
        private void loadData(final int position) {

            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.setErrorType(2);

            if (!NetworkUtils.isNetworkAvailable(context)) {
                // Switches to state 1 after 300 ms and returns without a request, so the page
                // stays on the placeholder until its view is created again.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        emptyLayout.setErrorType(1);
                    }
                }, 300);
                return;
            }

            ActivityApi.getInstance().getRichBoard(new BaseCallback<RichBoardResponse>() {

                @Override
                public void onResult(RichBoardResponse response) {

                    // Clearing first means a repeated response replaces the rows instead of
                    // appending to them.
                    items.clear();
                    List<RichBoardResponse.RichBoard> values = null;
                    // the tab position selects which ranking list is shown
                    switch (position) {

                        case 0:
                            values = response.getInvestList();
                            break;

                        case 1:
                            values = response.getYesterDayInvestList();
                            break;

                        case 2:
                            values = response.getEarningList();
                            break;

                        default:
                            break;
                    }

                    // If the chosen list is null, the placeholder stays in front and the adapter
                    // is not notified of the cleared items.
                    if (null != values) {
                        showContent();
                        items.addAll(values);
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onError(String message) {
                    // The error dialog is shown only while the host activity is not finishing.
                    Activity activity = (Activity) context;
                    if (!activity.isFinishing()) {
                        DialogHelper.showPromptDialogNoAction(activity, message);
                    }
                }
            });
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            VdsAgent.onFragmentHiddenChanged(this, hidden);
        }

        @Override
        public void onResume() {
            super.onResume();
            VdsAgent.onFragmentResume(this);
        }

        /**
         * Visibility hints, like the resume, pause and hidden changes, are forwarded to the
         * analytics agent.
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        }
    }
}
