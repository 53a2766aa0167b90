package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.solrito.stub.Records;

/** J49-J51: invite friends, the partner programme and member privileges. */
@RunWith(RobolectricTestRunner.class)
public class InviteJobsTest extends AppTestSupport {

    private static final String PHONE = "13800000049";
    private static final String FRIEND = "13900000049";

    /** A friend who registered with this user's invite code. */
    private void invitedFriend() {
        server.store().addUser(FRIEND, "abc12345").inviteBy = server.store().user(PHONE).userIdentifier;
    }

    /** A partner of the given level (SVIP or not) with one invited friend, logged in. */
    private void partner(int levelNumber, boolean svip) {
        Records.Partner level = new Records.Partner();
        level.level = levelNumber;
        level.isSVIP = svip;
        server.store().addUser(PHONE, "abc12345").partnerLevel = level;
        logIn(PHONE, "abc12345");
        invitedFriend();
    }

    @Test
    public void j49UserSeesInviteCodeAndCountCopiesCodeAndOpensInvitedList() {
        signIn(PHONE, "abc12345");
        invitedFriend();
        Activity invite = next(pressOnHome(R.id.image_home5));
        assertTrue(invite instanceof InviteFriendsActivity);
        String code = server.store().user(PHONE).inviteFor;
        assertTrue(texts(invite).contains(code));
        assertTrue(texts(invite).contains("1"));

        tap(invite, R.id.copy_image);
        assertTrue(toastShown(invite, "已复制"));
        android.content.ClipboardManager clip = (android.content.ClipboardManager) invite.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getText().toString());

        tap(invite, R.id.detail_frame);
        tapText(invite, "邀请名单");
        pass(500);
        // The pager's smooth scroll steps on each drawn frame, which the test host doesn't draw: step it.
        android.view.View pager = invite.findViewById(R.id.product_viewpager);
        pager.computeScroll();
        pager.computeScroll();
        settle();
        assertTrue(texts(invite).toString(), texts(invite).contains("他邀请了0人"));
    }

    @Test
    public void j49GuestTappingInviteIsSentToLogin() {
        assertTrue(next(pressOnHome(R.id.image_home5)) instanceof LoginActivity);
    }

    @Test
    public void j50PartnerSeesProgrammeAndPartnerDetails() {
        partner(1, false);
        Activity partner = next(pressOnHome(R.id.image_home5));
        assertTrue(partner instanceof JYPartnerActivity);
        tap(partner, R.id.partnerDetailLayout);
        Activity details = next(partner);
        assertTrue(details instanceof PartnerDetailsActivity);
        assertTrue(texts(details).contains("好友人数：1人"));
        tap(partner, R.id.rewardRuleLayout);
        Activity rule = next(partner);
        assertTrue(rule instanceof JYPartnerRewardRule);
        assertTrue(texts(rule).contains("奖励规则"));
        tap(partner, R.id.rewardDetailLayout);
        Activity reward = next(partner);
        assertTrue(reward instanceof InvitedRewardDetailActivity);
        assertTrue(texts(reward).contains("奖励明细"));
    }

    @Test
    public void j50SvipPartnerSeesSvipDetails() {
        partner(2, true);
        Activity partner = next(pressOnHome(R.id.image_home5));
        tap(partner, R.id.partnerDetailLayout);
        Activity details = next(partner);
        assertTrue(details instanceof SVipPartnerDetailsActivity);
        assertTrue(texts(details).contains("好友人数：1人"));
        assertTrue(texts(details).contains("139****0049(邀请0人)"));
    }

    @Test
    public void j51VerifiedMemberOpensPrivileges() {
        signIn(PHONE, "abc12345");
        server.store().addCard(PHONE, "6222020200112233446", "10030", "王五", "110101199001011234");
        server.store().user(PHONE).paymentPassword = "123456";
        Activity main = openTab(2);
        tap(main, R.id.vipLayout);
        Activity privilege = next(main);
        assertTrue(privilege instanceof PrivilegeActivity);
        assertTrue(texts(privilege).contains("138****0049"));
        assertTrue(texts(privilege).contains("加息特权"));
    }

    @Test
    public void j51UnverifiedUserIsAskedToVerifyFirst() {
        signIn(PHONE, "abc12345");
        Activity main = openTab(2);
        tap(main, R.id.vipLayout);
        assertTrue(dialogTexts().contains("为了您的资金安全，请先完成以下设置"));
        assertEquals(null, next(main, PrivilegeActivity.class));
    }
}
