/*
 * Robolectric tests for inviting friends, the partner programme and member privileges. The home
 * entry image_home5 opens a different screen by user: a guest goes to login, a logged-in user to
 * the invite screen, and a user the store marks as a partner to the partner screen. Friends are
 * linked by setting their inviteBy to the user's userIdentifier, and every count and list the
 * screens show comes from those links. partner sets up the partner record, the login and one
 * invited friend in that order.
 */
package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.solrito.stub.Records;

/** invite friends, the partner programme and member privileges. */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest extends AppTestSupport {

    /**
     * PHONE is the inviting user and FRIEND the user they invited.
     */
    private static final String PHONE = "13800000049";
    private static final String FRIEND = "13900000049";

    /** A friend who registered with this user's invite code. */
    private void invitedFriend() {
        // This link is all that makes the server count FRIEND as this user's invitee.
        server.store().addUser(FRIEND, "abc12345").inviteBy = server.store().user(PHONE).userIdentifier;
    }

    /** A partner of the given level (SVIP or not) with one invited friend, logged in. */
    private void partner(int levelNumber, boolean svip) {
        Records.Partner level = new Records.Partner();
        level.level = levelNumber;
        level.isSVIP = svip;
        // The partner level is set before logIn, so the session starts as a partner.
        server.store().addUser(PHONE, "abc12345").partnerLevel = level;
        logIn(PHONE, "abc12345");
        invitedFriend();
    }

    @Test
    public void userSeesInviteCodeAndCountCopiesCodeAndOpensInvitedList() throws Exception {
        signIn(PHONE, "abc12345");
        invitedFriend();
        Activity invite = nextIs(pressOnHome(R.id.image_home5), InviteFriendsActivity.class);
        // The code shown, copied and put in the QR code is the user's inviteFor.
        String code = server.store().user(PHONE).inviteFor;
        assertShows(invite, code);
        // The invited count is 1, from the single friend.
        assertShows(invite, "1");

        tap(invite, R.id.copy_image);
        assertTrue(toastShown(invite, "已复制"));
        android.content.ClipboardManager clip = (android.content.ClipboardManager) invite.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getText().toString());

        // the QR code reads the invite page with the contract id and the code
        tap(invite, R.id.show_barcode);
        android.widget.ImageView qr = (android.widget.ImageView) dialogHaving(R.id.restart_preview).findViewById(R.id.restart_preview);
        android.graphics.Bitmap image = ((android.graphics.drawable.BitmapDrawable) qr.getDrawable()).getBitmap();
        // The bitmap's pixels go to the barcode reader. PURE_BARCODE suits an image that holds
        // only the code, with no other picture around it.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        com.google.zxing.BinaryBitmap scan = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        assertEquals(server.baseUrl() + "/files/activity/invite.html?contractId=1003&invitecode=" + code,
                new com.google.zxing.qrcode.QRCodeReader().decode(scan, java.util.Collections.singletonMap(
                        com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
        tap((android.view.View) qr.getParent());

        tap(invite, R.id.detail_frame);
        tapText(invite, "邀请名单");
        // Selecting the list tab starts a pager scroll.
        pass(500);
        // The pager's smooth scroll steps on each drawn frame, which the test host doesn't draw: step it.
        android.view.View pager = invite.findViewById(R.id.product_viewpager);
        pager.computeScroll();
        pager.computeScroll();
        settle();
        // The friend invited no one, so their row shows 0.
        assertShows(invite, "他邀请了0人");
    }

    @Test
    public void guestTappingInviteIsSentToLogin() {
        nextIs(pressOnHome(R.id.image_home5), LoginActivity.class);
    }

    @Test
    public void partnerSeesProgrammeAndPartnerDetails() {
        partner(1, false);
        // the friend invests 50 000 yuan, a friend of the friend 90 000 yuan
        server.store().addUser("13700000049", "abc12345").inviteBy = server.store().user(FRIEND).userIdentifier;
        for (String phone : new String[] {FRIEND, "13700000049"}) {
            // Amounts are in fen: 5000000 is 50000 yuan, and 9000000 is 90000 yuan.
            long amount = phone.equals(FRIEND) ? 5000000 : 9000000;
            server.store().user(phone).paymentPassword = "123456";
            server.store().deposit(phone, amount);
            invest(phone, "R200001", amount, "123456");
        }
        Activity partner = nextIs(pressOnHome(R.id.image_home5), JYPartnerActivity.class);
        // A partner who is not SVIP sees 奖励金 and not 累计返利; the SVIP test expects the opposite.
        assertTrue(texts(partner).toString(), texts(partner).contains("奖励金") && !texts(partner).contains("累计返利"));
        tap(partner, R.id.partnerDetailLayout);
        Activity details = nextIs(partner, PartnerDetailsActivity.class);
        assertShows(details, "好友人数：1人");
        assertTrue(texts(details).toString(), texts(details).containsAll(java.util.Arrays.asList("50%", "30%")));
        // All three entries are opened from the partner screen, not from the screens started
        // before them.
        tap(partner, R.id.rewardRuleLayout);
        Activity rule = nextIs(partner, JYPartnerRewardRule.class);
        assertShows(rule, "奖励规则");
        tap(partner, R.id.rewardDetailLayout);
        Activity reward = nextIs(partner, InvitedRewardDetailActivity.class);
        assertShows(reward, "奖励明细");
    }

    @Test
    public void svipPartnerSeesSvipDetails() {
        partner(2, true);
        Activity partner = next(pressOnHome(R.id.image_home5));
        assertTrue(texts(partner).toString(), texts(partner).contains("累计返利") && !texts(partner).contains("奖励金"));
        tap(partner, R.id.partnerDetailLayout);
        Activity details = nextIs(partner, SVipPartnerDetailsActivity.class);
        assertShows(details, "好友人数：1人");
        // The friend is shown with a masked phone and their own invite count of 0.
        assertShows(details, "139****0049(邀请0人)");
    }

    @Test
    public void verifiedMemberOpensPrivileges() {
        signIn(PHONE, "abc12345");
        // A card and a trade password make the user verified, which the privilege entry requires.
        server.store().addCard(PHONE, "6222020200112233446", "10030", "王五", "110101199001011234");
        server.store().user(PHONE).paymentPassword = "123456";
        Activity main = openTab(2);
        tap(main, R.id.vipLayout);
        Activity privilege = nextIs(main, PrivilegeActivity.class);
        assertShows(privilege, "138****0049");
        assertShows(privilege, "加息特权");
    }

    @Test
    public void unverifiedUserIsAskedToVerifyFirst() {
        signIn(PHONE, "abc12345");
        Activity main = openTab(2);
        tap(main, R.id.vipLayout);
        assertDialogShows("为了您的资金安全，请先完成以下设置");
        // The unverified user is shown the setup dialog, and no privilege screen starts.
        assertEquals(null, next(main, PrivilegeActivity.class));
    }
}
