/*
 * Robolectric tests that drive the account tab and the screens it opens against the in-process
 * stub server, and compare what each screen shows with the amounts the server's store holds. Most
 * tests first seed a holder, then open tab 2 with openTabAlone and find an entry's view through
 * accountView. They tap it and take the started screen with nextIs. pass(500) gives a screen's
 * server requests time to answer before its text is read. Expected amounts are stored in fen and
 * run through fen, the app's own formatter, so the test compares them exactly as the screen would
 * display them.
 */
package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.solrito.app.fragments.AccountFragment;
import cn.com.solrito.common.util.NumberFormatter;
import cn.com.solrito.stub.Records.Account;
import cn.com.solrito.stub.Records.Coupon;
import cn.com.solrito.stub.Records.Order;

/** the account tab and the screens it leads to (wallet, assets, orders, history, rewards). */
@RunWith(RobolectricTestRunner.class)
public class AssetsJobsTest extends AppTestSupport {

    /**
     * Every test seeds and reads the store under this one number, so the store's user, orders and
     * coupons below all belong to it.
     */
    private static final String PHONE = "13800003333";

    /**
     * A verified user with a XianFeng card and trade password, 20 000 yuan put in, 3 000 yuan in a
     * regular product and 1 000 yuan in the current product (both placed at the server).
     */
    private void holder() {
        // The order matters: the account must exist before user(PHONE) is dereferenced, and the
        // card, trade password and deposit must be in place before invest, which is given that
        // same trade password.
        signIn(PHONE, "abc12345");
        server.store().addCard(PHONE, "6222020200112233446", "10030", "王五", "110101199001011234");
        server.store().user(PHONE).paymentPassword = "pay12345";
        // 2000000 fen is 20,000.00 yuan, the amount the history test later finds as "+20,000.00"
        // on the recharge page.
        server.store().deposit(PHONE, 2000000);
        // 300000 fen (3,000.00) goes into a regular product; as the first order it is what
        // orders(PHONE).get(0) returns in the tests below.
        invest(PHONE, "R200001", 300000, "pay12345");
        // A null product goes to the current holding; 100000 fen shows as "1,000.00" on the
        // account tab and the current account screen.
        invest(PHONE, null, 100000, "pay12345");
    }

    /** Taps the account tab's entry of the given id and brings up the screen it opened. */
    private Activity fromAccount(int id) {
        return fromAccount(id, Activity.class);
    }

    /** As fromAccount(id), asserting the screen is of the given class. */
    private Activity fromAccount(int id, Class<? extends Activity> type) {
        Activity main = openTabAlone(2);
        tap(accountView(main, id));
        // nextIs fails unless the started screen is of the given type; with Activity.class any
        // started screen is accepted.
        return nextIs(main, type);
    }

