/*
 * Hosts tabbed product pages in a ViewPager under a SmartTabLayout: an introduction, risk pages
 * and a purchase record. initData builds the adapter from the product in saved state or the
 * arguments, and from CommonConfig.switchYem2, which decides whether there are four tabs or three.
 * The adapter records each page's fragment tag by position. That map, the position and the product
 * are saved, so a recreated fragment can reuse the pages the child FragmentManager restored.
 */
package cn.com.solrito.app.fragments.product;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.com.solrito.app.R;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.bean.CommonConfig;
import cn.com.solrito.app.bean.httpResponse.RegularProductInfo;
import cn.com.solrito.common.BaseFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.HashMap;

public class CurrentProductDetailFragment2 extends BaseFragment{

    private ViewPager viewPager;
    private SmartTabLayout tabLayout;

    private int currentPosition = 0;
    private RegularProductInfo productInfo;
    private HashMap<Integer, String> fragmentTags;
    /**
     * Tab titles by position. Index 2 can be replaced by config jbyBuyRecord and is shown only
     * when switchYem2 is on.
     */
    private String[] tabTitles = new String[]{"产品介绍", "风控措施", "常见问题", "申购记录"};

    @Override
    public int getLayoutId() {
        return R.layout.regular_product_introduce_fragment;
    }


    public static CurrentProductDetailFragment2 newInstance(RegularProductInfo productInfo) {
        Bundle args = new Bundle();
        args.putSerializable("KEY_TRANS", productInfo);
        CurrentProductDetailFragment2 fragment = new CurrentProductDetailFragment2();
        fragment.setArguments(args);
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
        outState.putInt("position", currentPosition);
        outState.putSerializable("KEY_TRANS", productInfo);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read once; the adapter's methods keep using this same config object.
        final CommonConfig commonConfig4 = ConfigManager.getInstance().getCommonConfig();
        if (commonConfig4.jbyBuyRecord != null && !commonConfig4.jbyBuyRecord.isEmpty()) {
            tabTitles[2] = commonConfig4.jbyBuyRecord;
        }

        // Saved state supplies the tag map, position and product. Otherwise the tag map starts
        // empty and the pager opens at page 0.
        if (savedInstanceState != null) {
            fragmentTags = (HashMap<Integer, String>) savedInstanceState.getSerializable("tag");
            currentPosition = savedInstanceState.getInt("position");
            productInfo = (RegularProductInfo) savedInstanceState.getSerializable("KEY_TRANS");
        } else {
            fragmentTags = new HashMap<>();
            currentPosition = 0;
            productInfo = (RegularProductInfo) getArguments().getSerializable("KEY_TRANS");
        }

        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns an existing child fragment when one was recorded under this position's
                // tag; otherwise builds a new one.
                String tag = fragmentTags.get(position);
                Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
                if (fragment == null) {
                    switch (position) {
                        case 0:
                            return CurrentProductMoreIntroductionFragment.newInstance(productInfo);
                        // Positions 1 and 2 can both be RegularProductRiskFragment; PRC_ARG tells
                        // them apart.
                        case 1:
                            Fragment retFragment1 = RegularProductRiskFragment.newInstance(productInfo);
                            retFragment1.getArguments().putInt("PRC_ARG", position);
                            return retFragment1;
                        // With switchYem2 off there is no return in case 2, so control falls
                        // through to case 3 and position 2 becomes the purchase record, the last
                        // of three tabs.
                        case 2:
                            if(commonConfig4.switchYem2){
                                Fragment retFragment = RegularProductRiskFragment.newInstance(productInfo);
                                retFragment.getArguments().putInt("PRC_ARG", position);
                                return retFragment;
                            }
                        case 3:
                            return CurrentProductInvestmentRecordFragment.newInstance(productInfo);
                        default:
                            return fragment;
                    }
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // Four pages with switchYem2 on, otherwise three.
                return commonConfig4.switchYem2 ? tabTitles.length : tabTitles.length-1;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 0:
                    case 1:
                        return tabTitles[position];
                    // Same fall-through: with switchYem2 off, position 2 takes the last title,
                    // which matches the record page that getItem builds there.
                    case 2:
                        if(commonConfig4.switchYem2){
                            return tabTitles[position];
                        }
                    default:
                        return tabTitles[tabTitles.length-1];
                }
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Records the tag the FragmentManager gave each page so that getItem and a
                // restored fragment can find it.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                fragmentTags.put(position, fragment.getTag());
                return fragment;
            }
        });
        tabLayout.setViewPager(viewPager);
        // Restores the saved page; on a fresh start currentPosition is 0.
        viewPager.setCurrentItem(currentPosition);

    }

}
