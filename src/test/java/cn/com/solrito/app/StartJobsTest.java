/*
 * Drives the app through Robolectric from the splash screen onward, against a test server whose
 * stored configuration each test edits before launching. The tests cover the splash countdown and
 * advertisement, downloaded tab icons, a patch that fails to download, back and permission refusal
 * on the splash, the one-time guide, start-up tab routing and session expiry, the double back to
 * exit, and the in-app update flow. Helpers from AppTestSupport launch screens, tap views, advance
 * time and read what was started. Robolectric's getNextStartedActivity removes the intent it
 * returns, so a second call sees only later starts.
 */
package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** launch and configuration, the first-run guide, the tabs and their routing, updating the app. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends AppTestSupport {

    // ------------------------------------------------------------------ launch and load configuration

    @Test
    public void returningUserGetsNewTabIconsAndAnAdvertisementThatCanBeSkipped() {
        // A first launch is completed and closed before the configuration changes, so the launch
        // below runs as a returning user that does not see the guide.
        openApp().finish();
        JsonObject config = server.store().appConfig();
        // Announces icon set version 2 as a zip on the test server; the tab icons asserted below
        // come from it.
        config.add("zipPicture", json("{isBack: false, zipVersion: 2, zipUrl: '" + server.baseUrl() + "/files/icons.zip'}"));
        config.addProperty("commonUpdateCode", 2);
        server.store().commonConfig().add("mAdDetail", json("{adImageUrl: '" + server.baseUrl()
                + "/img/banner1.png', adTargetUrl: '" + server.baseUrl() + "/files/activity/newbie.html', adTitle: '新手福利'}"));

        Activity start = launch(StartActivity.class);
        pass(2000);
        // The countdown label is split across two text views: after 2000 ms it reads 4, and one
        // more second brings it to 3.
        assertTrue(texts(start).toString(), texts(start).containsAll(java.util.Arrays.asList("跳过(", "4)")));
        pass(1000);
        assertShows(start, "3)");
        // Skipping leads straight to MainActivity without waiting for the countdown to end.
        tap(start, R.id.click_skip_view);

        Activity main = nextIs(start, MainActivity.class);
        ImageView homeIcon = (ImageView) ((ViewGroup) main.findViewById(R.id.radioLayout)).getChildAt(0);
        assertTrue(homeIcon.getDrawable() instanceof BitmapDrawable);
        // The icon is 46 pixels wide, so (23, 23) below is its centre.
        assertEquals(46, ((BitmapDrawable) homeIcon.getDrawable()).getBitmap().getWidth());
        // The open tab shows its selected (orange) icon, the others their plain (grey) one.
        assertEquals(0xFFFF7A00, ((BitmapDrawable) homeIcon.getDrawable()).getBitmap().getPixel(23, 23));
        ImageView productsIcon = (ImageView) ((ViewGroup) main.findViewById(R.id.radioLayout)).getChildAt(1);
        assertEquals(0xFF999999, ((BitmapDrawable) productsIcon.getDrawable()).getBitmap().getPixel(23, 23));
    }

    @Test
    public void aPatchThatCannotBeDownloadedStillLeadsToTheTabs() throws Exception {
        openApp().finish();
        JsonObject config = server.store().appConfig();
        // The patch URL names a file the server does not serve.
        config.add("patchInfo", json("{baseCode: 14000047, patchVersion: 1, patchUrl: '" + server.baseUrl() + "/files/gone.dat'}"));
        config.add("zipPicture", json("{isBack: false, zipVersion: 2, zipUrl: '" + server.baseUrl() + "/files/icons.zip'}"));

        org.robolectric.android.controller.ActivityController<StartActivity> splash =
                org.robolectric.Robolectric.buildActivity(StartActivity.class, new Intent()).create();
        // A real-time sleep, not scheduler time, so the configuration request started in onCreate
        // can come back before the API base is switched.
        Thread.sleep(500);
        // The configuration has come; the server can't be reached when the splash asks for the
        // announced patch, and once back it no longer has it.
        System.setProperty("solrito.api.base", "http://127.0.0.1:1");
        Activity start = splash.start().postCreate(null).resume().visible().get();
        Thread.sleep(500);
        // The API base is restored so later requests in this test, and other tests, reach the
        // server again.
        System.setProperty("solrito.api.base", server.baseUrl());
        pass(2000);
        // The failed patch does not block navigation: after 2000 ms the tabs still open.
        nextIs(start, MainActivity.class);
    }

    @Test
    public void backOnTheSplashLeavesTheAppWithoutOpeningTheNextScreen() {
        Activity start = launch(StartActivity.class);
        allowPermissions(start);
        start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(start.isFinishing());
        // Waiting past the splash delay shows that finishing also drops the pending move on, since
        // any start would be queued here.
        pass(2000);
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void refusingStoragePermissionStopsTheLaunchWithAPointerToSettings() {
        Activity start = launch(StartActivity.class);
        denyPermissions(start);
        // Denying storage at the prompt stops the launch at this dialog.
        assertDialogShows("请到设置里打开存储空间权限，\n否则应用不能使用!");

        tap(dialogWith("请到设置里打开存储空间权限，\n否则应用不能使用!").findViewById(R.id.btn_confirm_right));
        assertTrue(start.isFinishing());
        // The confirm button finishes the splash and opens this app's details page in system
        // settings.
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(start).getNextStartedActivity().getAction());
    }

    // ------------------------------------------------------------------ first-run guide

    @Test
    public void guideIsSwipedThroughOnceAndLeadsToTheTabs() {
        Activity start = launch(StartActivity.class);
        allowPermissions(start);
        pass(2000);
        FragmentActivity guide = (FragmentActivity) next(start);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        // Pages 0 to 2 are each tapped before swiping on, and a tap on any page but the last
        // starts nothing.
        for (int i = 1; i < 4; i++) {
            tap(guidePage(guide, i - 1).findViewById(R.id.content));
            assertNull(shadowOf(guide).getNextStartedActivity());
            pages.setCurrentItem(i);
            settle();
        }
        // The loop leaves the pager on page 3, the last, where a tap finishes the guide and starts
        // the next screen.
        tap(guidePage(guide, 3).findViewById(R.id.content));
        assertTrue(guide.isFinishing());
        next(guide).finish();

        // A second launch opens MainActivity directly, so the guide is shown only once.
        Activity again = launch(StartActivity.class);
        pass(2000);
        nextIs(again, MainActivity.class);
    }

    @Test
    public void aQuickSecondTapOnTheLastGuidePageOpensTheTabsOnlyOnce() {
        Activity start = launch(StartActivity.class);
        allowPermissions(start);
        pass(2000);
        FragmentActivity guide = (FragmentActivity) next(start);
        ((ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(3);
        settle();
        View last = guidePage(guide, 3).findViewById(R.id.content);
        tap(last);
        // A second click straight after the first, with no settling between them.
        last.performClick();
        assertTrue(shadowOf(guide).getNextStartedActivity().getComponent().getClassName().endsWith("MainActivity"));
        // The first read above took the single MainActivity start, and nothing else was queued.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ tabs and routing

    @Test
    public void tabsFollowTheStartExtraAndTheTabBarAndAnExpiredSessionSendsToLogin() throws Exception {
        signIn("13800000001", "abc12345");
        openApp().finish();
        // Tokens are expired after the first run so the next launch meets a refused call.
        server.store().expireTokens("13800000001");

        // The position extra 2 is carried from the splash to the tabs, which open on page 2.
        Activity start = launch(StartActivity.class, new Intent().putExtra("position", 2));
        pass(2000);
        Activity main = next(start);
        ViewPager tabs = (ViewPager) main.findViewById(R.id.main_viewPage);
        assertEquals(2, tabs.getCurrentItem());
        // The refused request sends the user to LoginActivity.
        Intent login = startedIs(main, LoginActivity.class);
        // Every refused call asks for the login screen; the declared launch mode keeps one of it.
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK,
                main.getPackageManager().getActivityInfo(login.getComponent(), 0).launchMode);

        ViewGroup tabBar = (ViewGroup) main.findViewById(R.id.clickLayout);
        // Tab bar child index and pager page match: child 1 opens page 1, child 3 opens page 3.
        tap(tabBar.getChildAt(1));
        assertEquals(1, tabs.getCurrentItem());
        tap(tabBar.getChildAt(3));
        assertEquals(3, tabs.getCurrentItem());
    }

    @Test
    public void leavingTheTabsTakesASecondBack() {
        Activity main = openApp();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Settling lets the toast appear before it is looked for.
        settle();
        assertTrue(toastShown(main, "再按一次退出程序"));
        assertFalse(main.isFinishing());
        // A second back with no time passed closes the tabs.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ update the app

    @Test
    public void versionCheckInTheMoreTabDownloadsTheNewVersionAndOpensTheInstaller() {
        Activity main = openApp();
        JsonObject version = server.store().appConfig().getAsJsonObject("versionInfo");
        // A raised versionCode; lastVersion and updateTip are the texts the dialog is expected to
        // show.
        version.addProperty("versionCode", 14000048);
        version.addProperty("lastVersion", "14.0.35");
        version.addProperty("updateTip", "新增收益日历");

        // Tab 3 holds the version check entry.
        tapTab(main, 3);
        tap(main, R.id.version_update_layout);
        assertDialogShows("14.0.35");
        assertDialogShows("新增收益日历");

        tap(dialogWith("14.0.35").findViewById(R.id.update_button));
        // One second lets the download finish before the installer intent is read.
        pass(1000);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package waits in the app's own cache, where no other app can replace it.
        assertTrue(new File(main.getCacheDir(), "autoupdate/autoupdate.apk").exists());
    }

    @Test
    public void aNewVersionIsOfferedOnResumeAndRefusingStorageThenPointsToSettings() {
        // The new version is set before openApp, so the offer already appears on the first launch.
        JsonObject version = server.store().appConfig().getAsJsonObject("versionInfo");
        version.addProperty("versionCode", 14000048);
        version.addProperty("lastVersion", "14.0.35");
        Activity main = openApp();
        assertDialogShows("14.0.35");
        // The dialog is closed without updating, so the offer can come back.
        tap(dialogWith("14.0.35").findViewById(R.id.close_image));

        // From here the permission check reports storage as denied.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A pause and resume cycle runs the version check again, which leads to a storage request
        // that is refused next.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        denyPermissions(main);
        assertDialogShows("请到设置里打开存储权限，\n否则下载功能不能使用!");
    }
}
