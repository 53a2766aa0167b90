/*
 * Gives ViewPager pages a hinge effect by turning each page about its vertical axis by 30 degrees
 * per unit of position. Pages at or left of centre hinge on their right edge, and pages up to one
 * position right hinge on their left edge. Pages further right are not changed.
 */
package cn.com.solrito.common.pager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ViewPagerTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Example: at position -0.5 the outgoing page turns -15 degrees about its right edge.
        if(position <= 0) {
            com.nineoldandroids.view.ViewHelper.setPivotX(page, page.getMeasuredWidth());
            com.nineoldandroids.view.ViewHelper.setPivotY(page, page.getMeasuredHeight() * 0.5f);
            com.nineoldandroids.view.ViewHelper.setRotationY(page, 30 * position);
        } else if(position <= 1) { // a页滑动至b页 ； a页从 0.0 -1 ；b页从1 ~ 0.0
            com.nineoldandroids.view.ViewHelper.setPivotX(page, 0.0f);
            com.nineoldandroids.view.ViewHelper.setPivotY(page, page.getMeasuredHeight() * 0.5f);
            com.nineoldandroids.view.ViewHelper.setRotationY(page, 30 * position);
        }
    }

}
