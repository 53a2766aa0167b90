/*
 * Robolectric tests that drive the sign-in screens through the AppTestSupport helpers and check
 * the results in the stub server's Store. Each test first seeds users, cards, friendships or
 * configuration in the store. It then opens the app, taps or types, and asserts both what the
 * screens show and what the store recorded: sign counts, balance, friends and messages. Private
 * helpers build the shared starting points, such as a verified user with a mutual friend or the
 * add-friends screen, and return the activity the test continues from.
 */
package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.solrito.stub.Store;

/** daily sign-in, the sign-in centre with friends, monthly totals, adding friends, messages. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends AppTestSupport {

    /**
     * These phone numbers name the two accounts in the store. PHONE is the user who drives the
     * app, and FRIEND acts only through direct store calls.
     */
    private static final String PHONE = "13800000052";
    private static final String FRIEND = "13900000052";

    /**
     * Builds the one-field JSON body that the Store methods take here, for example {"inviteFor":
     * code}.
     */
    private static JsonObject body(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** The friend asks this user to be friends (by this user's invite code), as the friend's app would. */
    private void friendApplies() {
        // Calls the store directly with the friend's login token, so the application reaches PHONE
        // without any UI. Callers create PHONE first, because its invite code is read here.
        Store s = server.store();
        s.addFriendByInviteCode(s.login(FRIEND), body("inviteFor", s.user(PHONE).inviteFor));
    }

    private void verified() {
        // Gives PHONE a bank card with a holder name and ID number. The centre then treats the
        // user as verified: compare unverifiedUserIsAskedToVerifyBeforeFriends, where the user has
        // no card and sees the certification prompt.
        server.store().addCard(PHONE, "6222020200112233446", "10030", "王五", "110101199001011234");
    }

    private Activity signInCentre() {
        // The home menu's image_home8 entry opens SignInActivity, and the caller gets that
        // activity back, not the home screen.
        Activity centre = nextIs(pressOnHome(R.id.image_home8), SignInActivity.class);
        pass(1000);
        return centre;
    }

    @Test
    public void quickSignInFromHomeMenuPaysTodaysReward() {
        // The flag goes into the common configuration before sign-in. The sign-in centre tests
        // leave it unset.
        server.store().commonConfig().addProperty("switchVipMember", false);
        signIn(PHONE, "abc12345");
        pressOnHome(R.id.image_home8);
        assertDialogShows("赚钱啦~手气不错哦~");
        // One press records exactly one sign and a balance of 50, which the centre later shows as
        // 0.50元 for today's sign-in.
        assertEquals(1, server.store().user(PHONE).signs.size());
        assertEquals(50, server.store().balance(PHONE));
    }

    @Test
    public void userWhoSignedEarlierTodayIsTurnedAway() {
        server.store().commonConfig().addProperty("switchVipMember", false);
        signIn(PHONE, "abc12345");
        // Signs in on the server with PHONE's own token, as an earlier visit today would. The
        // press must then add nothing, so the count stays 1 and the balance stays 50 rather than
        // 100.
        server.store().sign(server.store().login(PHONE));
        pressOnHome(R.id.image_home8);
        assertDialogShows("已经签到过喽~明天再来吧!");
        assertEquals(1, server.store().user(PHONE).signs.size());
        assertEquals(50, server.store().balance(PHONE));
    }

    /** A verified user and the friend are friends both ways; opens the user's sign-in centre. */
    private Activity centreWithAFriend() {
        // addUser returns the new user, so its payment password is set in the same line. The card
        // added next completes the setup the centre checks.
        server.store().addUser(PHONE, "abc12345").paymentPassword = "123456";
        server.store().addUser(FRIEND, "abc12345");
        verified();
        logIn(PHONE, "abc12345");
        // Each side applies with the other's invite code, the friend first, and both applications
        // are made before the centre opens.
        friendApplies();
        Store s = server.store();
        s.addFriendByInviteCode(s.login(PHONE), body("inviteFor", s.user(FRIEND).inviteFor));
        return signInCentre();
    }

    @Test
    public void signInCentreSignsShowsFriendsAndOneKeyAsksThemForRewards() {
        Activity centre = centreWithAFriend();
        Store s = server.store();
        // The centre was only opened, yet today's reward reads 0.50元 and the store holds one sign,
        // so opening the centre signs the user in. Yesterday's and the total rewards stay at zero.
        assertShows(centre, "今日签到   0.50元   |   昨日奖励   0.00元   |   总奖励   0.00元");
        assertEquals(1, s.user(PHONE).signs.size());
        // One-key asks every listed friend at once. With a single friend the toast counts 1 and
        // the friend receives one message of type 1, the reward request; friend applications are
        // type 0.
        tap(centre, R.id.one_key_image);
        assertTrue(toastShown(centre, "一键处理成功，您向好友索要了1个奖励\n获得0.00元打赏"));
        assertEquals(1, s.messages(FRIEND).size());
        assertEquals(1, s.messages(FRIEND).get(0).type);
    }

    @Test
    public void friendsRowButtonTakesATapWhoseFingerMovesALittle() {
        Activity centre = centreWithAFriend();
        // Scrolling to the last row makes sure the friend's row, and its send_text button, is laid
        // out before it is looked up.
        ListView list = (ListView) centre.findViewById(R.id.recyler_view);
        list.setSelection(list.getCount() - 1);
        settle();
        View button = list.findViewById(R.id.send_text);
        int[] at = new int[2];
        int[] origin = new int[2];
        button.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Touch coordinates are relative to the list, so the list's window offset is subtracted
        // and half the button's size is added to hit its centre. A button at (300, 900) sized 100
        // by 40 in a list at (0, 200) gives (350, 720).
        float x = at[0] - origin[0] + button.getWidth() / 2f;
        float y = at[1] - origin[1] + button.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 100 ms later and 2 px to the right. The row button must still count
        // it as a tap and send one message to the friend.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + 2, y, 0));
        settle();
        assertEquals(1, server.store().messages(FRIEND).size());
    }

    @Test
    public void unverifiedUserIsAskedToVerifyBeforeFriends() {
        signIn(PHONE, "abc12345");
        Activity centre = signInCentre();
        // signIn alone adds no card, so the certification bar is visible and its link leads to the
        // setup dialog instead of any friend action.
        assertEquals(android.view.View.VISIBLE, centre.findViewById(R.id.certification_layout).getVisibility());
        tap(centre, R.id.certification_text);
        assertDialogShows("为了您的资金安全，请先完成以下设置");
        assertEquals(0, server.store().friends(PHONE).size());
    }

    private Activity monthTotals() {
        signIn(PHONE, "abc12345");
        Activity centre = signInCentre();
        tap(centre, R.id.sign_in_layout);
        // Tapping the centre's sign-in area opens the monthly totals.
        Activity totals = nextIs(centre, SignTotalAssetActivity.class);
        pass(500);
        return totals;
    }

    @Test
    public void pickingLastMonthShowsItsEmptyTotals() {
        Activity totals = monthTotals();
        // The month first shown includes the sign made when the centre opened, so it reads 0.50元.
        // The popup's second time entry switches to a month with no signs.
        assertShows(totals, "签到奖励 0.50元");
        tap(((ViewGroup) totals.findViewById(R.id.actionbar_actions)).getChildAt(0));
        // The picker is a PopupWindow, not a dialog, so it is fetched from the application's
        // shadow as the latest popup shown.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(picker.getContentView().findViewById(R.id.time2_text));
        assertShows(totals, "签到奖励 0.00元");
    }

    private Activity addFriends() {
        signIn(PHONE, "abc12345");
        // The user is verified with a card and a payment password but is not yet friends with
        // FRIEND, who exists only so an invite code can match.
        server.store().addCard(PHONE, "6222020200112233446", "10030", "王五", "110101199001011234");
        server.store().user(PHONE).paymentPassword = "pay12345";
        server.store().addUser(FRIEND, "abc12345");
        Activity centre = signInCentre();
        tap(centre, R.id.add_friends_image);
        Activity add = nextIs(centre, AddFriendsActivity.class);
        return add;
    }

    @Test
    public void userAddsFriendByTypedInviteCode() {
        Activity add = addFriends();
        // The friend's real invite code is typed, and the friend then holds one type-0 message,
        // the application.
        type(add, R.id.verification_et, server.store().user(FRIEND).inviteFor);
        tap(add, R.id.sure_text);
        assertTrue(texts(add).toString(), toastShown(add, "好友申请已发送"));
        assertEquals(0, server.store().messages(FRIEND).get(0).type);
    }

    @Test
    public void emptyInviteCodeIsRefused() {
        Activity add = addFriends();
        // Nothing is typed, so a toast asks for the code and no message reaches the friend.
        tap(add, R.id.sure_text);
        assertTrue(toastShown(add, "请输入好友邀请码！"));
        assertEquals(0, server.store().messages(FRIEND).size());
    }

    @Test
    public void userAddsFriendByScanningTheirQrCode() {
        Activity add = addFriends();
        // The first action-bar button leads, after two permission grants, to CaptureActivity
        // started for a result.
        tap(((ViewGroup) add.findViewById(R.id.actionbar_actions)).getChildAt(0));
        allowPermissions(add);
        allowPermissions(add);
        Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(cn.com.solrito.app.zxing.activity.CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The camera is a device: the test answers as the scanner would on reading the friend's code.
        shadowOf(add).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("content", server.store().user(FRIEND).inviteFor));
        // settle lets the result be handled before the toast and the friend's single message are
        // checked.
        settle();
        assertTrue(toastShown(add, "好友申请已发送"));
        assertEquals(1, server.store().messages(FRIEND).size());
    }

    private Activity messages() {
        signIn(PHONE, "abc12345");
        server.store().addUser(FRIEND, "abc12345");
        verified();
        friendApplies();
        // The friend's application is made before the centre opens, so the message list already
        // holds it and shows its greeting text.
        Activity centre = signInCentre();
        tap(centre, R.id.my_message_image);
        Activity messages = nextIs(centre, MyMessageActivity.class);
        pass(500);
        assertShows(messages, "我能成为您的好友么？");
        return messages;
    }

    @Test
    public void userAcceptsFriendApplication() {
        Activity messages = messages();
        tap(messages, R.id.yes_image);
        // Accepting puts FRIEND first in PHONE's friend list.
        assertTrue(toastShown(messages, "已添加为好友"));
        assertEquals(FRIEND, server.store().friends(PHONE).get(0));
    }

    @Test
    public void userRefusesFriendApplication() {
        Activity messages = messages();
        tap(messages, R.id.no_image);
        assertTrue(toastShown(messages, "已拒绝"));
        // Refusing adds no friend and also removes the application, which leaves PHONE with no
        // messages.
        assertEquals(0, server.store().friends(PHONE).size());
        assertEquals(0, server.store().messages(PHONE).size());
    }
}
