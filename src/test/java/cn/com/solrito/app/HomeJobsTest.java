/*
 * Robolectric tests for the home dashboard, the product tabs, the income calculator, the platform
 * report and the ranking, run against a stub server. Each test first seeds the server's store with
 * users, deposits, coupons or extra product issues. It then opens the app, taps and types as a
 * user would, and checks the texts shown and the screens started. Time moves only through pass and
 * settle, so every step that waits on a request, a layout or a scroll is followed by one of them.
 * The private helpers at the end find views by walking the whole view tree, because the views they
 * need have no fixed id or position.
 */
package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import cn.com.solrito.common.view.TitleBar;

/** the home dashboard, the product lists, the income calculator, the platform report, the ranking. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTestSupport {

    /**
     * The dashboard test creates and logs in this user. The ranking test signs in with the same
     * pair, and invest reuses PASSWORD for the other users it adds.
     */
    private static final String PHONE = "13800000002";
    private static final String PASSWORD = "abc12345";

    // ------------------------------------------------------------------ home dashboard

    @Test
    public void homeOpensBannersAndProductsAndAfterLoginShowsTheTotalAndExpiringRedPackets() {
        server.store().addUser(PHONE, PASSWORD);
        // Store amounts are in fen. 123456 fen is shown as "1,234.56元", so the screen divides by
        // 100 and groups thousands with commas.
        server.store().deposit(PHONE, 123456);
        // The coupon's dueDays is 2, so the dashboard counts it as expiring, and the reminder
        // dialog reports a count of 1.
        server.store().addCoupon(PHONE, "{type: 130, amount: 500, title: '迎新红包', typeDescription: '红包',"
                + " rewardCode: 1005011132, info: {dueDays: 2, minInvestAmount: 0, minInvestDeadline: 0, increaseProductCategorys: []}}");
        Activity main = openApp();
        // A guest who opens the app first sees the bank-custody dialog; its ok button leads to the
        // login screen.
        assertDialogShows("银行存管");

        tap(dialogWith("银行存管").findViewById(R.id.ok));
        Activity login = nextIs(main, LoginActivity.class);
        type(login, R.id.phoneEdit, PHONE);
        type(login, R.id.pwd_edit, PASSWORD);
        tap(login, R.id.pwdlogin_btn);
        // Gives the login request and the dashboard's reload time to finish before the balance is
        // checked.
        pass(500);

        assertShows(main, "1,234.56元");
        assertDialogShows("您有1个红包即将到期，请尽快使用！");
        tap(dialogWith("您有1个红包即将到期，请尽快使用！").findViewById(R.id.red_packages_text));
        startedIs(main, MyRedPacketsActivity.class);

        tap(shownBanner(main));
        Intent banner = startedIs(main, BannerDetailActivity.class);
        // The banner page gets the hrefUrl of the store's first banner as its "url" extra.
        assertEquals(server.store().banners().get(0).getAsJsonObject().get("hrefUrl").getAsString(), banner.getStringExtra("url"));

        RecyclerView home = (RecyclerView) main.findViewById(R.id.recyler_view);
        // Scrolling brings the product rows into the list's children, because row only searches
        // views that exist; settle lets that layout happen.
        home.scrollToPosition(3);
        settle();
        // The row is found by its issue text "第N期", with N taken from the store's record for
        // R200001.
        tap(row(home, "第" + server.store().productRecord("R200001").issueNo + "期"));
        startedIs(main, RegularProductDetailActivity.class);
    }

    // ------------------------------------------------------------------ products by tab

    @Test
    public void productTabsListTheirCategoriesAndLoadTheNextPage() {
        // Adds issues to R200001 so that a category has enough rows to need a second page.
        server.store().issueMore("R200001", 12);
        Activity main = openApp();
        tapTab(main, 1);
        assertShows(main, "全部", "银企众盈", "商融保盈", "普惠众盈");
        // The "全部" tab is already showing, without any tap, and it lists issue 20001.
        assertTrue(texts(main).toString(), texts(main).toString().contains("第20001期"));

        tap(viewWithText(main.findViewById(R.id.product_tab), "银企众盈"));
        showPage(main);
        RecyclerView list = visibleList(main);
        // The first page holds 10 product rows.
        assertEquals(10, rows(list));
        // The tab keeps its list in the app's own cache, out of other apps' reach.
        assertTrue(new File(main.getCacheDir(), "files/" + URLEncoder.encode("PRODUCT_INDEX-银企众盈") + ".dat").exists());
        // Scrolling to the last item and then reporting the idle state by a direct call triggers
        // load-more, since no real fling happens in the test host.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        pass(500);
        // Load-more added 5 rows to the first 10, giving 15.
        assertEquals(15, rows(list));
    }

    @Test
    public void offlineProductTabShowsTheNetworkErrorLayout() {
        Activity main = openApp();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app treats the device as offline before the tab loads.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tapTab(main, 1);
        tap(viewWithText(main.findViewById(R.id.product_tab), "普惠众盈"));
        showPage(main);
        // The error layout with its click-to-refresh text is shown in place of the list.
        assertShows(main, main.getString(R.string.error_view_load_error_click_to_refresh));
    }

    // ------------------------------------------------------------------ income calculator

    @Test
    public void calculatorWorksOutTheIncomeKeepsTheInputsAndClearsOnDoubleTap() {
        Activity main = openApp();
        tapTab(main, 1);
        Activity calculator = openCalculator(main);
        keys(calculator, R.id.amount_et, "10000");
        keys(calculator, R.id.deadline_et, "90");
        keys(calculator, R.id.yield_et, "5");
        // 10000 yuan for 90 days at 5% gives 10000 × 0.05 × 90 / 360 = 125, so the calculator
        // counts a 360-day year; a 365-day year would give 123.29.
        assertEquals("125元", text(calculator, R.id.result_tv));
        // Finishing the screen and running onPause lets it store its inputs, which the reopened
        // calculator restores with the same result.
        calculator.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(calculator);

        Activity again = openCalculator(main);
        assertEquals("125元", text(again, R.id.result_tv));
        // A first tap on the result only shows a hint toast; the second tap clears the inputs and
        // resets the result to "0.00元".
        tap(again, R.id.result_tv);
        assertTrue(toastShown(again, "双击可清空输入"));
        tap(again, R.id.result_tv);
        assertEquals("", text(again, R.id.amount_et));
        assertEquals("0.00元", text(again, R.id.result_tv));
    }

    @Test
    public void calculatorRefusesAmountsDaysAndRatesOutOfRange() {
        Activity main = openApp();
        tapTab(main, 1);
        Activity calculator = openCalculator(main);
        // Typed key by key: the leading 0 of "0100" is refused, the 4th digit of "4000" would pass
        // 400 and is dropped, and the final 1 of "101" would pass 100 and is dropped.
        keys(calculator, R.id.amount_et, "0100");
        keys(calculator, R.id.deadline_et, "4000");
        keys(calculator, R.id.yield_et, "101");
        assertEquals("100", text(calculator, R.id.amount_et));
        assertEquals("400", text(calculator, R.id.deadline_et));
        assertEquals("10", text(calculator, R.id.yield_et));
    }

    // ------------------------------------------------------------------ platform data report

    @Test
    public void platformReportShowsTheServersFigures() {
        // 500000 fen is 5000 yuan, which is the sum the report shows.
        invest("13900000003", 500000);
        Activity main = openApp();
        // The custody dialog is closed so that the home list can be tapped.
        tap(dialogWith("银行存管").findViewById(R.id.close_image));
        // footer scrolls the home list to its end, so the report entry has been laid out.
        tap(footer(main, R.id.monthReport_jym));
        Activity report = nextIs(main, JymPingtaiDataActivity.class);
        assertShows(report, "1期");
        assertShows(report, "5000元");

        // Drags the report up to its second page: one 5000-yuan order of a 90-day product.
        ViewGroup connect = (ViewGroup) report.findViewById(R.id.connect_view);
        View top = connect.getChildAt(0);
        long now = android.os.SystemClock.uptimeMillis();
        // A 400-pixel drag upward: a down event at y 400, moves of 20 pixels whose event times
        // grow as y falls, and an up event at y 0 at 420 ms.
        top.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            top.dispatchTouchEvent(MotionEvent.obtain(now, now + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        top.dispatchTouchEvent(MotionEvent.obtain(now, now + 420, MotionEvent.ACTION_UP, 100, 0, 0));
        pass(500);
        // Steps the scroller once, because no frames are drawn to advance it.
        connect.computeScroll();
        settle();
        // "90" is the product's term in days.
        assertShows(report, "人均借款", "90");
        assertEquals("5000", text(report, R.id.loaner_user_money));
        assertEquals("5000", text(report, R.id.loaner_pen_money));
    }

    @Test
    public void platformReportTellsWhenTheServerCannotBeReached() {
        Activity main = openApp();
        tap(dialogWith("银行存管").findViewById(R.id.close_image));
        // The server stops only after the app is open, so only the report's own request fails.
        server.stop();
        tap(footer(main, R.id.monthReport_jym));
        Activity report = next(main);
        pass(500);
        // The report shows the connection error's text, and never a zero figure such as "0期".
        assertTrue(texts(report).toString(), texts(report).toString().contains("Failed to connect"));
        assertFalse(texts(report).contains("0期"));
    }

    // ------------------------------------------------------------------ investment ranking

    @Test
    public void rankingListsTheTopInvestorsInThreeTabs() {
        // The ranking lists this other investor with a masked phone number and 5000.00, from
        // 500000 fen.
        invest("13900000003", 500000);
        // Signing in before the app opens makes the ranking entry open the board, where a guest
        // would be sent to login.
        signIn(PHONE, PASSWORD);
        Activity main = openApp();
        tap(footer(main, R.id.rank_invest));
        Activity board = nextIs(main, RichBoardActivity.class);
        pass(1000);
        assertShows(board, "投资榜", "昨日榜", "收益榜", "139****0003", "¥5000.00");
    }

    @Test
    public void rankingSendsAGuestToLogIn() {
        Activity main = openApp();
        tap(dialogWith("银行存管").findViewById(R.id.close_image));
        tap(footer(main, R.id.rank_invest));
        Activity board = next(main);
        pass(500);
        // The guest's tap leads to login, started from the home screen.
        startedIs(main, LoginActivity.class);
    }

    /** Another user of the server buys the first regular product for the amount (fen), as through the app. */
    private void invest(String cellphone, long amount) {
        // Adds the user, funds them, and sets a payment password using the store's login result
        // for that user. It then buys R200001 through the four-argument invest.
        server.store().addUser(cellphone, PASSWORD);
        server.store().deposit(cellphone, amount);
        server.store().setPaymentPassword(server.store().login(cellphone), json("{password: '123456'}"));
        invest(cellphone, "R200001", amount, "123456");
    }

    // ------------------------------------------------------------------ helpers

    private static Activity openCalculator(Activity main) {
        // The calculator action has no id, so it is found by its TitleBar.ActionItem tag whose
        // icon is ic_calculator; the search throws if no such view exists.
        for (View v : all(main.getWindow().getDecorView())) {
            if (v.getTag() instanceof TitleBar.ActionItem
                    && ((TitleBar.ActionItem) v.getTag()).getIconResource() == R.mipmap.ic_calculator) {
                tap(v);
                return next(main);
            }
        }
        throw new AssertionError("no calculator icon");
    }

    /** The banner page showing now in the home header. */
    private static View shownBanner(Activity main) {
        for (View v : all(main.findViewById(R.id.view_pager))) {
            // Pages sit side by side, so the shown page is the one whose left edge equals the
            // pager's scrollX; for example, with pages at 0, w and 2w and a scrollX of w, it is
            // the second page.
            if (v.getParent() instanceof ViewPager
                    && v.getLeft() == ((View) v.getParent()).getScrollX()) {
                return v;
            }
        }
        throw new AssertionError("no banner showing");
    }

    private static View footer(Activity main, int id) {
        RecyclerView home = (RecyclerView) main.findViewById(R.id.recyler_view);
        // The report and ranking entries sit at the end of the home list and exist only once that
        // end has been laid out.
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        settle();
        return main.findViewById(id);
    }

    /** Types the text key by key, as a keyboard would, so the field's input filters apply. */
    private static void keys(Activity activity, int id, String text) {
        TextView field = (TextView) activity.findViewById(id);
        // Each append is a separate edit, so a filter that refuses one character keeps the
        // characters already typed.
        for (int i = 0; i < text.length(); i++) {
            ((android.text.Editable) field.getText()).append(text.charAt(i));
        }
        settle();
    }

    /** Lets the product pager's page change finish, as drawing frames would. */
    private static void showPage(Activity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.product_viewpager);
        // Ten steps of 50 ms, each followed by computeScroll, carry the pager's smooth scroll to
        // its end; the last 300 ms lets the new page load.
        for (int i = 0; i < 10; i++) {
            pass(50);
            pager.computeScroll();
        }
        pass(300);
    }

    private static RecyclerView visibleList(Activity main) {
        for (View v : all(main.findViewById(R.id.product_viewpager))) {
            // Only the current page's list is on screen, so getGlobalVisibleRect returns false for
            // the lists of neighbouring pages.
            if (v instanceof RecyclerView && v.getGlobalVisibleRect(new android.graphics.Rect())) {
                return (RecyclerView) v;
            }
        }
        throw new AssertionError("no list showing");
    }

    /** Product rows in a list: all rows but the refresh header and the load-more footer. */
    private static int rows(RecyclerView list) {
        // Subtracting 2 assumes the adapter always counts both the refresh header and the
        // load-more footer.
        return list.getAdapter().getItemCount() - 2;
    }

    /** The list row (a direct child of the list) whose texts hold the given piece. */
    private static View row(View list, String piece) {
        View view = null;
        for (View v : all(list)) {
            // The first matching TextView in depth-first order wins, and later matches are
            // ignored.
            if (view == null && v instanceof TextView && ((TextView) v).getText().toString().contains(piece)) {
                view = v;
            }
        }
        // Climbs from the text to the ancestor whose parent is the list, giving the whole row,
        // which is what a tap should hit.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static List<View> all(View root) {
        // Pre-order: the root comes first, then each child's subtree in child order.
        List<View> out = new java.util.ArrayList<View>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
