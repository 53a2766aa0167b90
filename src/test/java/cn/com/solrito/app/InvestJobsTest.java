/*
 * Walks a signed-in investor from the products tab to product details, the buy screen, the coupon
 * picker, recharge and the agreement pages, then checks the screens and the orders, balances and
 * coupons in the server's store. investor and otherOrder seed the store. openFromProducts opens a
 * product's detail and keeps the main activity in lastMain. buyScreen and showPage move within a
 * detail. Store amounts are in fen and are shown in yuan, and a regular share costs 1,000 yuan, as
 * 3 shares showing "3,000.00" bears out. Picker results are handed back to the buy screen by hand
 * with receiveResult, using the intent the screen started.
 */
package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.com.solrito.stub.Records.Coupon;

/** product details, buying, topping up a shortfall and reading agreements. */
@RunWith(RobolectricTestRunner.class)
public class InvestJobsTest extends AppTestSupport {

    private static final String PHONE = "13800001111";

    /**
     * The main activity of the last openFromProducts call. Buying tests read its pager after the
     * detail and buy screens finish.
     */
    private Activity lastMain;

    /** A verified user with a card, trade password "pay12345" and the given balance (fen). */
    private void investor(long balance) {
        signIn(PHONE, "abc12345");
        server.store().addCard(PHONE, "6222020200112233445", "10030", "张三", "110101199001011234");
        server.store().user(PHONE).paymentPassword = "pay12345";
        // A balance of 0 skips the deposit, leaving the account empty.
        if (balance > 0) {
            server.store().deposit(PHONE, balance);
        }
    }

    /** Opens the products tab and taps the product row showing the given text. */
    private Activity openFromProducts(String name) {
        return openFromProducts(null, name);
    }

    /** Opens the products tab, picks its tab of the given title (if any) and taps the product row. */
    private Activity openFromProducts(String tab, String name) {
        Activity main = openTabAlone(1);
        lastMain = main;
        // With a tab title, that tab is tapped and given a second to load before the row is
        // searched for.
        if (tab != null) {
            tap(textContaining(main.findViewById(R.id.product_tab), tab));
            pass(1000);
        }
        tap(row(main, name));
        Activity detail = next(main);
        pass(500);
        return detail;
    }

    /** Another user's order of the given amount (fen) of a product, placed at the server. */
    private void otherOrder(String productId, long amount) {
        server.store().addUser("13900002222", "abc12345");
        server.store().addCard("13900002222", "6222020200112239999", "10030", "李四", "110101199001011256");
        server.store().user("13900002222").paymentPassword = "pay12345";
        server.store().deposit("13900002222", amount);
        // The current product goes to invest with a null product id, and any other product goes by
        // its id.
        boolean current = productId.equals(server.store().currentProductRecord().productIdentifier);
        invest("13900002222", current ? null : productId, amount, "pay12345");
    }

    /** Types the shares on a product detail and brings up the buy screen its invest button opens. */
    private static Activity buyScreen(Activity detail, String shares) {
        type(detail, R.id.Buy_number, shares);
        tap(detail, R.id.Investment_btn_layout);
        return next(detail);
    }

    /** Shows the detail's tab page of the given position (terms, risk, records...). */
    private static void showPage(Activity detail, int position) {
        ((ViewPager) detail.findViewById(R.id.product_viewpager)).setCurrentItem(position);
        // settle binds the page's views so its texts can be searched.
        settle();
    }

