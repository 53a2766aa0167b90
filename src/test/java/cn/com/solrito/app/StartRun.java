/*
 * Runs a whole launch of the app and prints instead of asserting, so only an exception fails it.
 * It launches the intent the package manager gives for the app's own package, calls
 * allowPermissions on the first screen, and show prints each later screen as its class name and
 * texts. If next returns GuideActivity, each pager page is made current and printed, and then the
 * last page's content is tapped. After that, each child of clickLayout is tapped in index order.
 */
package cn.com.solrito.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): starts the stand-in server, then the app from the launcher
 * activity the manifest names, with the real Application class, and prints what each screen shows
 * as the app moves on from the splash (and the guide on a first run) to the four main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun extends AppTestSupport {

    @Test
    public void run() {
        System.out.println("stand-in server: " + server.baseUrl());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = launch(launcher);
        show(screen);
        allowPermissions(screen);
        pass(2000);
        screen = next(screen);
        if (screen instanceof GuideActivity) {
            ViewPager pages = (ViewPager) screen.findViewById(R.id.guide_viewpager);
            for (int i = 0; i < pages.getAdapter().getCount(); i++) {
                pages.setCurrentItem(i);
                pass(300);
                show(screen);
            }
            tap(guidePage(screen, pages.getAdapter().getCount() - 1).findViewById(R.id.content));
            screen = next(screen);
        }
        pass(1000);
        // If the screen reached has no clickLayout, findViewById returns null and the loop throws
        // a NullPointerException at getChildCount.
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.clickLayout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tap(tabs.getChildAt(i));
            pass(1000);
            System.out.println("tab " + i + ":");
            show(screen);
        }
    }

    private static void show(Activity screen) {
        System.out.println(screen.getClass().getSimpleName() + ": " + texts(screen));
    }
}
