/*
 * Shows a product's further details as three tabbed child pages: more introduction, risk, and
 * investment records. Each page is created from the same product. A map from page position to
 * fragment tag, filled as the pager instantiates pages, is saved with the product and a page
 * position. On restore the adapter finds the existing child fragments by those tags instead of
 * creating new ones.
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

public class RegularProductIntroduceFragment extends BaseFragment {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private RegularProductInfo productInfo;
    /**
     * Maps pager position to the tag the FragmentManager gave that page's fragment.
     */
    private HashMap<Integer, String> tagMap;
    private int position = 0;


    @Override
    public int getLayoutId() {
        return R.layout.regular_product_introduce_fragment;
    }

    public static RegularProductIntroduceFragment newInstance(RegularProductInfo productInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_TRANS", productInfo);
        RegularProductIntroduceFragment fragment = new RegularProductIntroduceFragment();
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
        outState.putSerializable("tag", tagMap);
        outState.putInt("position", position);
        outState.putSerializable("KEY_TRANS", productInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle bundle) {

        // A non-null bundle restores the tag map, position and product. Otherwise the map starts
        // empty and the product comes from the arguments.
        if (null != bundle) {
            tagMap = (HashMap<Integer, String>) bundle.getSerializable("tag");
            position = bundle.getInt("position");
            productInfo = (RegularProductInfo) bundle.getSerializable("KEY_TRANS");
        } else {
            tagMap = new HashMap<>();
            position = 0;
            productInfo = (RegularProductInfo) getArguments().getSerializable("KEY_TRANS");
        }


        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                String tag = tagMap.get(position);
                // A null tag, as on first creation, finds nothing, so a new page is created for
                // that position.
                Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);

                if (null == fragment) {
                    switch (position) {
                        case 0: {
                            fragment = RegularProductMoreIntroductionFragment.newInstance(productInfo);
                            break;
                        }
                        case 1: {
                            fragment = RegularProductRiskFragment.newInstance(productInfo);
                            break;
                        }
                        case 2: {
                            fragment = RegularInvestmentRecordFragment.newInstance(productInfo);
                            break;
                        }
                    }
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // The tab count is the length of the string array, so that array must match the
                // pages getItem can create.
                return getResources().getStringArray(R.array.product_detail_tabs).length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getResources().getStringArray(R.array.product_detail_tabs)[position];
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                // Records the tag of each page, whether new or reused, so getItem can find it
                // again after a restore.
                tagMap.put(position, fragment.getTag());
                return fragment;
            }
        });

        tabLayout.setViewPager(viewPager);
        // Runs after the adapter and tabs are attached, so the saved page is selected.
        viewPager.setCurrentItem(position);

    }

}
