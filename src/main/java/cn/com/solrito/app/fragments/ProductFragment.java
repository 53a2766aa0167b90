/*
 * Shows product tabs from the common config in a ViewPager linked to a SmartTabLayout, with one
 * child fragment per tab. fragmentTags maps each page position to its child fragment's tag. The
 * map is saved with currentPosition in onSaveInstanceState and read back in initData, so getItem
 * can reuse restored fragments. EventBus EventProductCategory events switch to the tab that holds
 * a category; registration happens in initViews and is undone in onDestroy. The title bar has a
 * calculator action that opens IncomeCalculatorActivity.
 */
package cn.com.solrito.app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.solrito.app.IncomeCalculatorActivity;
import cn.com.solrito.app.R;
import cn.com.solrito.app.bean.ProductTab;
import cn.com.solrito.app.bean.events.EventProductCategory;
import cn.com.solrito.app.api.ConfigManager;
import cn.com.solrito.app.fragments.product.AllProductListFragment;
import cn.com.solrito.app.fragments.product.ProductListFragment;
import cn.com.solrito.common.BaseFragment;
import cn.com.solrito.common.view.TitleBar;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import cn.feng.skin.manager.entity.DynamicAttr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductFragment extends BaseFragment {

    private SmartTabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<ProductTab> productTabs;
    private HashMap<Integer, String> fragmentTags;
    private int currentPosition = 0;

    @Override
    public int getLayoutId() {
        return R.layout.main_product_fragment;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setTitle(R.string.title_product_list);
        // The calculator is an icon-only action, since getText returns null. Its tint is set now
        // and also registered with the skin manager as a tint attribute, so a skin change
        // recolours it too.
        titleBar.addAction(calculatorAction);
        ImageView calculatorIcon = (ImageView) titleBar.findAction(calculatorAction);
        calculatorIcon.setColorFilter(ContextCompat.getColor(activity, R.color.title_image_color));
        List<DynamicAttr> skinAttributes = new ArrayList<>();
        skinAttributes.add(new DynamicAttr("tint", R.color.title_image_color));
        dynamicAddView(calculatorIcon, skinAttributes);
    }

    private TitleBar.ActionItem calculatorAction = new TitleBar.ActionItem() {
        @Override
        public String getText() {
            return null;
        }

        @Override
        public int getIconResource() {
            return R.mipmap.ic_calculator;
        }

        @Override
        public void onActionClick(View view) {
            // startActivity on a fragment that is no longer added throws, so a late click is only
            // logged.
            if (isAdded()) {
                startActivity(new Intent(ProductFragment.this.getContext(), IncomeCalculatorActivity.class));
            } else {
                Log.w("PRC_ARG", "The fragment " + ProductFragment.this.getClass().getCanonicalName() + " has been detached.");
            }
        }
    };


    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy; without that call the EventBus would keep
        // delivering events to this instance.
        EventBus.getDefault().register(this);
        tabLayout = (SmartTabLayout) findView(R.id.product_tab);
        viewPager = (ViewPager) findView(R.id.product_viewpager);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The tag map is a HashMap and therefore Serializable; initData reads both keys back.
        outState.putSerializable("tag", fragmentTags);
        outState.putInt("position", currentPosition);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void initData(Bundle saved) {
        // After recreation, the saved tags let getItem find the child fragments that the child
        // FragmentManager restored, instead of building new ones.
        if (saved != null) {
            fragmentTags = (HashMap) saved.getSerializable("tag");
            currentPosition = saved.getInt("position");
        } else {
            fragmentTags = new HashMap<>();
            currentPosition = 0;
        }

        productTabs = ConfigManager.getInstance().getCommonConfig().productTabs;
        if (productTabs != null) {
            // Keeps one page on each side of the current page alive.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int i) {
                    // Builds a new fragment only when none is found under the saved tag. A tab
                    // with no categories gets the all-products list; any other tab gets a
                    // ProductListFragment that receives its tab index under PRC_ARG. For example,
                    // tabs [all, fund] give AllProductListFragment at 0 and a ProductListFragment
                    // with PRC_ARG=1 at 1.
                    if (fragmentTags == null) {
                        fragmentTags = new HashMap<>();
                    }
                    String tag = fragmentTags.get(i);
                    Fragment fragment = null;
                    if (tag != null) {
                        fragment = ProductFragment.this.getChildFragmentManager().findFragmentByTag(tag);
                    }
                    if (fragment == null && productTabs != null) {
                        if (productTabs.get(i).categories.isEmpty()) {
                            fragment = new AllProductListFragment();
                        } else {
                            fragment = new ProductListFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("PRC_ARG", i);
                            fragment.setArguments(bundle);
                        }

                    }
                    return fragment;
                }

                @Override
                public int getCount() {
                    return productTabs != null ? productTabs.size() : 0;
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return productTabs != null ? productTabs.get(position).title : "";
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // Records the tag of whichever fragment the adapter attached, new or reused,
                    // so that onSaveInstanceState saves it.
                    Fragment fragment = (Fragment) super.instantiateItem(container, position);
                    if (fragmentTags == null) {
                        fragmentTags = new HashMap<>();
                    }
                    fragmentTags.put(position, fragment.getTag());
                    return fragment;
                }
            });
            tabLayout.setDistributeEvenly(true);
            tabLayout.setViewPager(viewPager);
            // Restores the saved page, or page 0 on a fresh start.
            viewPager.setCurrentItem(currentPosition);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventProductCategory event) {
        // Selects the first tab whose categories include the event's category. With categories
        // [[], [3, 5], [5]] and category 5, the pager moves to tab 1. Tabs with no categories
        // never match, and when nothing matches the page stays unchanged.
        if (productTabs == null) {
            return;
        }
        boolean find = false;
        for (int i = 0; i < productTabs.size(); i++) {
            ProductTab tab = productTabs.get(i);
            for (int j = 0; j < tab.categories.size(); j++) {
                if (tab.categories.get(j).intValue() == event.productCategory) {
                    viewPager.setCurrentItem(i);
                    find = true;
                    break;
                }
            }
            if (find) {
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean showsBackButton() {
        return false;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }
}
