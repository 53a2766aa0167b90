/*
 * Support base for Robolectric tests: each test gets a new stub server, and static state the app
 * keeps is reset after it. settle and pass drive the main looper and wait for OkHttp calls, so
 * every tap, launch and timed wait leaves the app quiet before the test reads the screen. launch
 * and next bring up activities from the intents a screen started, consuming them from its queue.
 * The text readers walk the view tree and keep only visible text, which also includes the
 * in-window toast bubble. Permission answers are fed back through the activity's own result
 * dispatch.
 */
package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cn.com.solrito.app.net.CommonUtils;
import cn.com.solrito.common.http.ApiClient;
import cn.com.solrito.stub.StubServer;
import okhttp3.OkHttpClient;

/**
 * Runs each test against a fresh stand-in server, with the app's HTTP client pointed at it, and
 * gives the tests ways to let the app's network calls and timers finish and to read the screen.
 */
public abstract class AppTestSupport {
    /**
     * Made anew before each test and stopped after it; tests reach its data through store().
     */
    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        // The app's HTTP client is pointed at this server through this system property.
        System.setProperty("solrito.api.base", server.baseUrl());
    }

    @After
    public void stopServer() {
        // Cleared before stopping, so no later test can reach a stopped server.
        System.clearProperty("solrito.api.base");
        server.stop();
    }

    /**
     * Ends the app's "process": Robolectric keeps static fields from one test to the next, so the
     * singletons, toasts, event subscribers and tap guard the app holds in them are dropped, and the
     * next test starts as a fresh run of the app would.
     */
    @After
    public void endProcess() throws Exception {
        // Class and static field pairs to reset; each class must be loadable and each field must
        // exist.
        String[][] statics = {
                {"cn.com.solrito.app.api.AccountManager", "instance"},
                {"cn.com.solrito.app.api.ConfigManager", "instance"},
                {"cn.com.solrito.app.api.ProductService", "instance"},
                {"cn.com.solrito.app.api.DepositManager", "instance"},
                {"cn.com.solrito.app.api.ActivityApi", "instance"},
                {"cn.com.solrito.app.api.InvestService", "instance"},
                {"cn.com.solrito.app.api.FriendManager", "instance"},
                {"cn.com.solrito.common.util.DialogHelper", "progressFragment"},
                {"cn.com.solrito.common.util.DialogHelper", "sweetAlertRef"},
                {"cn.com.solrito.common.util.DialogHelper", "dialogRef"},
                {"cn.com.solrito.common.util.DialogHelper", "toastRef"},
                {"cn.com.solrito.common.util.DialogHelper", "customToastRef"},
                {"cn.com.solrito.common.widget.CustomToast", "resumedActivity"},
                {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
        };
        for (String[] s : statics) {
            java.lang.reflect.Field field = Class.forName(s[0]).getDeclaredField(s[1]);
            field.setAccessible(true);
            // Boolean fields are reset to false; all the others to null.
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
        // The double-tap guard is a static timestamp; zero lets the next test's first tap through.
        CommonUtils.lastClickTime = 0;
        // FileProvider keeps the folders of the first test's app; each test has its own.
        java.lang.reflect.Field paths = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // The static map of path data is emptied, so each test's app gets its own folders.
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
    }

    /** Runs the main looper until no request is in flight and nothing is left to run now. */
    public static void settle() {
        // The Retrofit call factory is an OkHttpClient, so its dispatcher tells how many requests
        // are running.
        OkHttpClient client = (OkHttpClient) ApiClient.getRetrofit().callFactory();
        int quiet = 0;
        // Returns after three quiet rounds in a row, or after 1000 rounds of about 10 ms each; it
        // never fails on its own if the app stays busy.
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (client.dispatcher().runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                // Real sleep lets OkHttp's worker threads finish and post their callbacks to the
                // main looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the given time pass on the main looper, settling the network on the way. */
    public static void pass(long millis) {
        // Moves the clock in 100 ms steps with a settle before each, so responses are handled at
        // the time they arrive: pass(250) runs steps at 0, 100 and 200, advancing 300 ms in all.
        for (long t = 0; t < millis; t += 100) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        settle();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent());
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start and resume; the settle then lets its
        // first requests finish.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        return controller.get();
    }

    /** The activity the given one started last, brought up as the system would. */
    public static Activity next(Activity from) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // brought up only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : launch(intent);
    }

    /** Brings up the activity the intent names, as the system would. */
    public static Activity launch(Intent intent) {
        try {
            // Needs an explicit intent, since the class is taken from its component.
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The intent the activity started last, asserted to open a screen of the given class. */
    public static Intent startedIs(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the intent only; the screen is not brought up.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The activity the given one started last (as next(from)), asserted to be of the given class. */
    public static Activity nextIs(Activity from, Class<? extends Activity> type) {
        Activity next = next(from);
        assertIs(type, next);
        return next;
    }

    /**
     * The last started activity of the given class, brought up as the system would; intents started
     * after it (permission requests, other screens) are passed over. Null if none was started.
     */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Each pass removes one intent, so non-matching intents before the match are dropped for
        // good.
        for (Intent intent = shadowOf(from).getNextStartedActivity(); intent != null;
                intent = shadowOf(from).getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return launch(type, intent);
            }
        }
        return null;
    }

    /**
     * Signs a new user of the stand-in server in through the app's password login screen, as a
     * returning user would, and settles. The user is then logged in for the rest of the test.
     */
    public void signIn(String cellphone, String password) {
        // The user is created at the server first, so the login below succeeds.
        server.store().addUser(cellphone, password);
        logIn(cellphone, password);
    }

    /** Logs a user the server already has in through the password login screen, and settles. */
    public static void logIn(String cellphone, String password) {
        // The login screen and any screens it starts are not returned; later checks go through
        // other activities or the server.
        Activity login = launch(LoginActivity.class);
        type(login, R.id.phoneEdit, cellphone);
        type(login, R.id.pwd_edit, password);
        tap(login, R.id.pwdlogin_btn);
    }

    /**
     * Opens the app from the launcher as a user would: allows the permissions, passes the guide on
     * a first run, skips nothing else, and returns the main screen.
     */
    public static Activity openApp() {
        Activity start = launch(StartActivity.class);
        // Permissions are answered only when the start screen asked for any.
        if (shadowOf(start).getLastRequestedPermission() != null) {
            allowPermissions(start);
        }
        // Lets 2 s pass for the start screen to move on by itself.
        pass(2000);
        Activity next = next(start);
        if (next instanceof GuideActivity) {
            ((android.support.v4.view.ViewPager) next.findViewById(R.id.guide_viewpager)).setCurrentItem(3);
            settle();
            tap(guidePage(next, 3).findViewById(R.id.content));
            next = next(next);
            pass(1000);
        }
        return next;
    }

    /** The view of the guide's page at the given position. */
    public static View guidePage(Activity guide, int position) {
        for (android.support.v4.app.Fragment page
                : ((android.support.v4.app.FragmentActivity) guide).getSupportFragmentManager().getFragments()) {
            // Pages are matched by their TABPOSITION argument, not by order in the fragment
            // manager.
            if (page.getArguments().getInt("TABPOSITION") == position) {
                return page.getView();
            }
        }
        throw new AssertionError("no guide page " + position);
    }

    /** Every text shown in the dialogs showing now (any activity), oldest first. */
    public static List<String> dialogTexts() {
        List<String> out = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs shown earlier but dismissed are skipped.
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), out);
            }
        }
        return out;
    }

    /** The dialog showing now that holds the given text, or null. */
    public static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<String> out = new ArrayList<String>();
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), out);
            }
            // Exact match against the trimmed texts of that dialog.
            if (out.contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** Whether the text shows on the activity's screen or in the last system toast. */
    public static boolean toastShown(Activity activity, String text) {
        // The bubble that CustomToast adds to the window is read among the screen's texts; the
        // system Toast it falls back to is checked through Robolectric's record of the latest
        // toast.
        return texts(activity).contains(text) || text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.findViewById(id), text);
    }

    /** Types into a text field as a user would; refused unless the field is shown. */
    public static void type(View field, String text) {
        ((TextView) shown(field)).setText(text);
    }

    /** The view, if it is shown on the screen: a user can act on no other. */
    private static View shown(View view) {
        // isShown needs the view and all its ancestors to be visible and attached.
        if (!view.isShown()) {
            throw new AssertionError("not shown: " + view);
        }
        return view;
    }

    /**
     * Taps a view as a user would, then settles. The app drops a tap within a second (wall clock) of
     * the one before as a double tap; a user's taps are further apart, so the guard is cleared first.
     */
    public static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    public static void tap(View view) {
        shown(view);
        // Clearing the guard lets taps in quick succession all count.
        CommonUtils.lastClickTime = 0;
        // performClick runs the click listener synchronously; settle then finishes the requests it
        // started.
        view.performClick();
        settle();
    }

    /** Opens the app from the launcher and shows the main screen's tab of the given index. */
    public static Activity openTab(int index) {
        Activity main = openApp();
        tapTab(main, index);
        // Half a second lets the tab's own loading run.
        pass(500);
        return main;
    }

    /** Opens the app on the home tab and presses its entry of the given id; returns the main screen. */
    public static Activity pressOnHome(int entry) {
        Activity main = openTab(0);
        press(main.findViewById(entry));
        return main;
    }

    /** Taps the main screen's tab of the given index (0 home, 1 products, 2 account, 3 more). */
    public static void tapTab(Activity main, int index) {
        // Tabs are the children of clickLayout, taken by position.
        tap(((ViewGroup) main.findViewById(R.id.clickLayout)).getChildAt(index));
    }

    /**
     * Opens the app from the launcher, shows the main screen's tab of the given index for a second
     * and passes over the screens the main screen opened on its own (gesture set-up).
     */
    public static Activity openTabAlone(int index) {
        Activity main = openApp();
        tapTab(main, index);
        pass(1000);
        // Each call removes one started intent, so the empty loop drains the queue until nothing
        // is left.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its own (gesture set-up) are not this job's
        }
        return main;
    }

    /**
     * Brings up the main screen of a logged-in user on its account tab, taps the entry of the given
     * id and brings up the screen of the given class it opened.
     */
    public static <T extends Activity> T openFromAccountTab(int entry, Class<T> type) {
        // The account tab shows the entry only for a logged-in user; with no such start, next
        // returns null.
        Activity main = launch(MainActivity.class);
        tapTab(main, 2);
        tap(main, entry);
        return next(main, type);
    }

    /**
     * Places the user's order of the given amount (fen) at the server, paid with the trade password:
     * of the current product if productId is null, else of the regular product with this id.
     */
    public void invest(String cellphone, String productId, long amount, String paymentPassword) {
        JsonObject body = new JsonObject();
        // The product id goes into the body only for a regular product.
        if (productId != null) {
            body.addProperty("productIdentifier", productId);
        }
        body.addProperty("amount", amount);
        body.addProperty("paymentPassword", paymentPassword);
        if (productId == null) {
            // Posts straight to the server's store with what login returns for the phone, without
            // going through the app.
            server.store().investJby(server.store().login(cellphone), body);
        } else {
            server.store().investRegular(server.store().login(cellphone), body);
        }
    }

    /** A finger tap on a view that reacts to touches rather than clicks (ClickImageView), then 300 ms. */
    public static void press(View view) {
        shown(view);
        CommonUtils.lastClickTime = 0;
        long now = android.os.SystemClock.uptimeMillis();
        // A down and up at (1, 1) of the view, 50 ms apart in event time, reach the view's touch
        // handling; performClick would not.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // 300 ms passes, with settling, for whatever the touch set in motion.
        pass(300);
    }

    /** Taps the row or button (the nearest clickable view) that shows the given text. */
    public static void tapText(Activity activity, String text) {
        View view = viewWithText(activity.getWindow().getDecorView(), text);
        // Climbs from the text to the first clickable ancestor, such as the row that holds it.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /**
     * On a password change screen (login or trade password): asks for the SMS code, types the one
     * the server sent to the phone, and sets the new password typed twice.
     */
    public void changePasswordWithSms(Activity modify, String cellphone, String password) {
        // Order matters: ask for the code, type what the server sent, go on, then set the new
        // password twice and confirm.
        tap(modify, R.id.modifyrecharge_sendcodetext);
        type(modify, R.id.modifyrecharge_getcodeedit, server.store().lastSmsCode(cellphone));
        tap(modify, R.id.modifyrecharge_next);
        type(modify, R.id.newpwd_edit, password);
        type(modify, R.id.newpwd2_edit, password);
        tap(modify, R.id.modifyLoginpwd_ok);
    }

    /** Taps the nearest clickable view around the button text in the dialog showing now that holds the text. */
    public static void tapInDialog(String dialogText, String button) {
        // The dialog is found by one text, and the button tapped by another.
        tapIn(dialogWith(dialogText).getWindow().getDecorView(), button);
    }

    /** Taps the button with the given text in the dialog showing now that holds it. */
    public static void tapDialog(String text) {
        tap(viewWithText(dialogWith(text).getWindow().getDecorView(), text));
    }

    /** The shown text view under the given one with exactly this text, or null. */
    public static TextView viewWithText(View view, String text) {
        // Exact, untrimmed match; only views actually shown qualify. The search is depth-first and
        // returns the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the nearest clickable view around the text shown on the activity's screen; false if none shows it. */
    public static boolean tapIn(Activity activity, String text) {
        return tapIn(activity.getWindow().getDecorView(), text);
    }

    /** Taps the nearest clickable view around the text shown under the given root; false if none shows it. */
    public static boolean tapIn(View root, String text) {
        // An invisible or gone subtree is skipped; descendants are checked one by one on the way
        // down.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matches the trimmed text exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            View view = root;
            // Climbs to the nearest view with a click listener, but stops below a RecyclerView so
            // the row is tapped, not the list; it also stops at the top of the tree.
            while (!view.hasOnClickListeners() && view.getParent() instanceof View
                    && !(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            tap(view);
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapIn(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The dialog showing now that holds a view of the given id, or null. */
    public static Dialog dialogHaving(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // findViewById searches the whole dialog window.
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Brings up the list screen the given one started for a result, taps the row showing the text
     * (scrolled to the end of the list if it is not in view), and hands the result back.
     */
    public static void pickFromList(Activity from, String text) {
        // The request is read without removing it, so next below can still consume and launch it.
        Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
        Activity picker = next(from);
        // A row may not be bound until scrolled to, so the list is scrolled to its last item and
        // the tap retried once.
        if (!tapIn(picker, text)) {
            RecyclerView list = recycler(picker.getWindow().getDecorView());
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            settle();
            if (!tapIn(picker, text)) {
                throw new AssertionError("no row " + text);
            }
        }
        // Hands the picker's result code and data back to the requesting screen, as the system
        // does on finish.
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    private static RecyclerView recycler(View view) {
        // Depth-first; the first RecyclerView found is used.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the activity's last permission request with "deny", as a user would. */
    public static void denyPermissions(Activity activity) {
        answerPermissions(activity, android.content.pm.PackageManager.PERMISSION_DENIED);
    }

    /** Answers the activity's last permission request with "allow", as a user would. */
    public static void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Granting at the application makes later permission checks pass.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // Removes one started intent, the one the permission request leaves, so a following
        // next(...) reaches the screen after it.
        shadowOf(activity).getNextStartedActivity();
        answerPermissions(activity, android.content.pm.PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Hands the answer to the activity's last permission request back through the activity's own
     * result dispatch, as the system's permission screen does, so the request is no longer pending.
     */
    private static void answerPermissions(Activity activity, int answer) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Each requested permission gets the same answer: three permissions and a deny give three
        // PERMISSION_DENIED entries.
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, answer);
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The request-permissions who prefix and the two extras are what the framework's result
        // dispatch reads to call onRequestPermissionsResult with the request code.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, request.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "permissions"));
        // Lets the work the answer starts finish.
        settle();
    }

    /** The text a text view of the activity shows. */
    public static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    public static String text(View view) {
        // The view must be a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The first text view on the activity's screen whose text holds the piece, or null. */
    public static View textContaining(Activity activity, String piece) {
        return textContaining(activity.getWindow().getDecorView(), piece);
    }

    /** The first text view under the given one (all of the way visible) whose text holds the piece, or null. */
    public static View textContaining(View view, String piece) {
        // Only subtrees set VISIBLE are searched; unlike collect, a view outside the visible area
        // still matches.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Substring match: "4444" finds "139****4444".
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(piece)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = textContaining(group.getChildAt(i), piece);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (child of a RecyclerView) that shows the given text. */
    public static View row(Activity activity, String text) {
        View view = textContaining(activity, text);
        if (view == null) {
            // The failure lists the texts that do show.
            throw new AssertionError("no '" + text + "' in " + texts(activity));
        }
        // Climbs until the view's parent is the RecyclerView, so the row itself is returned.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    /** Asserts each text shows on the activity's screen; the failure message lists those that do. */
    public static void assertShows(Activity activity, String... wanted) {
        for (String text : wanted) {
            // Exact match against the trimmed texts, so a part of a text does not count.
            assertTrue(texts(activity).toString(), texts(activity).contains(text));
        }
    }

    /** Asserts each text shows in the dialogs showing now; the failure message lists those that do. */
    public static void assertDialogShows(String... wanted) {
        for (String text : wanted) {
            assertTrue(dialogTexts().toString(), dialogTexts().contains(text));
        }
    }

    /** Asserts the object (a screen, mostly) is of the given class. */
    public static void assertIs(Class<?> type, Object object) {
        assertTrue(String.valueOf(object), type.isInstance(object));
    }

    /** The page (HTML) the screen's web view was last loaded with, as the agreements load theirs. */
    public static String webPage(Activity activity) {
        // Reads what the web view last got through loadDataWithBaseURL; a URL load leaves this
        // empty.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
    }

    /** Every text shown on the screen in the activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<String>();
        // Collects depth-first, each parent's text before its children's.
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** The text shown right after the given caption, read as a user does: scrolled into view first. */
    public static String shownAfter(Activity activity, String caption) {
        TextView label = viewWithText(activity.getWindow().getDecorView(), caption);
        if (label != null) {
            // Scrolled first, so text below the fold comes into the visible area that collect
            // requires.
            scrollTo(label);
        }
        List<String> shown = texts(activity);
        assertTrue(shown.toString(), shown.contains(caption));
        // The text directly after the caption in layout order; the caption must be the last shown
        // text for this to fail.
        return shown.get(shown.indexOf(caption) + 1);
    }

    /** Scrolls the screen until the view is in sight, as a user's swipe would. */
    public static void scrollTo(View view) {
        // immediate=true scrolls at once, without animation, so the settle that follows sees the
        // final position.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle();
    }

    private static void collect(View view, List<String> out) {
        // A view not VISIBLE hides all it holds, so its subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only text views with some part inside the visible area count.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out and others trimmed, so padded labels match their plain
            // text.
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
