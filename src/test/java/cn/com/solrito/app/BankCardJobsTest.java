/*
 * Robolectric tests for real-name verification and bank card handling. Each test signs in the same
 * PHONE, then checks both the screens and the stub server's store: a card's per-channel
 * verification flags, the user's verified state and realName, and the balance. Binding runs trade
 * password, then card form, then SMS code. A successful bind leaves 10000 fen in the balance,
 * which the add screen advertises as "100元". The bank picked decides the path: most confirm by
 * SMS, one is confirmed by a bank phone call and closes itself after about ten seconds with no
 * charge. The helpers at the end build the starting screens and the repeated input steps.
 */
package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.solrito.stub.Records;

/** real-name verification, adding, listing and deleting bank cards, the reserved phone. */
@RunWith(RobolectricTestRunner.class)
public class BankCardJobsTest extends AppTestSupport {

    private static final String PHONE = "13900001111";
    private static final String NAME = "张三丰";
    /**
     * NAME and ID are typed into the forms and stored with seeded cards; ID has the full 18
     * characters, while one test types only its first 14 to be refused.
     */
    private static final String ID = "110101199001011234";

    @Test
    public void realNameIsVerifiedBySettingTheTradePasswordAndBindingACardWithASmallCharge() {
        Activity id = openVerification();
        type(id, R.id.setdealpwd_edit, "trade1234");
        type(id, R.id.setdealpwd2_Edit, "trade1234");
        tap(id, R.id.setdeal_next);
        // The trade password reaches the server as soon as its step is confirmed, before any card
        // is bound.
        assertEquals("trade1234", server.store().user(PHONE).paymentPassword);

        fillCard(id, "工商银行", "6222021234567890123");
        tap(id, R.id.bindcard_next);
        assertShows(id, "银行卡绑定");
        // Until the SMS code is confirmed, no charge has been made and the user is not verified.
        assertEquals(0L, server.store().balance(PHONE));
        assertFalse(server.store().user(PHONE).verified);
        // lastSmsCode reads the code the server just sent, standing in for the user reading the
        // SMS.
        confirmSms(id, server.store().lastSmsCode(PHONE));

        assertDialogShows("绑卡成功!");
        tapInDialog("绑卡成功!", "确定");
        assertTrue(id.isFinishing());
        Records.Account user = server.store().user(PHONE);
        assertTrue(user.verified);
        assertEquals(NAME, user.realName);
        assertEquals(1, server.store().cards(PHONE).get(0).xianFengVerified);
        // The small charge leaves 10000 fen in the balance once the bind is confirmed.
        assertEquals(10000L, server.store().balance(PHONE));
    }

    @Test
    public void bindingThroughJytConfirmsTheChargeByItsOwnSmsAndPolling() {
        Activity id = verificationWithTradePassword();
        fillCard(id, "建设银行", "6217001234567890123");
        tap(id, R.id.bindcard_next);
        confirmSms(id, server.store().lastSmsCode(PHONE));

        assertDialogShows("绑卡成功!");
        assertEquals(1, server.store().cards(PHONE).get(0).jytVerified);
        assertEquals(10000L, server.store().balance(PHONE));
    }

