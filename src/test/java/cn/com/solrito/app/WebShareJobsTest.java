/*
 * Exercises the JavaScript bridge that web screens expose, sharing from a banner page and from a
 * product, and Xiaomi push messages, all under Robolectric against the test server. Bridge actions
 * are triggered either through doContent with a JSON command, whose fun number picks the action,
 * or by method name on a separate thread through fromPage. Push messages are built by push and
 * delivered as broadcasts with the actions the push SDK uses. Clicked pushes are followed by
 * launching whatever screen the app's receiver started. bannerPage and bridge reach a page and its
 * bridge object, and imageShowing searches a view tree for an image by resource.
 */
package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import cn.com.solrito.common.http.JYMJavaScript;

/** web pages with the JavaScript bridge, sharing a page, push notifications. */
@RunWith(RobolectricTestRunner.class)
public class WebShareJobsTest extends AppTestSupport {

    @Test
    public void bannerPageBridgeGivesTheUserAndDrivesTheApp() throws Exception {
        signIn("13800002222", "abc12345");
        Activity main = openTab(3);
        Activity page = bannerPage(main);
        JYMJavaScript bridge = bridge(page);
        // The bridge hands the page a bearer token of 32 word characters and the signed-in phone
        // number.
        assertTrue(bridge.getAuthorization(), bridge.getAuthorization().matches("Bearer \\w{32}"));
        assertEquals("13800002222", bridge.getCellPhone());
        // A link to another site gets neither the user's token nor the phone number.
        WebView web = (WebView) page.findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/", null);
        assertNull(bridge.getAuthorization());
        assertNull(bridge.getCellPhone());

        // hideAction removes the share action from the page, and showAction brings it back.
        fromPage(bridge, "hideAction");
        assertFalse(texts(page).contains("分享"));
        fromPage(bridge, "showAction");
        assertShows(page, "分享");

        String group = server.baseUrl() + "/files/activity/group.html";
        // Command 10020 loads the given URL in the same WebView and keeps the page open.
        bridge.doContent("{\"fun\":10020,\"data\":{\"url\":\"" + group + "\"}}");
        settle();
        assertEquals(group, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertFalse(page.isFinishing());

        // Command 10002 closes the page and moves the tabs to page 1.
        bridge.doContent("{\"fun\":10002}");
        settle();
        assertTrue(page.isFinishing());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewPage)).getCurrentItem());
    }

    @Test
    public void pageRequestsTheAppCannotMeetAreRefusedWithAMessage() throws Exception {
        Activity main = openTab(3);
        Activity page = bannerPage(main);
        JYMJavaScript bridge = bridge(page);
        // Command 10014 here carries its data as a JSON string holding only a title and a url; the
        // app answers with the invalid-parameters toast, starts nothing and stays on the page.
        bridge.doContent("{\"fun\":10014,\"data\":\"{\\\"title\\\":\\\"邀请有礼\\\",\\\"url\\\":\\\"http://share.example/a\\\"}\"}");
        settle();
        assertTrue(toastShown(page, page.getString(R.string.invalid_sharing_parameters)));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertFalse(page.isFinishing());

        // With no user signed in, doLogin asks first, and only the confirm button opens
        // LoginActivity.
        fromPage(bridge, "doLogin");
        assertDialogShows("您还未登录，请先去登录");
        tapDialog("登录");
        nextIs(page, LoginActivity.class);

        WebView web = (WebView) page.findViewById(R.id.webview);
        // The contactsdialog scheme is caught by the page's WebViewClient and leads to a contacts
        // permission request, refused here.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "contactsdialog://pick");
        denyPermissions(page);
        assertDialogShows("请到设置里打开通讯录权限!");

        // Command 10005 also closes the page, and the tab bar still works after it.
        bridge.doContent("{\"fun\":10005}");
        settle();
        assertTrue(page.isFinishing());
        tapTab(main, 1);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewPage)).getCurrentItem());
    }

    @Test
    public void sharingABannerPageOffersThePlatformsLeftAndTellsWeChatIsMissing() {
        Activity page = bannerPage(openTab(3));
        // The share action opens a separate panel screen.
        tapText(page, "分享");
        Activity panel = next(page);
        assertTrue(texts(panel).contains("微信好友") && texts(panel).contains("微博") && texts(panel).contains("QQ"));
        // WeChat friends, Weibo and QQ are offered, while the WeChat moments entry is not.
        assertFalse(texts(panel).contains("朋友圈"));

        tap(panel, R.id.wechat_layout);
        // With no WeChat client in the test environment, the choice ends in a toast and closes the
        // panel.
        assertTrue(toastShown(panel, "微信未安装"));
        assertTrue(panel.isFinishing());
    }

    @Test
    public void sharingAProductGoesStraightToTheOnlyPlatformLeft() {
        Activity main = openTab(1);
        // The product row is found by its issue number, as listed on tab 1.
        tap(row(main, "第" + server.store().productRecord("R200001").issueNo + "期"));
        Activity detail = next(main, RegularProductDetailActivity.class);
        // The share menu image is found by its drawable resource rather than by an id.
        tap(imageShowing(detail.getWindow().getDecorView(), R.mipmap.ic_menu_share));
        Activity share = next(detail);
        // The share screen finishes at once with the WeChat toast.
        assertTrue(share.isFinishing());
        assertTrue(toastShown(share, "微信未安装"));
    }

    @Test
    public void arrivedPushIsBoundToTheUserAndListedUnderInformation() {
        signIn("13800002222", "abc12345");
        // Signing in sends the push registration id to the server, where it is stored as the
        // user's deviceId.
        assertEquals(MiPushClient.getRegId(RuntimeEnvironment.getApplication()), server.store().user("13800002222").deviceId);

        MiPushMessage message = push("新品上线", "新一期定期产品已上线");
        // The message rides in the key_message extra of the arrived action.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED").putExtra("key_message", message));
        settle();

        Activity main = openTab(3);
        press(main.findViewById(R.id.announcement_information_iamge));
        Activity list = next(main);
        tapText(list, "信息");
        // 500 ms lets the switch to the information tab begin before its scroll is completed
        // below.
        pass(500);
        // Robolectric draws no frames, so the pager's scroll to the tab is finished by hand.
        ((ViewPager) list.findViewById(R.id.product_viewpager)).computeScroll();
        assertShows(list, "新品上线");
        tapText(list, "新品上线");
        // Opening the listed item shows the push's description.
        assertTrue(texts(next(list)).contains("新一期定期产品已上线"));
    }

    @Test
    public void clickedPushOpensTheScreenItsTypeNames() throws Exception {
        signIn("13800002222", "abc12345");
        openApp();

        MiPushMessage web = push("活动", "点击查看");
        // pageType selects the screen: web opens BannerDetailActivity, titled by pageTitle.
        web.getExtra().put("pageType", "web");
        web.getExtra().put("pageUrl", server.baseUrl() + "/files/activity/newbie.html");
        web.getExtra().put("pageTitle", "新手专享");
        Activity page = click(web);
        assertIs(BannerDetailActivity.class, page);
        assertShows(page, "新手专享");

        MiPushMessage noShare = push("活动", "点击查看");
        // noShareWeb opens WebViewDetailActivity, whose bridge also withholds the token once
        // another site starts loading.
        noShare.getExtra().put("pageType", "noShareWeb");
        noShare.getExtra().put("pageUrl", server.baseUrl() + "/files/activity/group.html");
        Activity plain = click(noShare);
        assertIs(WebViewDetailActivity.class, plain);
        WebView plainWeb = (WebView) plain.findViewById(R.id.webview);
        shadowOf(plainWeb).getWebViewClient().onPageStarted(plainWeb, "https://elsewhere.example/", null);
        assertNull(bridge(plain).getAuthorization());
        fromPage(bridge(plain), "doLogin");
        assertDialogShows("您还未登录，请先去登录");

        // A push with no pageType opens the announcement detail, and back from it goes to the
        // tabs.
        Activity notice = click(push("系统通知", "周日凌晨系统升级"));
        assertIs(AnnouncementDetailActivity.class, notice);
        assertShows(notice, "周日凌晨系统升级");
        notice.onBackPressed();
        nextIs(notice, MainActivity.class);

        MiPushMessage product = push("新品", "新一期产品");
        // product goes through StartActivity, and 6000 ms is allowed before the tabs open on page
        // 1.
        product.getExtra().put("pageType", "product");
        Activity start = click(product);
        assertIs(StartActivity.class, start);
        pass(6000);
        Activity main = next(start);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewPage)).getCurrentItem());
    }

    @Test
    public void passThroughCommandReloadsTheHelpCentreQuestions() {
        Activity main = openTab(3);
        server.store().questions().get(0).getAsJsonObject().addProperty("title", "新手指南");
        MiPushMessage command = push(null, null);
        // A pass-through message carries a command in its content; asyncCommonQuestions makes the
        // app fetch the help questions again, so the title changed on the server shows in the help
        // centre.
        command.setPassThrough(1);
        command.setContent("asyncCommonQuestions");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_message", command));
        settle();

        tap(main, R.id.help_center_layout);
        assertTrue(texts(next(main)).contains("新手指南"));
    }

    private static MiPushMessage push(String title, String description) {
        MiPushMessage message = new MiPushMessage();
        // nanoTime keeps the ids of pushes built within one test distinct.
        message.setMessageId("M" + System.nanoTime());
        message.setTitle(title);
        message.setDescription(description);
        message.setContent("");
        return message;
    }

    /** The user taps the shown notification: the push SDK hands it to the app's receiver. */
    private static Activity click(MiPushMessage message) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("key_message", message));
        settle();
        // The broadcast only queues the start, so the queued intent is launched here to get the
        // screen.
        return launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Activity bannerPage(Activity main) {
        // The activity entry on the tab opens a list, and its invitation entry opens the banner
        // page.
        press(main.findViewById(R.id.activity_image));
        Activity list = next(main);
        tapText(list, "邀请好友 共享奖励");
        return next(list);
    }

    /** The shown image view under the given one that shows this drawable resource, or null. */
    private static View imageShowing(View view, int drawable) {
        if (view instanceof ImageView && view.isShown() && ((ImageView) view).getDrawable() != null
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable) {
            return view;
        }
        // The search is depth-first over children in index order and returns the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = imageShowing(((ViewGroup) view).getChildAt(i), drawable);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Calls the bridge method of the given name as the page's script does: on a thread of the
     * WebView's own, not the app's main one. What it throws there would end the app on a device.
     */
    private static void fromPage(final JYMJavaScript bridge, final String method) throws Exception {
        // A one-slot array carries the exception out of the anonymous thread, which cannot assign
        // a local variable.
        final Exception[] thrown = new Exception[1];
        Thread script = new Thread() {
            @Override
            public void run() {
                try {
                    // Looked up as a public no-argument method of the given name.
                    JYMJavaScript.class.getMethod(method).invoke(bridge);
                } catch (Exception e) {
                    thrown[0] = e;
                }
            }
        };
        script.start();
        // join waits for the call, so its exception can be rethrown here and its effects are in
        // place before settle.
        script.join();
        if (thrown[0] != null) {
            throw thrown[0];
        }
        // Runs the main-thread work the bridge posted from the script thread.
        settle();
    }

    /** The object the page's script reaches as "JYMJavaScriptInterface". */
    private static JYMJavaScript bridge(Activity page) {
        return (JYMJavaScript) shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("JYMJavaScriptInterface");
    }
}