    @Test
    public void regularDetailShowsTermsAndRecordsAndBuysTheTypedShares() {
        investor(1000000);
        // Another user's 500000 fen is five 1,000-yuan shares, and the detail shows "995" left.
        otherOrder("R200001", 500000);
        Activity detail = openFromProducts("第20001期");
        assertIs(RegularProductDetailActivity.class, detail);
        assertShows(detail, "6.50");
        assertEquals("90天期限", text(detail, R.id.period));
        assertEquals("995", text(detail, R.id.restNumber));
        assertEquals("剩余995份", text(detail, R.id.remaining_copies_text));

        showPage(detail, 2);
        assertTrue(shows(detail, "5000"));
        // When the system saves the screen, the records page keeps the rows it shows.
        android.os.Bundle saved = new android.os.Bundle();
        // The records page is a child fragment of one of the activity's fragments, so both levels
        // are searched.
        for (android.support.v4.app.Fragment part : ((android.support.v4.app.FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            for (android.support.v4.app.Fragment page : part.getChildFragmentManager().getFragments()) {
                if (page instanceof cn.com.solrito.app.fragments.product.RegularInvestmentRecordFragment) {
                    page.onSaveInstanceState(saved);
                }
            }
        }
        // DATA_TAG holds the single record, which is the other user's order.
        assertEquals(1, ((java.util.List<?>) saved.getSerializable("DATA_TAG")).size());

        type(detail, R.id.Buy_number, "3");
        // 3 shares × 1,000 yuan = "3,000.00".
        assertEquals("3,000.00", text(detail, R.id.input_number));
        tap(detail, R.id.Investment_btn_layout);
        Activity buy = nextIs(detail, BuyProductActivity.class);
        assertEquals("3,000.00", text(buy, R.id.buyproduct_pay_money));
        assertEquals(text(buy, R.id.buyproduct_yuqigetnumber), shownAfter(buy, "预期收益"));
        // The balance of 1000000 fen shows as "10,000.00".
        assertEquals("10,000.00", shownAfter(buy, "账户余额"));
    }

    @Test
    public void regularDetailAsksForSharesWhenNoneTyped() {
        investor(0);
        Activity detail = openFromProducts("第20001期");
        tap(detail, R.id.Investment_btn_layout);
        assertShows(detail, "请输入购买份额");
    }

    @Test
    public void puhuiDetailShowsCollateralRiskAndBuys() {
        investor(1000000);
        Activity detail = openFromProducts("普惠众盈", "第40001期");
        assertIs(PuhuiProductDetailActivity.class, detail);
        assertShows(detail, "8.50");
        showPage(detail, 2);
        // The expected risk title comes from the first entry of the store's phzy houseRisk list.
        String risk = server.store().risk().getAsJsonObject("phzy").getAsJsonArray("houseRisk")
                .get(0).getAsJsonObject().get("title").getAsString();
        assertTrue(risk, shows(detail, risk));

        Activity buy = buyScreen(detail, "2");
        assertIs(BuyProductActivity.class, buy);
        assertEquals("2,000.00", text(buy, R.id.buyproduct_pay_money));
    }

    @Test
    public void puhuiDetailRefusesMoreSharesThanLeft() {
        investor(0);
        Activity detail = openFromProducts("普惠众盈", "第40001期");
        assertEquals("剩余300份", text(detail, R.id.remaining_copies_text));
        type(detail, R.id.Buy_number, "999999");
        // 999999 is cut down to the 300 shares left.
        assertEquals("300", text(detail, R.id.Buy_number));
    }

    @Test
    public void currentDetailPrefillsSharesAndShowsRecordsAndBuys() {
        investor(50000);
        // The other user's 123400 fen shows as "1234" on the records page.
        otherOrder(server.store().currentProductRecord().productIdentifier, 123400);
        Activity detail = openFromProducts("余额猫");
        assertIs(JbyProductDetailActivity.class, detail);
        // The 50000-fen balance, 500 yuan, prefills 500 shares, which the buy screen charges as
        // "500.00".
        assertEquals("500", text(detail, R.id.Buy_number));
        assertEquals(server.store().commonConfig().get("qixiDate").getAsString(), text(detail, R.id.product_qixidate));
        showPage(detail, 3);
        // The tab strip is the parent of the "风控措施" tab, and its third child must be "常见问题".
        ViewGroup tabs = (ViewGroup) textContaining(detail, "风控措施").getParent();
        assertEquals("常见问题", text(tabs.getChildAt(2)));
        assertTrue(shows(detail, "1234"));
        tap(detail, R.id.Investment_btn_layout);
        Activity buy = nextIs(detail, BuyProductActivity.class);
        assertEquals("500.00", text(buy, R.id.buyproduct_pay_money));
        assertEquals("申购日T+1（T为工作日，节假日顺延）内的赎回交易需收取0.10%的手续费，最低收取0.01元；申购T+1后的赎回交易，不收取手续费。",
                text(buy, R.id.yemTip));

        type(buy, R.id.buyproduct_innputPwdEdit, "pay12345");
        tap(buy, R.id.buyproduct_okbtn);
        pass(500);
        tap(textContaining(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看详情"));
        // The whole 50000 fen moves into jbyAmount and the balance drops to 0.
        assertEquals(50000, server.store().user(PHONE).jbyAmount);
        assertEquals(0, server.store().balance(PHONE));
        nextIs(buy, TransactionDetailsActivity.class);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void currentDetailAsksForSharesWhenCleared() {
        investor(50000);
        Activity detail = openFromProducts("余额猫");
        type(detail, R.id.Buy_number, "");
        tap(detail, R.id.Investment_btn_layout);
        assertShows(detail, "请输入购买份额");
    }

    @Test
    public void buyingWithARateCouponPlacesTheOrderAndShowsTheAccountTab() {
        investor(1000000);
        long before = server.store().balance(PHONE);
        Activity detail = openFromProducts("第20001期");
        Activity main = lastMain;
        Activity buy = buyScreen(detail, "3");

        tap(buy, R.id.buyproduct_benjinjuan_layout);
        // Peeked rather than taken, so nextIs can still open the picker; the intent is kept to
        // hand the picker's result back against this request.
        Intent asked = shadowOf(buy).peekNextStartedActivityForResult().intent;
        Activity picker = nextIs(buy, SelectCardVolumeActivity.class);
        pass(500);
        tap(row(picker, "加息券"));
        assertTrue(picker.isFinishing());
        shadowOf(buy).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        // The tapped rate coupon shows as "1.00%".
        assertEquals("1.00%", text(buy, R.id.buyproduct_benjinjuanmoney));

        type(buy, R.id.buyproduct_innputPwdEdit, "pay12345");
        tap(buy, R.id.buyproduct_okbtn);
        pass(500);
        assertDialogShows("购买成功");
        // The purchase dialog names the coupon that was used.
        assertTrue(dialogTexts().toString(), dialogTexts().toString().contains("定期加息券"));
        tap(textContaining(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看资金流水"));

        assertEquals(1, server.store().orders(PHONE).size());
        assertEquals(300000, server.store().orders(PHONE).get(0).principal);
        // less the cost, plus the server's first-purchase reward of 5.80 yuan
        assertEquals(before - 300000 + 580, server.store().balance(PHONE));
        boolean used = false;
        for (Coupon c : server.store().coupons(PHONE)) {
            // Some stored coupon of type 40 must now be marked used.
            used |= c.type == 40 && c.used;
        }
        assertTrue(used);
        nextIs(buy, TransactionDetailsActivity.class);
        assertTrue(buy.isFinishing());
        assertTrue(detail.isFinishing());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.main_viewPage)).getCurrentItem()); // 账户
        // the first purchase's rate coupon is among the user's coupons
        tap(main, R.id.kjLayout);
        Activity coupons = next(main, MyCouponListActivity.class);
        assertShows(coupons, "0.5%定期加息券");
    }

    @Test
    public void couponPickerHandsBackTheTappedCouponAfterItsNextPageLoads() {
        investor(1000000);
        // 41 extra rate coupons with rates 101 to 141 give the picker's list a further page to
        // load.
        for (int i = 1; i <= 41; i++) {
            server.store().addCoupon(PHONE, "{\"type\": 40, \"amount\": 0, \"rates\": " + (100 + i) + ", \"title\": \"第" + i + "张加息券\", "
                    + "\"typeDescription\": \"加息券\", \"info\": {\"dueDays\": 30, \"minInvestAmount\": 0, "
                    + "\"minInvestDeadline\": 0, \"increaseProductCategorys\": [100000010]}}");
        }
        Activity buy = buyScreen(openFromProducts("第20001期"), "3");
        tap(buy, R.id.buyproduct_benjinjuan_layout);
        Intent asked = shadowOf(buy).peekNextStartedActivityForResult().intent;
        Activity picker = nextIs(buy, SelectCardVolumeActivity.class);
        pass(500);
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyler_view);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        // The idle scroll state at the last row starts loading the next page.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        pass(500);
        // A row that was in sight before the page loaded, with the rate it shows
        List<String> shown = texts(picker);
        // Walks back from the second-to-last shown text to the nearest coupon title; that row's
        // rate is the text two places before its title.
        int title = shown.size() - 2;
        while (!shown.get(title).endsWith("张加息券")) {
            title--;
        }
        tap(row(picker, shown.get(title)));
        shadowOf(buy).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
        // The buy screen must show that row's rate, which proves the tapped row still maps to its
        // own coupon after the page load.
        assertEquals(shown.get(title - 2) + "%", text(buy, R.id.buyproduct_benjinjuanmoney));
    }

    @Test
    public void buyingAsksForTheTradePassword() {
        investor(1000000);
        Activity buy = buyScreen(openFromProducts("第20001期"), "3");
        tap(buy, R.id.buyproduct_okbtn);
        assertShows(buy, "请输入交易密码");
        // Without a password the screen asks for one, and no order is placed.
        assertEquals(0, server.store().orders(PHONE).size());
    }

    @Test
    public void couponPickerRefusesACashBackCouponBelowItsMinimumAmount() {
        investor(1000000);
        // minInvestAmount 1000000 fen is 10,000 yuan, more than the 3,000-yuan purchase, so the
        // picker refuses the coupon and stays open.
        server.store().addCoupon(PHONE, "{\"type\": 50, \"amount\": 5000, \"title\": \"50元返现券\", "
                + "\"typeDescription\": \"返现券\", \"info\": {\"dueDays\": 30, \"minInvestAmount\": 1000000, "
                + "\"minInvestDeadline\": 60, \"increaseProductCategorys\": [100000010]}}");
        Activity buy = buyScreen(openFromProducts("第20001期"), "3");
        tap(buy, R.id.buyproduct_benjinjuan_layout);
        Activity picker = next(buy);
        pass(500);
        tap(row(picker, "返现券"));
        assertShows(picker, "不满足最小投资金额");
        assertTrue(!picker.isFinishing());
    }

    @Test
    public void shortfallOpensRechargeForTheMissingAmount() {
        // 1000 yuan in the account against 3,000 yuan to pay leaves 2000 missing, which recharge
        // prefills as "2000.0".
        investor(100000);
        Activity buy = buyScreen(openFromProducts("第20001期"), "3");
        // With too little balance, the password field is disabled.
        assertTrue(!buy.findViewById(R.id.buyproduct_innputPwdEdit).isEnabled());
        assertEquals("余额不足，点击充值", shownAfter(buy, "账户余额"));
        tap(buy, R.id.buyproduct_account_blance_layout);
        Activity balance = nextIs(buy, AccountBlanceActivity.class);
        pass(1000);
        assertEquals("1000.0元", text(balance, R.id.account_blance));
        ListView cards = (ListView) balance.findViewById(R.id.account_blance_bankcard_list);
        // Picks the first card as a tap would, so the next step has a card.
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        tap(balance, R.id.next);
        Activity recharge = nextIs(balance, RechargeActivity.class);
        assertEquals("2000.0", text(recharge, R.id.recharge_numberEdit));
    }

    @Test
    public void shortfallAsksForACard() {
        investor(100000);
        Activity buy = buyScreen(openFromProducts("第20001期"), "3");
        tap(buy, R.id.buyproduct_account_blance_layout);
        Activity balance = next(buy);
        pass(1000);
        tap(balance, R.id.next);
        // Without a picked card, the next step is refused.
        assertShows(balance, "请先选择银行卡");
    }

    @Test
    public void loanAgreementShowsTheServersText() {
        investor(1000000);
        Activity buy = buyScreen(openFromProducts("第20001期"), "3");
        tap(buy, R.id.Agreement_tv);
        Activity agreement = nextIs(buy, AgreementActivity.class);
        assertShows(agreement, "借款协议");
        String page = webPage(agreement);
        assertTrue(page, page.contains("第20001期 投资协议"));
        // The download option shows for this product's agreement.
        assertEquals(View.VISIBLE, agreement.findViewById(R.id.download_layout).getVisibility());
    }

    @Test
    public void orderAgreementIsFilledWithTheUsersData() {
        investor(1000000);
        // The order is placed directly at the server, then opened from the account tab's regular
        // orders.
        invest(PHONE, "R200001", 300000, "pay12345");
        Activity main = openTabAlone(2);
        tap(main.findViewById(R.id.regularAccountLayout));
        Activity orders = next(main);
        pass(500);
        tap(row(orders, "6.50%"));
        Activity detail = next(orders);
        tap(detail, R.id.loan_agreement_layout);
        Activity agreement = nextIs(detail, AgreementActivity.class);
        String page = webPage(agreement);
        assertTrue(page, page.contains(server.store().orders(PHONE).get(0).orderIdentifier));
        assertTrue(page, page.contains("3,000.00"));
        // The page carries the stored order id and the amount, and no "<--" remains in it.
        assertTrue(page, !page.contains("<--"));
    }

    @Test
    public void agreementOfAnUnknownProductShowsTheServersRefusal() {
        signIn(PHONE, "abc12345");
        // The extras name a product id that the test name calls unknown.
        Intent intent = new Intent().putExtra("VALUE_TYPE", 0).putExtra("TYPE", 2).putExtra("ID", "R999999")
                .putExtra("TITLE", "借款协议");
        Activity agreement = launch(AgreementActivity.class, intent);
        String page = webPage(agreement);
        // The loading text is replaced by the server's answer, and the download option stays
        // hidden.
        assertTrue(page, !page.contains("加载中"));
        assertEquals(View.GONE, agreement.findViewById(R.id.download_layout).getVisibility());
    }

    /**
     * True when some shown view's text contains the given text.
     */
    private static boolean shows(Activity activity, String text) {
        return textContaining(activity, text) != null;
    }
}