    @Test
    public void bindingThroughYiLianIsConfirmedByTheBankAndClosesAfterTenSeconds() {
        Activity id = verificationWithTradePassword();
        fillCard(id, "农业银行", "6228481234567890123");
        tap(id, R.id.bindcard_next);

        // This path shows the phone-call notice instead of an SMS step; the user is verified at
        // once and the balance stays 0.
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("稍后您将接到银联95516来电的认证电话"));
        assertEquals(1, server.store().cards(PHONE).get(0).yiLianVerified);
        assertTrue(server.store().user(PHONE).verified);
        assertEquals(0L, server.store().balance(PHONE));
        // 10500 ms takes the clock past the ten-second close.
        pass(10500);
        assertTrue(id.isFinishing());
    }

    @Test
    public void bindingWithAShortIdOrAWrongSmsCodeIsRefused() {
        Activity id = verificationWithTradePassword();
        fillCard(id, "工商银行", "6222021234567890123");
        // A 14-character ID is refused with real_name3 before any card is stored; the full ID then
        // passes, but the wrong code "000000" fails the bind.
        type(id, R.id.ID_numberedit, "11010119900101");
        tap(id, R.id.bindcard_next);
        assertShows(id, id.getString(R.string.real_name3));
        assertTrue(server.store().cards(PHONE).isEmpty());

        type(id, R.id.ID_numberedit, ID);
        tap(id, R.id.bindcard_next);
        confirmSms(id, "000000");
        assertDialogShows("绑卡失败!");
        assertFalse(server.store().user(PHONE).verified);
        assertEquals(0L, server.store().balance(PHONE));
    }

    @Test
    public void aSecondCardIsAddedFromMyCardsWithTheSmallChargeConfirmedBySms() {
        Activity cards = myCards();
        tap(cards, R.id.add_bankcard);
        // The start request is peeked before next() takes the add screen, so its result can be
        // handed back at the end of the test.
        Intent request = shadowOf(cards).peekNextStartedActivityForResult().intent;
        Activity add = next(cards, AddBankCardActivity.class);
        assertTrue(texts(add).toString().contains("100元"));
        pickCard(add, "中国银行", "6013821234567890123");
        tap(add, R.id.bindcard_next);
        confirmSms(add, server.store().lastSmsCode(PHONE));

        assertDialogShows("绑卡成功!");
        tapInDialog("绑卡成功!", "确定");
        assertTrue(add.isFinishing());
        assertEquals(2, server.store().cards(PHONE).size());
        assertEquals(1, server.store().cards(PHONE).get(1).xianFengVerified);
        assertEquals(10000L, server.store().balance(PHONE));
        // Gives the add screen's result code and intent back to the cards screen, which then lists
        // the new card.
        shadowOf(cards).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        settle();
        assertShows(cards, "中国银行");
    }

    @Test
    public void aCardThatFailedVerificationIsVerifiedAgainFromMyCards() {
        server.store().addUser(PHONE, "pass1234");
        // jytVerified = -1 marks the seeded card as failed, so tapping it offers "重新认证" instead of
        // its details.
        server.store().addCard(PHONE, "6217001234567890123", "10060", NAME, ID).jytVerified = -1;
        Activity cards = myCards();
        tapIn(cards, "建设银行");
        assertDialogShows("该银行卡未认证");
        tapInDialog("该银行卡未认证", "重新认证");
        Activity add = next(cards, AddBankCardActivity.class);
        assertShows(add, "建设银行");
        tap(add, R.id.bindcard_next);
        confirmSms(add, server.store().lastSmsCode(PHONE));

        assertDialogShows("绑卡成功!");
        assertEquals(1, server.store().cards(PHONE).get(0).jytVerified);
        assertEquals(10000L, server.store().balance(PHONE));
    }

    @Test
    public void addingACardWithTooFewDigitsIsRefused() {
        Activity cards = myCards();
        tap(cards, R.id.add_bankcard);
        Activity add = next(cards, AddBankCardActivity.class);
        // Eleven digits are refused with bank_msg3; the store keeps only the card that myCards
        // seeded, and no charge is made.
        pickCard(add, "中国银行", "60138212345");
        tap(add, R.id.bindcard_next);
        assertShows(add, add.getString(R.string.bank_msg3));
        assertEquals(1, server.store().cards(PHONE).size());
        assertEquals(0L, server.store().balance(PHONE));
    }

    @Test
    public void myCardsShowTheCardLimitsAndACardIsDeleted() {
        // The extra arguments come in pairs of card number and channel code, giving a second card
        // next to the default one.
        Activity cards = myCards("6217001234567890123", "10060");
        assertShows(cards, "工商银行");
        assertShows(cards, "建设银行");
        tapIn(cards, "工商银行");
        Activity details = next(cards, MyBankCardDetailsActivity.class);
        assertShows(details, "单笔50000元，单日200000元");

        tapIn(details, "删除");
        assertDialogShows("您确定要删除吗");
        tapInDialog("您确定要删除吗", "确定");
        assertTrue(details.isFinishing());
        assertEquals(1, server.store().cards(PHONE).size());
        // The card left has bankCode "ccb", so the deleted one was the default card seeded first.
        assertEquals("ccb", server.store().cards(PHONE).get(0).bankCode);
        Activity again = launch(MyBankCardActivity.class);
        assertFalse(texts(again).contains("工商银行"));
        assertShows(again, "建设银行");
    }

    @Test
    public void aCardStillBeingVerifiedCannotBeOpened() {
        Activity cards = myCards("6217001234567890123", "10060");
        // jytVerified = 0 marks the card as still being verified; the screen is launched again so
        // that it reloads the cards with this flag.
        server.store().cards(PHONE).get(1).jytVerified = 0;
        cards = launch(MyBankCardActivity.class);
        tapIn(cards, "建设银行");
        assertShows(cards, "认证中的银行卡无法修改");
        // next returns null here because tapping the card started no screen.
        assertEquals(null, next(cards, MyBankCardDetailsActivity.class));
        assertEquals(2, server.store().cards(PHONE).size());
    }

    @Test
    public void reservedPhoneIsTypedAndTheSmsCountdownRuns() {
        Activity modify = modifyPhone();
        type(modify, R.id.modifyphone_Edit, "13911112222");
        tap(modify, R.id.modifyphone_next);
        // After two seconds the countdown reads 57 seconds, and the card's stored phone is still
        // PHONE because no code has been confirmed.
        pass(2000);
        assertShows(modify, "已经发送57秒");
        assertEquals(PHONE, server.store().cards(PHONE).get(0).cellphone);
    }

    @Test
    public void reservedPhoneInAWrongFormatIsRefused() {
        Activity modify = modifyPhone();
        type(modify, R.id.modifyphone_Edit, "1391111");
        tap(modify, R.id.modifyphone_next);
        assertShows(modify, modify.getString(R.string.msg_phone_illegal));
        // A missing verifyfinish view shows that the confirmation step was never reached.
        assertEquals(null, modify.findViewById(R.id.verifyfinish));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * A verified user with a trade password and an ICBC card (plus the given card and channel
     * pairs), logged in; opens "my bank cards" from the account tab.
     */
    private Activity myCards(String... more) {
        // The user is added only if absent, so a test can seed the user and a card first and still
        // use this helper.
        if (server.store().user(PHONE) == null) {
            server.store().addUser(PHONE, "pass1234");
        }
        server.store().addCard(PHONE, "6222021234567890123", "10030", NAME, ID);
        // more is read two at a time; an odd count would index past its end and throw.
        for (int i = 0; i < more.length; i += 2) {
            server.store().addCard(PHONE, more[i], more[i + 1], NAME, ID);
        }
        server.store().user(PHONE).paymentPassword = "trade1234";
        // logIn rather than signIn, because the user already exists in the store.
        logIn(PHONE, "pass1234");
        return openFromAccountTab(R.id.bcLayout, MyBankCardActivity.class);
    }

    private Activity modifyPhone() {
        Activity cards = myCards();
        tapIn(cards, "工商银行");
        Activity details = next(cards, MyBankCardDetailsActivity.class);
        tap(details, R.id.one_bankcarddetail);
        // The reserved phone entry lives in a dialog opened by tapping the card detail, so it is
        // looked up there.
        tap(dialogHaving(R.id.modify_Reservephone).findViewById(R.id.modify_Reservephone));
        return next(details, ModifyPhoneActivity.class);
    }

    /** Signs in an unverified user and opens real-name verification from the settings row. */
    private Activity openVerification() {
        signIn(PHONE, "pass1234");
        Activity settings = launch(AccountSettingActivity.class);
        tap(settings, R.id.account_bindid);
        return next(settings, IdverificationActivity.class);
    }

    private Activity verificationWithTradePassword() {
        Activity id = openVerification();
        type(id, R.id.setdealpwd_edit, "trade1234");
        type(id, R.id.setdealpwd2_Edit, "trade1234");
        tap(id, R.id.setdeal_next);
        return id;
    }

    private void fillCard(Activity id, String bank, String cardNo) {
        type(id, R.id.realname_edit, NAME);
        type(id, R.id.ID_numberedit, ID);
        pickCard(id, bank, cardNo);
    }

    /** Picks the bank from its list and types the card number and the reserved phone. */
    private void pickCard(Activity screen, String bank, String cardNo) {
        tap(screen, R.id.select_bank_textview);
        pickFromList(screen, bank);
        type(screen, R.id.bank_cardnumber, cardNo);
        type(screen, R.id.bankcard_phone, PHONE);
    }

    /** Types the SMS code on the card confirmation step, confirms it and lets a second pass. */
    private static void confirmSms(Activity screen, String code) {
        // Used on both the verification screen and the add-card screen; both use the same ids for
        // the code field and the finish button.
        type(screen, R.id.bankverifymessagekcode_edit, code);
        tap(screen, R.id.verifyfinish);
        pass(1000);
    }
}
