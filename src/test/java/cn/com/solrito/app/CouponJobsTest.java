/*
 * Drives the account tab's coupon and red-packet screens, the home menu's exchange-code dialog and
 * share page, and the floating festival entry through the UI, then checks both the screens and the
 * server's store. Each test signs a user in (or adds one), seeds the store with coupons, cards or
 * an invested amount, and walks the activities with the inherited helpers. It then asserts on
 * toasts, dialogs and stored state. coupon reads a stored coupon back, and couponDetail opens one
 * coupon's detail page. tapFloating and homeThenLogIn serve the two festival tests, which need the
 * floating entry showing on the home tab after login.
 */
package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.solrito.app.bean.events.WeChatEvent;
import cn.com.solrito.stub.Records;

/** coupons, red packets, exchange codes, share gifts and the festival campaign. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest extends AppTestSupport {

    private static final String PHONE = "13800000044";
    /**
     * Coupon JSON for the store. The amount is in fen, so 500000 shows as "5,000.00元", and dueDays
     * 10 is the limit the expiry test steps past with advanceDays(11).
     */
    private static final String TRY_GOLD = "{\"type\": 10, \"amount\": 500000, \"rates\": 800, \"effectDuration\": 3,"
            + " \"title\": \"5000元体验金\", \"typeDescription\": \"体验金\", \"info\": {\"dueDays\": 10}}";

    /**
     * Reads the coupon back from the store by its identifier, so assertions see its state after
     * the app's request; the test fails when no stored coupon has that id.
     */
    private Records.Coupon coupon(String id) {
        for (Records.Coupon c : server.store().coupons(PHONE)) {
            if (c.couponIdentifier.equals(id)) {
                return c;
            }
        }
        throw new AssertionError("no coupon " + id);
    }

    /**
     * Walks from the account tab to the coupon list and then to the coupon with the given title.
     * The list must first report two coupons before the title is tapped.
     */
    private Activity couponDetail(String title) {
        Activity main = openTab(2);
        tap(main, R.id.kjLayout);
        Activity list = nextIs(main, MyCouponListActivity.class);
        assertShows(list, "你有2张礼券");
        tapText(list, title);
        return next(list);
    }

    @Test
    public void userOpensCouponsFromAccountTabAndStartsTrialGold() {
        signIn(PHONE, "abc12345");
        Records.Coupon gold = server.store().addCoupon(PHONE, TRY_GOLD);
        Activity detail = couponDetail("5000元体验金");
        assertIs(CouponDetailsActivity.class, detail);
        assertShows(detail, "5,000.00元");

        tap(detail, R.id.use_btn);
        assertTrue(toastShown(detail, "使用成功"));
        assertTrue(detail.isFinishing());
        // The stored coupon is expected to have status 4 after a successful use.
        assertEquals(4, coupon(gold.couponIdentifier).status);
    }

    @Test
    public void couponThatExpiredMeanwhileIsRefusedWithServersMessage() {
        signIn(PHONE, "abc12345");
        Records.Coupon gold = server.store().addCoupon(PHONE, TRY_GOLD);
        Activity detail = couponDetail("5000元体验金");
        // Time moves on only after the detail page is open, so the page still offers the button
        // and only the server can refuse it: 11 days is one day past dueDays 10.
        server.store().advanceDays(11);

        tap(detail, R.id.use_btn);
        assertTrue(texts(detail).toString(), toastShown(detail, "该卡券已过期"));
        // The refused coupon ends at status 3, unlike the 4 after a successful use.
        assertEquals(3, coupon(gold.couponIdentifier).status);
    }

    @Test
    public void verifiedUserCashesRedPacketIntoWallet() {
        signIn(PHONE, "abc12345");
        // This user has a bound card; unverifiedUserIsAskedToBindCardFirst has none and is stopped
        // before cashing.
        server.store().addCard(PHONE, "6222020200112233446", "10030", "王五", "110101199001011234");
        Activity main = openTab(2);
        tap(main, R.id.rpLayout);
        Activity list = nextIs(main, MyRedPacketsActivity.class);
        assertShows(list, "你有1个红包");
        tapText(list, "迎新红包");
        Activity detail = nextIs(list, RedPacketsDetailsActivity.class);

        tap(detail, R.id.use_btn);
        assertTrue(toastShown(detail, "使用成功"));
        // The red packet's 500 fen lands in the wallet balance.
        assertEquals(500, server.store().balance(PHONE));
    }

    @Test
    public void unverifiedUserIsAskedToBindCardFirst() {
        signIn(PHONE, "abc12345");
        Activity main = openTab(2);
        tap(main, R.id.rpLayout);
        Activity list = next(main);
        tapText(list, "迎新红包");
        assertDialogShows("完成绑卡认证,即可领取红包哦");
        tapDialog("去绑卡");
        nextIs(list, IdverificationActivity.class);
        // Nothing reaches the balance when the user is sent to verification instead.
        assertEquals(0, server.store().balance(PHONE));
    }

    @Test
    public void userRedeemsExchangeCodeFromHomeMenu() {
        signIn(PHONE, "abc12345");
        Activity main = pressOnHome(R.id.image_home6);
        android.app.Dialog dialog = dialogWith("立即兑换");
        type(dialog.findViewById(R.id.et_conversion_code), "welcome2017");
        tap(dialog.findViewById(R.id.txt_convert));
        assertTrue(toastShown(main, "兑换成功"));
        // The redeemed code's gift comes first in the store's coupon list.
        assertEquals("兑换码红包", server.store().coupons(PHONE).get(0).title);
    }

    @Test
    public void shortOrEmptyCodeIsRefusedBeforeAnyRequest() {
        signIn(PHONE, "abc12345");
        Activity main = pressOnHome(R.id.image_home6);
        android.app.Dialog dialog = dialogWith("立即兑换");
        // The first tap is made with the field empty, then a three-character code is tried; both
        // are refused in the app.
        tap(dialog.findViewById(R.id.txt_convert));
        assertTrue(toastShown(main, "请输入兑换码"));
        type(dialog.findViewById(R.id.et_conversion_code), "ab1");
        tap(dialog.findViewById(R.id.txt_convert));
        assertTrue(toastShown(main, "兑换码格式不正确"));
        // The count stays at the user's starting two, so neither tap redeemed anything at the
        // server.
        assertEquals(2, server.store().coupons(PHONE).size());
    }

    @Test
    public void userSharesToWeChatAndGetsShareRedPacket() {
        signIn(PHONE, "abc12345");
        Activity share = nextIs(pressOnHome(R.id.image_home7), ShareActivity.class);
        tap(share, R.id.share_btn);
        // WeChat answers the share as done (the WeChat app is a device outside the test).
        EventBus.getDefault().post(new WeChatEvent());
        // settle lets the event's handling and its request finish before the started activity is
        // checked.
        settle();
        startedIs(share, MyRedPacketsActivity.class);
        assertEquals("分享红包", server.store().coupons(PHONE).get(0).title);
    }

    @Test
    public void shareWithoutWeChatInstalledSaysSoAndGivesNoGift() {
        signIn(PHONE, "abc12345");
        Activity share = next(pressOnHome(R.id.image_home7));
        tap(share, R.id.share_btn);
        assertTrue(toastShown(share, "微信未安装"));
        // With no WeChat app on the device the share ends at the toast, and the coupon count stays
        // at two.
        assertEquals(2, server.store().coupons(PHONE).size());
    }

    /** A finger tap on the home screen's floating red-packet entry (a drag layout takes its touches). */
    private static void tapFloating(Activity main) {
        android.view.View entry = main.findViewById(R.id.send_redpackage);
        // The drag layout is the entry's grandparent; the touches go to it so that it decides
        // whether the gesture is a tap.
        android.view.View drag = (android.view.View) entry.getParent().getParent();
        int[] at = new int[2];
        int[] base = new int[2];
        entry.getLocationInWindow(at);
        drag.getLocationInWindow(base);
        // The coordinates are relative to the drag layout: the entry's window position minus the
        // layout's, plus half the entry's size, which gives the entry's centre.
        float x = at[0] - base[0] + entry.getWidth() / 2f;
        float y = at[1] - base[1] + entry.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // Reset before the tap so that an earlier click time held in this shared field can't count
        // against this tap.
        cn.com.solrito.app.net.CommonUtils.lastClickTime = 0;
        // Down and up at the same point 50 ms apart, with no move between them, so the gesture
        // reads as a tap rather than a drag.
        drag.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        drag.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        pass(1000);
    }

    /** The user opens the app on the home tab and logs in from there, as the campaign entry shows on login. */
    private static Activity homeThenLogIn() {
        Activity main = openTab(0);
        logIn(PHONE, "abc12345");
        // pass(500) lets the login requests return, so the entry's visibility is set before
        // callers check it.
        pass(500);
        return main;
    }

    @Test
    public void userWithEnoughInvestedSendsFestivalRedPacket() {
        // A jbyAmount of 20000 sets this user's invested amount; the next test leaves it unset and
        // is turned away.
        server.store().addUser(PHONE, "abc12345").jbyAmount = 20000;
        Activity main = homeThenLogIn();
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.redPacketLayout).getVisibility());
        tapFloating(main);
        assertDialogShows("活动期间每天可发送一次红包\n\n红包领取后直接转入钱包余额");
        tapDialog("分享红包");
        assertDialogShows("红包已发出，快去微信分享给好友吧！");
        // Sending is recorded against today's date, in line with the once-a-day rule the dialog
        // states.
        assertEquals(java.time.LocalDate.now().toString(), server.store().user(PHONE).redPacketDay);
    }

    @Test
    public void userBelowThresholdIsSentToInvestInstead() {
        server.store().addUser(PHONE, "abc12345");
        Activity main = homeThenLogIn();
        tapFloating(main);
        assertDialogShows("投资未满额");
        tapDialog("投资未满额");
        // The dialog's button moves the main pager to item 1, and no red-packet day is stored.
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_viewPage)).getCurrentItem());
        assertEquals(null, server.store().user(PHONE).redPacketDay);
    }
}
