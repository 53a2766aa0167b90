/*
 * Robolectric tests for the More tab (tab 3) and the information screens it opens: announcements,
 * campaign banners, help, feedback, about and rules pages, the hotline, cache clearing and the
 * version check. Each test takes its expected texts from the stub server's store, such as notices,
 * banners, question sets and commonConfig, so changes to the store's fixtures change what these
 * tests expect. ruleImage reads one field of a commonConfig rule image, and tapRow clicks a list
 * row found by its text.
 */
package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.JsonArray;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** announcements, campaign banners, help centre, feedback, information pages, More-tab utilities. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest extends AppTestSupport {

    @Test
    public void announcementsListTheServerNoticesAndMarkTheOneReadAsRead() {
        Activity main = openTab(3);
        press(main.findViewById(R.id.announcement_information_iamge));
        Activity list = next(main);
        // Titles come from the server's notices; the store's card-binding notice is not among the
        // ones listed.
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("平台系统升级公告") && shown.contains("春节期间提现到账说明"));
        assertFalse(shown.contains("银行卡绑定说明"));
        // Both listed notices start unread.
        assertEquals(2, Collections.frequency(shown, "未读"));

        tapText(list, "平台系统升级公告");
        Activity detail = next(list);
        assertShows(detail, "为提供更好的服务，平台将于本周日凌晨2:00-4:00进行系统升级，期间暂停充值与提现。");
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // The list refreshes its read marks from onActivityResult, so the result is delivered by
        // hand. Even RESULT_CANCELED is enough for the list to update.
        shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(1, Collections.frequency(texts(list), "未读"));
    }

    @Test
    public void campaignBannersListTheServerBannersAndOpenOneAsAWebPage() {
        Activity main = openTab(3);
        press(main.findViewById(R.id.activity_image));
        Activity list = next(main);
        assertShows(list, "新手专享 首投送5.8元");

        tapText(list, "邀请好友 共享奖励");
        Activity page = nextIs(list, BannerDetailActivity.class);
        assertShows(page, "邀请好友 共享奖励");
        // The web view loads the banner's page under the server's base URL.
        assertEquals(server.baseUrl() + "/files/activity/invite.html",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void helpCentreShowsTheQuestionSetsAsTabsAndOpensAnAnswer() {
        Activity main = openTab(3);
        tap(main, R.id.help_center_layout);
        Activity help = next(main);
        List<String> shown = texts(help);
        assertTrue(shown.toString(), shown.contains("注册与登录") && shown.contains("充值与提现"));
        // The first question of the first question set and the first line of its answer, as the
        // store holds them.
        String question = server.store().questions().get(0).getAsJsonObject()
                .getAsJsonArray("questions").get(0).getAsJsonObject().get("question").getAsString();
        String answer = server.store().questions().get(0).getAsJsonObject()
                .getAsJsonArray("questions").get(0).getAsJsonObject().getAsJsonArray("answer").get(0).getAsString();
        // Answers stay hidden until their question's row is clicked.
        assertFalse(texts(help).contains(answer));
        tapRow(help, question);
        assertShows(help, answer);
    }

    @Test
    public void feedbackIsSentToTheServerAndThanked() {
        Activity main = openTab(3);
        tap(main, R.id.feedback_layout);
        Activity feedback = next(main);
        type(feedback, R.id.userAdvice, "希望增加夜间模式");
        type(feedback, R.id.contactWay, "13800001111");
        tap(feedback, R.id.submit);

        assertShows(feedback, "用户信息已反馈");
        // After the thank-you message the feedback screen closes itself.
        assertTrue(feedback.isFinishing());
        assertEquals(1, server.store().feedback().size());
        assertEquals("希望增加夜间模式", server.store().feedback().get(0).get("userAdvice").getAsString());
        assertEquals("13800001111", server.store().feedback().get(0).get("contactWay").getAsString());
    }

    @Test
    public void feedbackNeedsContentAndAContact() {
        // Launched directly, with no login.
        Activity feedback = launch(FeedbackActivity.class);
        type(feedback, R.id.contactWay, "13800001111");
        tap(feedback, R.id.submit);
        // Empty content is refused, and the contact field is not checked at this point.
        assertShows(feedback, "内容不能为空");

        type(feedback, R.id.userAdvice, "希望增加夜间模式");
        // A contact of a single space is refused as missing.
        type(feedback, R.id.contactWay, " ");
        tap(feedback, R.id.submit);
        assertShows(feedback, "请输入联系方式");
        assertFalse(feedback.isFinishing());
        // A refused form sends nothing to the server.
        assertTrue(server.store().feedback().isEmpty());
    }

    @Test
    public void informationPagesShowTheConfiguredRuleImages() {
        Activity main = openTab(3);
        tap(main, R.id.about_us_layout);
        Activity about = next(main);
        assertShows(about, "关于我们");
        // The about page passes the imgUrl of the 4th rule image, index 3, in its query.
        assertTrue(shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("?imgUrl=" + ruleImage(3, "imgUrl")));

        press(main.findViewById(R.id.Safety_image));
        Activity safety = next(main);
        assertShows(safety, "安全保障");
    }

    @Test
    public void withdrawalRulesShowTheConfiguredText() {
        // A user with a card and a trade password, logged in, so that the withdrawal screen opens.
        server.store().addUser("13800004444", "pass1234");
        server.store().addCard("13800004444", "6222021234567890123", "10030", "张三丰", "110101199001011234");
        server.store().user("13800004444").paymentPassword = "trade1234";
        logIn("13800004444", "pass1234");
        Activity main = openTab(2);
        tap(main, R.id.txLayout);
        Activity withdraw = next(main, WithdrawalsActivity.class);
        tapText(withdraw, "提现规则");
        Activity rules = next(withdraw);
        // The rules screen shows commonConfig's withdrawRule text as it is.
        assertShows(rules, server.store().commonConfig().get("withdrawRule").getAsString());
    }

    @Test
    public void moreTabRatesCallsClearsTheCacheAndChecksTheVersion() {
        Activity main = openTab(3);
        assertEquals("14.0.34", text(main, R.id.versionName));

        tap(main, R.id.scope);
        // Rating the app starts an intent with a market: URI.
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());

        tap(main, R.id.clear_cache);
        assertDialogShows("是否清理应用缓存？");
        tapDialog("确定");
        assertShows(main, "清理成功！");
        // After clearing, the cache size reads zero.
        assertEquals("0.00M", text(main, R.id.cacheText));

        tap(main, R.id.Customer_service);
        assertDialogShows("客服热线\n400-000-0000");
        tapDialog("拨打");
        // The call starts only after the phone permission is granted.
        allowPermissions(main);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        tap(main, R.id.version_update_layout);
        // With no newer version on the server, the check shows a toast.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreTabShowsAConfiguredPictureInItsOwnSlot() {
        JsonArray pictures = new JsonArray();
        pictures.add(server.baseUrl() + "/img/icon1.png");
        // Configured pictures take the More tab's image slots; a single picture fills only the
        // campaign slot.
        server.store().commonConfig().add("more", pictures);
        Activity main = openTab(3);
        // Gives the picture time to download and be set.
        pass(1000);
        ImageView activity = (ImageView) main.findViewById(R.id.activity_image);
        ImageView safety = (ImageView) main.findViewById(R.id.Safety_image);
        assertTrue(activity.getDrawable() != null && shadowOf(activity.getDrawable()).getCreatedFromResId() != R.mipmap.activity_icon);
        // The safety slot keeps its built-in icon.
        assertEquals(R.mipmap.security_icon, shadowOf(safety.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void callingTheHotlineWithoutThePhonePermissionPointsToSettings() {
        Activity main = openTab(3);
        tap(main, R.id.Customer_service);
        tapDialog("拨打");
        // Tapping call asks for CALL_PHONE first; denying it leads to the dialog pointing to
        // settings.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        denyPermissions(main);
        assertDialogShows("请到设置里打开应用的电话权限!");
    }

    private String ruleImage(int index, String field) {
        return server.store().commonConfig().getAsJsonArray("ruleImages").get(index).getAsJsonObject().get(field).getAsString();
    }

    /** Taps the row of a list view that shows the given text. */
    private static void tapRow(Activity activity, String text) {
        View row = viewWithText(activity.getWindow().getDecorView(), text);
        // Climbs to the row, the child of the AdapterView, because performItemClick needs that
        // view and its position.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Gives the item's action, such as showing the answer, time to complete.
        pass(1000);
    }
}
