/*
 * Shows transaction details as six swipeable tabs. Each tab is a TransactionDetailsFragment that
 * receives its tab index through the "TRANSACTION_DETAIL_ARG" argument. fragmentTags maps each
 * page position to the tag its fragment was added under. The map is filled as pages are
 * instantiated, written to the saved state, and read back in initData and onRestoreInstanceState
 * together with currentPosition. getItem first looks for a fragment under its recorded tag and
 * creates a new one only when none is found.
 */
package cn.com.solrito.app;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cn.com.solrito.app.base.BaseActivity;
import cn.com.solrito.app.fragments.TransactionDetailsFragment.TransactionDetailsFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;

public class TransactionDetailsActivity extends BaseActivity implements View.OnClickListener {
   private SmartTabLayout tabLayout;
   private ViewPager viewPager;
   /**
    * The number of titles sets the adapter's page count, and each title's index becomes its
    * fragment's argument.
    */
   private String[] tabTitles = new String[] {"全部", "充值", "提现", "余额猫", "定期", "奖励"};

   /**
    * Maps page position to fragment tag; a HashMap so it can be stored in the Bundle as a
    * Serializable.
    */
   private HashMap<Integer, String> fragmentTags;
   private int currentPosition;

   @TargetApi(Build.VERSION_CODES.KITKAT) @Override protected void initViews() {
      setContentView(R.layout.activity_transaction_details);
      titleBar.setTitle(R.string.transaction_details);
      titleBar.setLeftClickListener(new View.OnClickListener() {
         @Override @Instrumented public void onClick(View v) {
            VdsAgent.onClick(this, v);
            finish();
         }
      });

      tabLayout = (SmartTabLayout) findViewById(R.id.detail_tab);
      viewPager = (ViewPager) findViewById(R.id.product_viewpager);
   }

   @Override protected void initData(Bundle savedInstanceState) {
      // On recreation the saved tag map and position are restored; otherwise the screen starts
      // with an empty map on the first tab.
      if (savedInstanceState != null) {
         fragmentTags = (HashMap<Integer, String>) savedInstanceState.getSerializable("mTags");
         currentPosition = savedInstanceState.getInt("mCurrentPosition");
      } else {
         fragmentTags = new HashMap<>();
         currentPosition = 0;
      }

      viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
         @Override public Fragment getItem(int position) {
            String tag = fragmentTags.get(position);
            // Reusing a fragment the FragmentManager already holds avoids creating a second
            // instance for the same page.
            Fragment fragment = TransactionDetailsActivity.this.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment == null) {
               fragment = new TransactionDetailsFragment();
               Bundle data = new Bundle();
               data.putInt("TRANSACTION_DETAIL_ARG", position);
               fragment.setArguments(data);
            }
            return fragment;
         }

         @Override public int getCount() {
            return tabTitles.length;
         }

         @Override public CharSequence getPageTitle(int position) {
            return tabTitles[position];
         }

         // super.instantiateItem returns the already attached fragment or the one getItem
         // supplies. Its tag is recorded so later lookups and the saved state can find it.
         @Override public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (fragmentTags != null) {
               fragmentTags.put(position, fragment.getTag());
            }
            return fragment;
         }
      });

      // Binds the tab strip after the adapter is set, so it can build one tab per page title.
      tabLayout.setViewPager(viewPager);
      viewPager.setCurrentItem(currentPosition);
   }

   @Override protected boolean isSwipeBackEnabled() {
      return true;
   }

   @Override protected boolean isTranslucentStatusEnabled() {
      return true;
   }

   @Override @Instrumented public void onClick(View v) {
      VdsAgent.onClick(this, v);
   }

   @Override protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Uses the same keys that initData and onRestoreInstanceState read back.
      outState.putSerializable("mTags", fragmentTags);
      outState.putInt("mCurrentPosition", currentPosition);
   }

   @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      if (savedInstanceState != null) {
         fragmentTags = (HashMap<Integer, String>) savedInstanceState.getSerializable("mTags");
         currentPosition = savedInstanceState.getInt("mCurrentPosition");
      }
   }
}
