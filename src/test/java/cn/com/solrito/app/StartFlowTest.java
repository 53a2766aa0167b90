package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.solrito.app.net.PreferenceUtils;
import cn.com.solrito.common.view.rollviewpager.RollPagerView;
import cn.com.solrito.common.view.rollviewpager.adapter.PagerAdapter;

/** J1-J3: a first run goes from the splash through the guide to the main tabs, filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends AppTestSupport {

    @Test
    public void firstRunGoesFromSplashThroughGuideToTabsFilledFromTheServer() {
        Activity start = launch(StartActivity.class, new Intent());
        allowPermissions(start);
        pass(2000);
        Activity guide = next(start);
        assertTrue(guide instanceof GuideActivity);

        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        pages.setCurrentItem(3);
        settle();
        pageView((FragmentActivity) guide, 3).findViewById(R.id.ok).performClick();
        assertEquals(14000047L, PreferenceUtils.getLong(guide, "VERSION_CODE", 0L));
        Activity main = next(guide);
        pass(1000);

        assertTrue(texts(main).contains(server.store().currentProductRecord().productName));
        assertEquals(server.store().banners().size(), bannerCount(main.findViewById(R.id.view_pager)));

        ((ViewGroup) main.findViewById(R.id.clickLayout)).getChildAt(1).performClick();
        pass(1000);
        assertTrue(texts(main).toString().contains("第" + server.store().products().get(1).issueNo + "期"));
    }

    private static View pageView(FragmentActivity activity, int position) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("TABPOSITION") == position) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static int bannerCount(View rollPager) {
        ViewGroup group = (ViewGroup) rollPager;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ViewPager) {
                return ((PagerAdapter) ((ViewPager) group.getChildAt(i)).getAdapter()).getRealCount();
            }
        }
        throw new AssertionError("no pager in " + rollPager);
    }
}
