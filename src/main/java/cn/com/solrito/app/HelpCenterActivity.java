/*
 * Shows one help-center tab per question set held by ConfigManager, each backed by a
 * HelpCenterFragment that receives its tab position as the "TAB_INDEX" argument. initViews finds
 * the tab strip and pager, then initData restores or creates the position-to-fragment-tag map and
 * the page index, sets up the adapter and tab strip, and moves to that page. The tag map and page
 * index are saved with the instance state, so after recreation the adapter can find fragments the
 * fragment manager already holds instead of building new ones.
 */
package cn.com.solrito.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.bean.QuestionSet;
import cn.com.solrito.app.fragments.helpCenter.HelpCenterFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.HashMap;

public class HelpCenterActivity extends BaseActivity {

  private ViewPager viewPager;
  private SmartTabLayout tabLayout;

  /**
   * Maps each pager position to the tag the fragment manager gave that page's fragment;
   * instantiateItem fills it and onSaveInstanceState carries it across recreation.
   */
  private HashMap<Integer, String> fragmentTags;
  private int currentPosition = 0;

  @Override protected void initViews() {
    setContentView(R.layout.activity_help_center);
    titleBar.setTitle("服务大厅");

    // The adapter's getCount and getPageTitle both read this list, so a null list ends the
    // activity.
    if (ConfigManager.getInstance().getQuestionSets() == null) finish();

    tabLayout = (SmartTabLayout) findViewById(R.id.product_tab);
    viewPager = (ViewPager) findViewById(R.id.product_viewpager);
  }

  @Override public void onSaveInstanceState(Bundle outState) {
    outState.putSerializable("tag", fragmentTags);
    outState.putInt("position", currentPosition);
    super.onSaveInstanceState(outState);
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      fragmentTags = (HashMap<Integer, String>) savedInstanceState.getSerializable("tag");
      currentPosition = savedInstanceState.getInt("position");
    }
  }

  /**
   * Reads the same "tag" and "position" keys as onRestoreInstanceState, because the adapter built
   * here needs the map before any restore callback runs.
   */
  @Override protected void initData(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      fragmentTags = (HashMap<Integer, String>) savedInstanceState.getSerializable("tag");
      currentPosition = savedInstanceState.getInt("position");
    } else {
      fragmentTags = new HashMap<>();
      currentPosition = 0;
    }

    viewPager.setOffscreenPageLimit(1);
    viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

      // A fragment already registered under the recorded tag is returned as is; only when none is
      // found is a new one built, whose TAB_INDEX tells it which question set to show.
      @Override public Fragment getItem(int position) {
        String fragmentTag = fragmentTags.get(position);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);

        if (fragment == null) {
          fragment = new HelpCenterFragment();
          Bundle args = new Bundle();
          args.putInt("TAB_INDEX", position);
          fragment.setArguments(args);
        }
        return fragment;
      }

      @Override public int getCount() {
        return ConfigManager.getInstance().getQuestionSets().size();
      }

      @Override public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Remember the page's fragment tag so it can be looked up again later
        fragmentTags.put(position, fragment.getTag());
        return fragment;
      }

      @Override public CharSequence getPageTitle(int position) {
        return ConfigManager.getInstance().getQuestionSets().get(position).title;
      }
    });

    tabLayout.setViewPager(viewPager);

    // Runs after the tab strip is bound to the pager, so the tab matching the restored page is the
    // one selected.
    viewPager.setCurrentItem(currentPosition);
  }

  @Override protected boolean isBackEnabled() {
    return true;
  }
}
