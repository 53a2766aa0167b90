/*
 * Hosts two tabs, position 0 titled "公告" and position 1 "信息", each an
 * AnnouncementInformationFragment told its position through the "TAB_INDEX" argument. The
 * adapter's instantiateItem records every fragment's FragmentManager tag by position in
 * fragmentTags, and getItem looks a fragment up by that tag before building a new one.
 * fragmentTags and currentPosition go into the saved state and are read back in initData and
 * onRestoreInstanceState, so a recreated screen reuses its restored fragments and reselects the
 * saved page. The "全部已读" action and every activity result post EventAnnouncementInfo codes 1 and 2
 * on the default EventBus.
 */
package cn.com.solrito.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.events.EventAnnouncementInfo;
import cn.com.solrito.app.fragments.AnnouncementInformationFragment.AnnouncementInformationFragment;
import cn.com.solrito.common.view.TitleBar;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 公告/信息 页面
 */
public class AnnouncementInformationActivity extends BaseActivity {
    private SmartTabLayout   tabLayout;
    private ViewPager        viewPager;
    /**
     * Position to fragment tag; filled in instantiateItem and saved as a Serializable, so it must
     * stay a HashMap.
     */
    private HashMap<Integer, String> fragmentTags;
    /**
     * Page passed to setCurrentItem at the end of initData; 0 on a fresh start.
     */
    private int               currentPosition = 0;
    private TitleBar.ActionItem titleBarAction = new TitleBar.ActionItem() {
        @Override
        public String getText() {
            return "全部已读";
        }

        @Override
        public int getIconResource() {
            return 0;
        }

        @Override
        public void onActionClick(View view) {
            // Code 1 marks the "all read" action; onActivityResult posts code 2 on the same bus.
            EventBus.getDefault().post(new EventAnnouncementInfo(1));
        }
    };

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_announcement_information);
        titleBar.setTitle(R.string.main_more_msg);
        titleBar.addAction(titleBarAction);

        tabLayout = (SmartTabLayout) findViewById(R.id.product_tab);
        viewPager = (ViewPager) findViewById(R.id.product_viewpager);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("tag", fragmentTags);
        outState.putInt("position", currentPosition);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            fragmentTags = (HashMap<Integer, String>) savedInstanceState.getSerializable("tag");
            currentPosition = savedInstanceState.getInt("position");
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // On recreation the saved map replaces a fresh one, letting getItem find the fragments
            // the FragmentManager restored instead of building duplicates.
            fragmentTags = (HashMap<Integer, String>) savedInstanceState.getSerializable("tag");
            currentPosition = savedInstanceState.getInt("position");
        } else {
            fragmentTags = new HashMap();
            currentPosition = 0;
        }
        // One page kept alive on each side of the current one; with only two pages both stay
        // created.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // On a fresh start the map has no entry for the position, so tag is null and a new
                // fragment is built; for example position 1 gives TAB_INDEX 1, the "信息" tab.
                String       tag      = fragmentTags.get(position);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment == null) {
                    if (fragment == null) {
                        fragment = new AnnouncementInformationFragment();
                        Bundle args = new Bundle();
                        args.putInt("TAB_INDEX", position);
                        fragment.setArguments(args);
                    }
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Fixed at two pages; getPageTitle maps 0 to "公告" and any other position to "信息".
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "公告" : "信息";
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // super returns the fragment the FragmentManager already holds for this position,
                // or one from getItem, and either way its tag is recorded here.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragmentTags.put(position, fragment.getTag());
                return fragment;
            }
        });
        tabLayout.setViewPager(viewPager);
        // Selects the saved page after recreation, otherwise page 0.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Posted for every result, whatever its request or result code.
        EventBus.getDefault().post(new EventAnnouncementInfo(2));

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

}
