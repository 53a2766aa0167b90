/*
 * Hosts two child pages, reward details and the invite list, in a ViewPager tied to a
 * SmartTabLayout, and shows them only when the invite info reports at least one invited friend.
 * Each time the fragment is shown again, or the empty layout is tapped, the empty layout becomes
 * visible and the invite info is fetched; a positive count hides the empty layout and sets up the
 * pager. tagMap records each page's child fragment tag so getItem can find fragments the child
 * manager already holds. tagMap and currentPosition are saved in onSaveInstanceState and restored
 * in initData. EventSina events with tab 5 or 6 switch pages.
 */
package cn.com.solrito.app.fragments.InviteFriendsFragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.ActivityApi;
import cn.com.solrito.app.bean.events.EventSina;
import cn.com.solrito.app.bean.httpResponse.InviteInfo;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.callback.BaseCallback;
import cn.com.solrito.common.util.DialogHelper;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteFriendsFragment3 extends BaseFragment {
    private SmartTabLayout tabLayout;
    private LinearLayout emptyLayout;
    private ViewPager viewPager;
    /**
     * Maps page position to the tag the child FragmentManager gave that page's fragment; filled by
     * instantiateItem.
     */
    private HashMap<Integer, String> tagMap;
    /**
     * Page to select when the pager is set up; kept in step with EventSina switches so it survives
     * a save and restore.
     */
    private int currentPosition = 0;

    @Override
    public int getLayoutId() {
        return R.layout.invited_friends_layout3;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy(), so onEvent receives EventSina only between the
        // two calls.
        EventBus.getDefault().register(this);
        tabLayout = (SmartTabLayout) findView(R.id.product_tab);
        emptyLayout = (LinearLayout) findView(R.id.emptyLayout);
        viewPager = (ViewPager) findView(R.id.product_viewpager);
        // Tapping the empty layout retries the fetch, which is how a load happens when the
        // fragment is added already visible.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadInviteInfo();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("tag", tagMap);
        // The int is autoboxed to an Integer here, and reading it back with savedState.getInt in
        // initData still works.
        outState.putSerializable("position", currentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only when the hidden state changes, so this reload runs on show
        // transitions, not on the first add.
        if (!hidden) {
            emptyLayout.setVisibility(View.VISIBLE);
            loadInviteInfo();
        }
    }

    @Override
    protected void initData(Bundle savedState) {
        if (savedState != null) {
            tagMap = (HashMap<Integer, String>) savedState.getSerializable("tag");
            currentPosition = savedState.getInt("position");
        } else {
            tagMap = new HashMap<>();
            currentPosition = 0;
        }
    }

    private void loadInviteInfo() {
        DialogHelper.showProgressDialog(activity);
        ActivityApi.getInstance().getInviteInfo(new BaseCallback<InviteInfo>() {
            @Override
            public void onResult(InviteInfo inviteInfo) {
                if (isAdded()) {
                    DialogHelper.dismissProgressDialog(((Activity) activity));
                    // A count of zero or less leaves the empty layout visible and does not set up
                    // the pager.
                    boolean isEmpty = (inviteInfo.inviteFriendsCount <= 0);
                    if (!isEmpty) {
                        emptyLayout.setVisibility(View.GONE);
                        setupViewPager();
                    }
                }
            }

            @Override
            public void onError(String error) {
                if (isAdded()) {
                    DialogHelper.dismissProgressDialog(((Activity) activity));
                    DialogHelper.showToast(activity, error);
                }
            }
        });
    }

    /**
     * Sets up a new adapter on each call, so each successful non-empty fetch rebuilds the pager.
     */
    public void setupViewPager() {
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                String tag = tagMap.get(position);
                // Reuses a child fragment the manager already holds under the recorded tag, for
                // example after state restore, instead of creating a second one.
                Fragment fragment = InviteFriendsFragment3.this.getChildFragmentManager().findFragmentByTag(tag);
                if (fragment == null) {
                    // Position 0 is the reward-details page; every other position, here only 1, is
                    // the invite-list page.
                    if (position == 0) {
                        fragment = new InviteFriendRewardDetailFragment();
                    } else {
                        fragment = new InviteFriendListFragment();
                    }
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return (position == 0) ? "奖励明细" : "邀请名单";
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The superclass may return an existing fragment rather than one from getItem, so
                // the tag is recorded from whatever comes back.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                tagMap.put(position, fragment.getTag());
                return fragment;
            }
        });
        tabLayout.setViewPager(viewPager);
        // Reselects the saved or last event-chosen page after the adapter is set.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventSina obj) {
        // Tab 5 selects page 0 and tab 6 selects page 1; other tab values are ignored, and MAIN
        // thread mode runs this on the UI thread.
        switch (obj.tab) {
            case 5: {
                currentPosition = 0;
                viewPager.setCurrentItem(currentPosition);
                break;
            }
            case 6: {
                currentPosition = 1;
                viewPager.setCurrentItem(currentPosition);
                break;
            }
            default:
                break;
        }
    }

}
