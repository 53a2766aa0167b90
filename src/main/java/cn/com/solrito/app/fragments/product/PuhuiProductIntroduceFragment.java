/*
 * Hosts the product's detail tabs: a ViewPager whose adapter builds one child fragment per title
 * in the puhui_product_detail_tabs array, linked to a SmartTabLayout. The product, the
 * position-to-tag map and the current page come from saved state when present, so a recreated
 * pager can find the child fragments it made before.
 */
package cn.com.solrito.app.fragments.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.common.BaseFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.HashMap;

public class PuhuiProductIntroduceFragment extends BaseFragment {

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;
    private RegularProductInfo productInfo;
    /**
     * Maps each page position to the tag of the fragment shown there. It is filled in
     * instantiateItem and saved with the instance state.
     */
    private HashMap<Integer, String> fragmentTags;
    private int position = 0;

    @Override
    public int getLayoutId() {
        return R.layout.puhui_product_introduce_fragment;
    }

    public static PuhuiProductIntroduceFragment newInstance(RegularProductInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_TRANS", info);
        PuhuiProductIntroduceFragment fragment = new PuhuiProductIntroduceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        tabLayout = (SmartTabLayout) findView(R.id.product_tab);
        viewPager = (ViewPager) findView(R.id.product_viewpager);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("tag", fragmentTags);
        outState.putInt("position", position);
        outState.putSerializable("KEY_TRANS", productInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            fragmentTags = (HashMap<Integer, String>) savedInstanceState.getSerializable("tag");
            position = savedInstanceState.getInt("position");
            productInfo = (RegularProductInfo) savedInstanceState.getSerializable("KEY_TRANS");
        } else {
            fragmentTags = new HashMap<>();
            position = 0;
            productInfo = (RegularProductInfo) getArguments().getSerializable("KEY_TRANS");
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // Looks for a fragment already attached under the recorded tag before building a
                // new one.
                String tag = fragmentTags.get(position);
                Fragment f = getChildFragmentManager().findFragmentByTag(tag);
                if (f == null) {
                    // create instance
                    switch (position) {
                        case 0:
                            f = PuhuiProductMoreIntroductionFragment.newInstance(productInfo);
                            break;
                        // Tabs 1 and 2 use the same fragment class and are told apart by the
                        // KEY_PUHUI_POSITION value, 0 or 1, added to the arguments that
                        // newInstance created.
                        case 1:
                            f = RegularProductRiskFragment.newInstance(productInfo);
                            f.getArguments().putInt("KEY_PUHUI_POSITION", 0);
                            break;
                        case 2:
                            f = RegularProductRiskFragment.newInstance(productInfo);
                            f.getArguments().putInt("KEY_PUHUI_POSITION", 1);
                            break;
                        case 3:
                            f = RegularInvestmentRecordFragment.newInstance(productInfo);
                            break;
                    }
                }
                return f;
            }

            @Override
            public int getCount() {
                // The tab count follows the string array, which getPageTitle also indexes.
                return getResources().getStringArray(R.array.puhui_product_detail_tabs).length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getResources().getStringArray(R.array.puhui_product_detail_tabs)[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Records the fragment that super returns, whether new or reattached, so its tag
                // is kept in the saved map.
                Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
                // save the appropriate reference depending on position
                fragmentTags.put(position, createdFragment.getTag());
                return createdFragment;
            }
        });
        tabLayout.setViewPager(viewPager);
        // Restores the saved page; position is set only in initData, so a fresh instance opens on
        // the first tab.
        viewPager.setCurrentItem(position);
    }
}