    /**
     * Looks the id up only inside the AccountFragment's view, so ids that may also exist elsewhere
     * in the main screen are not matched. If no such fragment is attached, it throws an
     * AssertionError that fails the test, instead of returning null.
     */
    private static View accountView(Activity main, int id) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountFragment) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no account tab");
    }

    /** The view of the transaction tab page at the given position. */
    private static View page(FragmentActivity activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Pages are told apart only by their "TRANSACTION_DETAIL_ARG" argument; the -1 default
            // keeps fragments without it from matching position 0.
            if (f.getArguments() != null && f.getArguments().getInt("TRANSACTION_DETAIL_ARG", -1) == position) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * Formats fen the way the screens do, e.g. 300000 gives "3,000.00", so expected strings follow
     * any change to the formatter.
     */
    private String fen(long amount) {
        return NumberFormatter.formatFen(amount);
    }

    @Test
    public void accountTabShowsTheServersTotalsAndHidesThem() {
        holder();
        Activity main = openTabAlone(2);
        Account user = server.store().user(PHONE);
        assertEquals(fen(user.balance), text(accountView(main, R.id.account_balance_text)));
        long interest = server.store().orders(PHONE).get(0).interest;
        // The total adds the cash balance, the current holding (jbyAmount), the 3,000.00 regular
        // principal and that order's interest, all read back from the store, so the check holds
        // whatever interest the server has computed.
        assertEquals(fen(user.balance + user.jbyAmount + 300000 + interest), text(accountView(main, R.id.totalAmount)));
        assertEquals(fen(300000 + interest), text(accountView(main, R.id.regularAccountMoneyText)));
        assertEquals("1,000.00", text(accountView(main, R.id.yuemaoMoneyText)));

        // After the toggle the total is masked as "******" instead of an amount.
        tap(accountView(main, R.id.toggle));
        assertEquals("******", text(accountView(main, R.id.totalAmount)));
    }

    @Test
    public void accountTabAsksAGuestToLogIn() {
        Activity main = openTabAlone(2);
        // No one is signed in here, so the tab shows its not-logged-in layout and its button leads
        // to login.
        assertEquals(View.VISIBLE, accountView(main, R.id.account_noLogin_layout).getVisibility());
        tap(accountView(main, R.id.enter_accountbtn));
        nextIs(main, LoginActivity.class);
    }

    @Test
    public void walletShowsTheBalanceAndOpensRecharge() {
        holder();
        Activity wallet = fromAccount(R.id.account_balance_layout, MyWalletActivity.class);
        assertEquals(fen(server.store().balance(PHONE)), text(wallet, R.id.wallet_balance_text));
        tap(wallet, R.id.recharge_text);
        nextIs(wallet, RechargeActivity.class);
    }

    @Test
    public void walletSendsAnUnverifiedUserToVerification() {
        signIn(PHONE, "abc12345");
        Activity wallet = fromAccount(R.id.account_balance_layout);
        tap(wallet, R.id.recharge_text);
        // An unverified user gets a dialog instead of the recharge screen; the next line proves
        // that no screen was started.
        assertTrue(dialogTexts().toString(), !dialogTexts().isEmpty());
        assertEquals(null, shadowOf(wallet).getNextStartedActivity());
    }

    @Test
    public void totalAssetsListsEachPartAndLeadsToTheOrders() {
        holder();
        Activity assets = fromAccount(R.id.wallent_layout_header, TotalAssetsActivity.class);
        assertTrue(textContaining(assets, fen(server.store().balance(PHONE))) != null);
        long interest = server.store().orders(PHONE).get(0).interest;
        assertTrue(textContaining(assets, fen(300000 + interest)) != null);
        // The view with id 3 on the assets screen is expected to open the regular orders.
        tap(assets.findViewById(3));
        nextIs(assets, AccountFixedActivity.class);
    }

    @Test
    public void currentAccountShowsTheHoldingAndItsRecords() {
        holder();
        Activity current = fromAccount(R.id.yuemaoLayout, AccountCurrentActivity.class);
        pass(500);
        assertEquals("1,000.00", shownAfter(current, "总金额(元)"));
        RecyclerView records = (RecyclerView) current.findViewById(R.id.recyler_view);
        // Scrolling to the last record makes the list bind its final row, where the agreement link
        // sits; settle lets that layout finish before row() searches for the link.
        records.scrollToPosition(records.getAdapter().getItemCount() - 1);
        settle();
        tap(row(current, "《余额猫投资协议》"));
        Activity agreement = nextIs(current, AgreementActivity.class);
        String page = webPage(agreement);
        // The agreement page must contain the user's phone and the product name, and no "<--"
        // text.
        assertTrue(page, page.contains(PHONE) && page.contains("余额猫") && !page.contains("<--"));
        tap(current, R.id.redemption_text);
        nextIs(current, RedemptionActivity.class);
    }

    @Test
    public void currentAccountOffersNoRedemptionWithoutAHolding() {
        signIn(PHONE, "abc12345");
        Activity current = fromAccount(R.id.yuemaoLayout);
        pass(500);
        // With no holding, redemption is shown disabled rather than hidden.
        assertTrue(!current.findViewById(R.id.redemption_text).isEnabled());
    }

    @Test
    public void regularOrdersListTheOrderAndItsDetail() {
        holder();
        // the order uses the registration's 1 % rate coupon
        JsonObject use = new JsonObject();
        // Picks the coupon titled "1%加息券" from the user's coupons; if several match, the last one
        // wins, and if none matches no couponIdentifier is set.
        for (Coupon c : server.store().coupons(PHONE)) {
            if ("1%加息券".equals(c.title)) {
                use.addProperty("couponIdentifier", c.couponIdentifier);
            }
        }
        use.addProperty("orderIdentifier", server.store().orders(PHONE).get(0).orderIdentifier);
        // The coupon is applied at the server with a login token before the screen opens, so the
        // order list and detail already include it.
        server.store().useRateCoupon(server.store().login(PHONE), use);
        Activity orders = fromAccount(R.id.regularAccountLayout, AccountFixedActivity.class);
        pass(500);
        assertEquals("3,000.00", text(orders, R.id.investing_money_text));
        assertEquals("0.00", text(orders, R.id.accumulated_earnings_text));
        tap(row(orders, "6.50%"));
        Activity detail = nextIs(orders, AccountFixedDetailActivity.class);
        assertEquals("3,000.00", text(detail, R.id.purchaseAmount));
        assertEquals(fen(server.store().orders(PHONE).get(0).extraInterest), shownAfter(detail, "加息券收益（元）"));
        // No principal coupon is used in this test, so the principal coupon row stays GONE.
        assertEquals(View.GONE, detail.findViewById(R.id.principalStampsLayout).getVisibility());
        tap(detail, R.id.product_name_layout);
        pass(500);
        nextIs(detail, RegularProductDetailActivity.class);
    }

    @Test
    public void orderDetailsShowACouponsAmountAndEarningsUnderTheirCaptions() {
        holder();
        // The coupon template takes a type and an amount in fen: type 20 with 10000 is read back
        // as a "100.00" principal coupon, and type 50 with 5000 as a "50.00" cash-back one.
        String coupon = "{\"type\": %d, \"amount\": %d, \"title\": \"券\", \"typeDescription\": \"券\", \"info\": "
                + "{\"dueDays\": 30, \"minInvestAmount\": 0, \"minInvestDeadline\": 0, \"increaseProductCategorys\": [100000010]}}";
        String token = server.store().login(PHONE);
        Order order = server.store().orders(PHONE).get(0);
        server.store().usePrincipalCoupon(token, server.store().addCoupon(PHONE, String.format(coupon, 20, 10000)).couponIdentifier,
                order.orderIdentifier);
        Activity detail = newestOrderDetail();
        assertEquals("100.00", shownAfter(detail, "本金券金额（元）"));
        assertEquals(fen(order.extraInterest), shownAfter(detail, "本金券收益（元）"));

        // This second order is the last one in orders(PHONE), so the cash-back coupon is attached
        // to it; newestOrderDetail then opens it because the list shows the newest order first.
        invest(PHONE, "R200002", 200000, "pay12345");
        JsonObject use = new JsonObject();
        use.addProperty("couponIdentifier", server.store().addCoupon(PHONE, String.format(coupon, 50, 5000)).couponIdentifier);
        List<Order> placed = server.store().orders(PHONE);
        use.addProperty("orderIdentifier", placed.get(placed.size() - 1).orderIdentifier);
        server.store().useBackCashCoupon(token, use);
        detail = newestOrderDetail();
        assertEquals("[返现券金额（元）, 50.00]", rowsAboveTheAgreements(detail));

        // A third order with no coupon: its detail shows only the expected earnings pair above the
        // agreements.
        invest(PHONE, "R300001", 100000, "pay12345");
        detail = newestOrderDetail();
        placed = server.store().orders(PHONE);
        assertEquals("[预期收益, " + fen(placed.get(placed.size() - 1).interest) + "]", rowsAboveTheAgreements(detail));
    }

    /** Scrolls an order detail to its end, as a user would, and reads the row shown above its agreements. */
    private static String rowsAboveTheAgreements(Activity detail) {
        // Scrolling to the agreement text brings the rows before it onto the screen. The two texts
        // just before "借款协议" are the caption and value pair. If that text is missing, indexOf
        // gives -1 and subList throws, which fails the test.
        scrollTo(detail.findViewById(R.id.entrust_agreement_text));
        List<String> shown = texts(detail);
        return shown.subList(shown.indexOf("借款协议") - 2, shown.indexOf("借款协议")).toString();
    }

    /** Opens the regular orders from the account tab and taps the newest order, listed first. */
    private Activity newestOrderDetail() {
        Activity orders = fromAccount(R.id.regularAccountLayout, AccountFixedActivity.class);
        pass(500);
        // Taps the first row carrying "期望收益(元)", which is the newest order.
        tap(row(orders, "期望收益(元)"));
        return nextIs(orders, AccountFixedDetailActivity.class);
    }

    @Test
    public void lifeServicesShowTheWalletAppsAndTheirRecords() {
        holder();
        // Seeds one wallet record at the server, for the records screen to list and its detail to
        // show the commodity name.
        server.store().addWalletRecord(PHONE, "{\"appName\": \"加油卡充值\", \"merchantNo\": \"M0001\", "
                + "\"totalMoney\": \"500.00\", \"bankCardMoney\": \"500.00\", \"couponAmount\": \"0.00\", "
                + "\"commodityName\": \"中石化加油卡500元\", \"orderStatus\": \"成功\", \"finishTime\": \"2026-12-15 10:10:10\"}");
        Activity life = fromAccount(R.id.lsLayout, LifeServiceActivity.class);
        pass(500);
        assertShows(life, "手机充值");
        tap(textContaining(life, "消费凭证"));
        Activity records = nextIs(life, WalletTransactionDetailsActivity.class);
        pass(500);
        View shown = textContaining(records, "加油卡充值");
        assertTrue(texts(records).toString(), shown != null);
        ListView list = (ListView) records.findViewById(android.R.id.list);
        // Climbs from the matched text view to the list's direct child, because performItemClick
        // needs the row view itself and its position.
        while (shown.getParent() != list) {
            shown = (View) shown.getParent();
        }
        list.performItemClick(shown, list.getPositionForView(shown), 0);
        Activity detail = nextIs(records, WalletDetailsActivity.class);
        assertTrue(texts(detail).toString(), textContaining(detail, "中石化加油卡500元") != null);
    }

    @Test
    public void lifeServicesNeedAXianFengVerifiedCard() {
        signIn(PHONE, "abc12345");
        // The card carries channel code "10060" instead of the "10030" that holder() uses; with it
        // the life services list is expected not to show "手机充值".
        server.store().addCard(PHONE, "6222020200112233446", "10060", "王五", "110101199001011234");
        Activity life = fromAccount(R.id.lsLayout);
        pass(500);
        assertTrue(texts(life).toString(), !texts(life).contains("手机充值"));
    }

    @Test
    public void transactionHistoryListsTheDepositAndTheInvestments() {
        holder();
        Activity history = fromAccount(R.id.tdLayout, TransactionDetailsActivity.class);
        pass(500);
        // The first page lists everything, including the 1,000.00 invested in the current holding
        // as an outflow.
        assertShows(history, "-1,000.00");
        // Tapping the "充值" tab moves the pager to item 1. page() then reads that page's fragment,
        // which shows the deposit but not the investment.
        tap(textContaining(history.findViewById(R.id.detail_tab), "充值"));
        pass(500);
        assertEquals(1, ((ViewPager) history.findViewById(R.id.product_viewpager)).getCurrentItem());
        View page = page((FragmentActivity) history, 1);
        assertTrue(textContaining(page, "+20,000.00") != null);
        assertTrue(textContaining(page, "-1,000.00") == null);
    }

    @Test
    public void rewardsShowTheTotal() {
        holder();
        Activity main = openTabAlone(2);
        tap(accountView(main, R.id.rewardMoneyLayout));
        Activity rewards = nextIs(main, RewardMoneyActivity.class);
        pass(500);
        // The rewards screen's total must match the figure the account tab already showed.
        assertEquals(text(accountView(main, R.id.rewardMoneyText)), text(rewards, R.id.totalMoney));
    }

    @Test
    public void currentEarningsOpenFromTheCurrentAccount() {
        holder();
        // Moving the server three days ahead lets the current holding accrue, so jbyLastInterest
        // has a value to display.
        server.store().advanceDays(3);
        Activity current = fromAccount(R.id.yuemaoLayout);
        pass(500);
        View action = textContaining(current, "收益明细");
        tap(action);
        Activity earnings = nextIs(current, CumulativeEarnActivity.class);
        pass(500);
        // The earnings screen shows the last day's interest followed by "元".
        String day = fen(server.store().user(PHONE).jbyLastInterest) + "元";
        assertShows(earnings, day);
    }
}
