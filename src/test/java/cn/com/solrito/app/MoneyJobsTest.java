/*
 * Robolectric tests for recharging the wallet, withdrawing and redeeming the current product,
 * against the stub server. Screens take amounts in yuan while the store keeps balances in fen, so
 * every check multiplies by 100; for example, 500 yuan becomes 50000. fromAccountTab prepares a
 * verified user with a trade password and cards, logs in and opens an account-tab entry.
 * holdCurrentProduct and redemptionFrom prepare and open the redemption screen. Each money check
 * reads the store after the screen's flow, so it shows what the server did, not just what the
 * screen displays.
 */
package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** recharge the wallet from a card, withdraw it to a card, redeem the current product. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends AppTestSupport {

    private static final String PHONE = "13900002222";

    @Test
    public void walletIsRechargedFromTheCardAfterTradePasswordAndSmsCode() {
        // A zero balance means nothing is deposited first.
        Activity recharge = fromAccountTab(0, R.id.czLayout, RechargeActivity.class);
        assertShows(recharge, "工商银行");
        assertShows(recharge, "单笔50000元，单日200000元");
        type(recharge, R.id.recharge_numberEdit, "500");
        tap(recharge, R.id.recharge_btn);
        type(recharge, R.id.recharge_password, "trade1234");
        tap(recharge, R.id.recharge2_btn);
        // Nothing moves until the SMS code is confirmed.
        assertEquals(0L, server.store().balance(PHONE));
        // The code the server last sent to this phone.
        type(recharge, R.id.bankverifymessagekcode_edit, server.store().lastSmsCode(PHONE));
        tap(recharge, R.id.recharge_confirm);
        pass(1000);

        assertDialogShows("充值成功!");
        assertEquals(50000L, server.store().balance(PHONE));
        tapInDialog("充值成功!", "确定");
        // Tapping ok on the success dialog closes the recharge screen.
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void anotherCardIsPickedFromMyCardsAndRechargedThroughJyt() {
        // Extra cards are passed as pairs of card number and code.
        Activity recharge = fromAccountTab(0, R.id.czLayout, RechargeActivity.class, "6217001234567890123", "10060");
        tap(recharge, R.id.recharge_selectbank_layout);
        // Picks the second card from the list of the user's cards.
        pickFromList(recharge, "建设银行");
        // The limits shown follow the chosen card's bank.
        assertShows(recharge, "单笔50000元，单日100000元");
        rechargeWithSms(recharge, "1000");

        assertDialogShows("充值成功!");
        assertEquals(100000L, server.store().balance(PHONE));
        // The server records the payment against the picked card.
        assertEquals("6217001234567890123", server.store().payments(PHONE).get(0).bankCardNo);
    }

    @Test
    public void cardOfAZhifuCatBankIsRechargedThroughIt() {
        // Creating the user first makes fromAccountTab skip its default card, so this is the only
        // card.
        server.store().addUser(PHONE, "pass1234");
        server.store().addCard(PHONE, "6225881234567890123", "10030", "张三丰", "110101199001011234");
        Activity recharge = fromAccountTab(0, R.id.czLayout, RechargeActivity.class);
        assertShows(recharge, "招商银行");
        rechargeWithSms(recharge, "300");

        assertDialogShows("充值成功!");
        assertEquals(30000L, server.store().balance(PHONE));
        // The recorded channel differs from the code the card was added with.
        assertEquals("10050", server.store().payments(PHONE).get(0).channel);
    }

    @Test
    public void cardVerifiedThroughYiLianIsRechargedThroughIt() {
        server.store().addUser(PHONE, "pass1234");
        server.store().addCard(PHONE, "6228481234567890123", "10010", "张三丰", "110101199001011234");
        Activity recharge = fromAccountTab(0, R.id.czLayout, RechargeActivity.class);
        assertShows(recharge, "农业银行");
        rechargeWithSms(recharge, "200");

        assertDialogShows("充值成功!");
        assertEquals(20000L, server.store().balance(PHONE));
        assertEquals("10010", server.store().payments(PHONE).get(0).channel);
    }

    @Test
    public void rechargeBelowTheMinimumIsRefused() {
        Activity recharge = fromAccountTab(0, R.id.czLayout, RechargeActivity.class);
        type(recharge, R.id.recharge_numberEdit, "50");
        tap(recharge, R.id.recharge_btn);
        assertShows(recharge, "充值金额最低100元");
        // The refusal comes at step 1, so the password step is never built.
        assertEquals(null, recharge.findViewById(R.id.recharge2_btn));
        assertEquals(0L, server.store().balance(PHONE));
    }

    @Test
    public void smallWithdrawalIsConfirmedAndTheServerTakesItsFee() {
        // 100000 fen is a balance of 1000 yuan.
        Activity withdraw = fromAccountTab(100000, R.id.txLayout, WithdrawalsActivity.class);
        assertShows(withdraw, "工商银行");
        type(withdraw, R.id.withdrawals_numberEdit, "0.5");
        tap(withdraw, R.id.withdrawals_btn);
        // 0.5 yuan is under 1 yuan, so the fee warning appears and nothing is taken yet.
        assertDialogShows("你的提现不足1元，将收取2元手续费");
        assertEquals(100000L, server.store().balance(PHONE));
        tapInDialog("你的提现不足1元，将收取2元手续费", "确定");
        type(withdraw, R.id.recharge_password, "trade1234");
        tap(withdraw, R.id.recharge2_btn);

        assertDialogShows("提现申请成功，预计下一个工作日到账");
        // The 50 fen withdrawn plus a 200-fen fee leave 99750 fen.
        assertEquals(100000L - 50 - 200, server.store().balance(PHONE));
        tapInDialog("提现申请成功，预计下一个工作日到账", "确定");
        nextIs(withdraw, TransactionDetailsActivity.class);
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefused() {
        Activity withdraw = fromAccountTab(100000, R.id.txLayout, WithdrawalsActivity.class);
        // One fen over the 1000-yuan balance.
        type(withdraw, R.id.withdrawals_numberEdit, "1000.01");
        tap(withdraw, R.id.withdrawals_btn);
        assertShows(withdraw, "已经超出了您的钱包余额");
        assertEquals(null, withdraw.findViewById(R.id.recharge2_btn));
        assertEquals(100000L, server.store().balance(PHONE));
    }

    @Test
    public void currentProductIsRedeemedWithTheFeeTheServerComputes() {
        // Holds 60000 yuan of the current product.
        Activity redeem = redemption(6000000);
        type(redeem, R.id.money_edit, "60000");
        pass(1000);
        // bought today, so within T+1: 0.10 % of 60 000 yuan
        assertTrue(viewWithText(redeem.getWindow().getDecorView(), "申购T+1个工作日内的赎回收取0.10%的手续费（最低0.01元），之后的赎回免费") != null);
        // Bought today, so the fee is 0.10% of 60000 yuan, which is 60.00.
        assertShows(redeem, "赎回手续费：60.00");
        assertEquals(0L, server.store().balance(PHONE));
        tap(redeem, R.id.redemption_text);
        type(dialogHaving(R.id.trade_btn).findViewById(R.id.recharge_password), "trade1234");
        // While the server works on the request, the screen shows that it is busy.
        synchronized (server.store()) {
            dialogHaving(R.id.trade_btn).findViewById(R.id.trade_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertDialogShows(redeem.getString(R.string.loading));
        }
        settle();

        assertShows(redeem, "赎回成功，资金已转入钱包余额");
        // 6000000 fen minus the 6000-fen fee is 5994000 fen in the wallet.
        assertEquals(6000000L - 6000, server.store().balance(PHONE));
        // Redeeming the whole holding leaves nothing in the current product.
        assertEquals(0L, server.store().user(PHONE).jbyAmount);
        nextIs(redeem, TransactionDetailsActivity.class);
    }

    @Test
    public void redemptionRulesShowAfterTheCacheIsCleared() {
        holdCurrentProduct(6000000);
        Activity main = launch(MainActivity.class);
        // The cache is cleared from the More tab before redemption is opened.
        tapTab(main, 3);
        tap(main, R.id.clear_cache);
        tapDialog("确定");
        tapTab(main, 2);
        tap(main, R.id.yuemaoLayout);
        Activity redeem = redemptionFrom(next(main, AccountCurrentActivity.class));
        // The rule text sits below the fold, so the screen is scrolled to it first.
        scrollTo(viewWithText(redeem.getWindow().getDecorView(), "赎回资金实时到账钱包余额"));
        assertShows(redeem, "赎回资金实时到账钱包余额");
    }

    @Test
    public void redeemingBelowTheMinimumIsRefused() {
        Activity redeem = redemption(6000000);
        type(redeem, R.id.money_edit, "50");
        tap(redeem, R.id.redemption_text);
        assertShows(redeem, "最低赎回金额为100元");
        // A refused redemption leaves both the holding and the wallet unchanged.
        assertEquals(6000000L, server.store().user(PHONE).jbyAmount);
        assertEquals(0L, server.store().balance(PHONE));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * A verified user with trade password "trade1234", an ICBC card and the given balance (fen),
     * logged in; taps the given entry of the account tab and returns the screen it opens.
     */
    private <T extends Activity> T fromAccountTab(long balance, int entry, Class<T> type, String... more) {
        // The user and the default card are added only if the user is new, so a test that made its
        // own user keeps its own card.
        if (server.store().user(PHONE) == null) {
            server.store().addUser(PHONE, "pass1234");
            server.store().addCard(PHONE, "6222021234567890123", "10030", "张三丰", "110101199001011234");
        }
        // more is read in steps of two, as a card number followed by its code.
        for (int i = 0; i < more.length; i += 2) {
            server.store().addCard(PHONE, more[i], more[i + 1], "张三丰", "110101199001011234");
        }
        server.store().user(PHONE).paymentPassword = "trade1234";
        // Only a positive balance is deposited.
        if (balance > 0) {
            server.store().deposit(PHONE, balance);
        }
        logIn(PHONE, "pass1234");
        return openFromAccountTab(entry, type);
    }

    /** Recharges the amount on step 1 and confirms it with the trade password and the SMS code. */
    private void rechargeWithSms(Activity recharge, String amount) {
        type(recharge, R.id.recharge_numberEdit, amount);
        tap(recharge, R.id.recharge_btn);
        type(recharge, R.id.recharge_password, "trade1234");
        tap(recharge, R.id.recharge2_btn);
        type(recharge, R.id.bankverifymessagekcode_edit, server.store().lastSmsCode(PHONE));
        tap(recharge, R.id.recharge_confirm);
        pass(1000);
    }

    /** A user holding the given amount (fen) of the current product opens redemption from its account. */
    private Activity redemption(long amount) {
        holdCurrentProduct(amount);
        return redemptionFrom(openFromAccountTab(R.id.yuemaoLayout, AccountCurrentActivity.class));
    }

    private void holdCurrentProduct(long amount) {
        server.store().addUser(PHONE, "pass1234");
        server.store().addCard(PHONE, "6222021234567890123", "10030", "张三丰", "110101199001011234");
        server.store().user(PHONE).paymentPassword = "trade1234";
        server.store().deposit(PHONE, amount);
        // Passes no product id; the resulting holding is what the redemption tests read back as
        // jbyAmount.
        invest(PHONE, null, amount, "trade1234");
        logIn(PHONE, "pass1234");
    }

    private Activity redemptionFrom(Activity current) {
        // Lets the account screen load before its redeem entry is tapped.
        pass(500);
        tap(current, R.id.redemption_text);
        return next(current, RedemptionActivity.class);
    }
}
