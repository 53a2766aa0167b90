/*
 * Full-screen introduction of four swipeable pages, each a Guidefragment1 told its index through
 * the TABPOSITION argument. initData builds a FragmentPagerAdapter, links the circle indicator and
 * page transformer, then moves to the saved position. The adapter records the tags of the
 * fragments it attaches in fragmentTags, and these are saved with position so that after
 * recreation getItem can look a page up by tag before building a new one. An EventAccountBalance
 * with state 0 closes the screen.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.events.EventAccountBalance;
import cn.com.solrito.app.fragments.GuideFragment.Guidefragment1;
import cn.com.solrito.common.pager.ViewPagerTransformer;
import me.relex.circleindicator.CircleIndicator;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuideActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Page index to fragment tag, filled in instantiateItem and serialized under the "tag" key.
     */
    private HashMap<Integer, String> fragmentTags;
    private ViewPager viewPager;
    /**
     * Page shown after setup; it is only ever 0 or a value read back from saved state.
     */
    private int position = 0;
    private CircleIndicator indicator;

    @Override
    protected void initViews() {
        setContentView(R.layout.guide_layout);

        indicator = (CircleIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
    }

    @Override
    protected boolean hasTitleBar() {
        // Both hooks return false so the guide shows neither the title bar nor the status bar.
        return false;
    }

    @Override
    protected boolean showStatusBar() {
        return false;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", position);
        outState.putSerializable("tag", fragmentTags);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reloads the same two keys that initData reads from the saved bundle.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            fragmentTags = (HashMap<Integer, String>) savedInstanceState.getSerializable("tag");
            position = savedInstanceState.getInt("position");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fragmentTags = (HashMap<Integer, String>) savedInstanceState.getSerializable("tag");
            position = savedInstanceState.getInt("position");
        } else {
            fragmentTags = new HashMap<>();
            position = 0;
        }

        // With four pages, a limit of 2 keeps up to two pages on each side of the current one
        // attached.
        viewPager.setOffscreenPageLimit(2);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public android.support.v4.app.Fragment getItem(int position) {
                // When no fragment is found under the recorded tag, a new Guidefragment1 is built
                // and given its page index as TABPOSITION.
                String tag = fragmentTags.get(position);
                android.support.v4.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = new Guidefragment1();
                    Bundle bundle = new Bundle();
                    bundle.putInt("TABPOSITION", position);
                    fragment.setArguments(bundle);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Fixed at four pages, so TABPOSITION ranges from 0 to 3.
                return 4;
            }
            @Override
            public CharSequence getPageTitle(int position) {
                return ".";
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The fragment returned by super is either re-attached or fresh from getItem. Its
                // tag is recorded so the map matches what the FragmentManager holds.
                android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) super.instantiateItem(container, position);
                if (fragment.getTag() != null) {
                    fragmentTags.put(position, fragment.getTag());
                }
                return fragment;
            }
        });

        indicator.setViewPager(viewPager);

        // true reverses the drawing order of pages while ViewPagerTransformer animates them.
        viewPager.setPageTransformer(true,new ViewPagerTransformer());
        // Called after setAdapter so a restored position lands on an existing page.
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
        }

    }
    /**
     * Delivered on the main thread; state 0 finishes the guide, and any other state is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventAccountBalance es) {
        switch (es.state) {
            case 0:
                finish();
                break;

        }
    }


}
