/*
 * Makes a finite page list loop inside RollPagerView. getCount multiplies the count, and
 * instantiateItem maps a pager position back to a real index. notifyDataSetChanged also tells the
 * owning RollPagerView, so its indicator and timer follow the new count.
 */
package cn.com.solrito.common.view.rollviewpager.adapter;

import android.view.View;
import android.view.ViewGroup;

import cn.com.solrito.common.view.rollviewpager.RollPagerView;

/**
 * Pager adapter of a RollPagerView. Subclasses give the real page count and build a page for a
 * real index (0 to getRealCount() - 1). With more than one page, getCount reports many copies so
 * that the carousel can loop; each pager position maps to position % getRealCount().
 */
public abstract class PagerAdapter extends android.support.v4.view.PagerAdapter {
    private static final int LOOP_COPIES = 1000;

    private final RollPagerView viewPager;

    public PagerAdapter(RollPagerView viewPager) {
        this.viewPager = viewPager;
    }

    public abstract View getView(ViewGroup container, int position);

    public abstract int getRealCount();

    @Override
    public int getCount() {
        int realCount = getRealCount();
        // With 4 pages getCount is 4000; with 0 or 1 page it is the count itself, so a single page
        // does not scroll.
        return realCount > 1 ? realCount * LOOP_COPIES : realCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 4002 with 4 real pages builds page 2; the returned view is itself the key that
        // isViewFromObject compares.
        View view = getView(container, position % getRealCount());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        viewPager.dataSetChanged();
    }
}
