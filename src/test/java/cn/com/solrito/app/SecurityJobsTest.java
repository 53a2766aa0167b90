/*
 * Robolectric tests for the gesture lock, fingerprint unlock, the account settings and the screens
 * they open: nickname, avatar, trade password reset and account background. Each test seeds the
 * test server's store, signs in, then drives real touch events. draw traces a path over the 3×3
 * lock view, flip presses a switch, tile taps a RecyclerView item, and returnTo hands a finished
 * screen's result back to its caller through Robolectric shadows. fingerprintDevice must run
 * before the app looks for a sensor; it also registers DeviceKeyStore, whose static key map is
 * shared by every test in the same JVM.
 */
package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import cn.com.solrito.common.view.lockPattern.LockPatternView;

/** gesture lock and fingerprint, unlock, the settings hub and what it leads to. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest extends AppTestSupport {

    @Test
    public void gestureIsSetAfterLoginAndFingerprintUnlockIsOffered() {
        // Set up before login so that saving the gesture is followed by the fingerprint offer
        // checked below.
        fingerprintDevice();
        Activity login = launch(LoginActivity.class);
        server.store().addUser("13700001111", "pass1234");
        type(login, R.id.phoneEdit, "13700001111");
        type(login, R.id.pwd_edit, "pass1234");
        tap(login, R.id.pwdlogin_btn);
        // After a password login the next screen started is gesture creation, which the draws
        // below use.
        Activity gesture = next(login);

        // Dots 0, 1, 2, 5, 8 run along the top row and down the right column; the same path must
        // be drawn twice.
        draw(gesture, R.id.gesturepwd_create_lockview, 0, 1, 2, 5, 8);
        assertShows(gesture, "请再次绘制解锁图案");
        draw(gesture, R.id.gesturepwd_create_lockview, 0, 1, 2, 5, 8);
        assertShows(gesture, "手势密码设置成功");
        assertDialogShows("是否开启指纹解锁");
        // The dialog's right button accepts the fingerprint offer.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_button));

        assertShows(gesture, "指纹识别开启成功");
        assertTrue(gesture.isFinishing());
        // A freshly launched settings screen reads both switches from stored state, so their being
        // checked shows the gesture and fingerprint choices were saved.
        Activity settings = launch(AccountSettingActivity.class);
        assertTrue(((Checkable) settings.findViewById(R.id.switchButton)).isChecked());
        assertTrue(((Checkable) settings.findViewById(R.id.fingerprintSwitchButton)).isChecked());
    }

    @Test
    public void gestureShorterThanFourDotsOrNotRepeatedIsRefused() {
        signIn("13700001111", "pass1234");
        Activity gesture = launch(CreateGestureActivity.class);
        // Three dots are below the four-dot minimum and are refused before any second drawing is
        // asked for.
        draw(gesture, R.id.gesturepwd_create_lockview, 0, 1, 2);
        assertShows(gesture, "至少连接4个点，请重新绘制");
        draw(gesture, R.id.gesturepwd_create_lockview, 0, 1, 2, 5);
        // The second drawing ends on dot 4 instead of 5, so it does not match the first.
        draw(gesture, R.id.gesturepwd_create_lockview, 0, 1, 2, 4);
        assertShows(gesture, "与上次绘制不一致，请重新绘制");
        assertFalse(gesture.isFinishing());
    }

    @Test
    public void turningTheScreenAfterTheFirstGestureStartsTheGestureAgain() {
        signIn("13700001111", "pass1234");
        // Built through a controller so the same screen can be recreated, as happens on rotation.
        ActivityController<CreateGestureActivity> screen =
                Robolectric.buildActivity(CreateGestureActivity.class).setup();
        settle();
        draw(screen.get(), R.id.gesturepwd_create_lockview, 0, 1, 2, 5);
        assertShows(screen.get(), "请再次绘制解锁图案");
        // After recreation the first drawing is forgotten and the screen asks for a first drawing
        // again, so two more draws are needed.
        screen.recreate();
        settle();
        assertShows(screen.get(), "请绘制解锁图案");
        draw(screen.get(), R.id.gesturepwd_create_lockview, 0, 1, 2, 5);
        draw(screen.get(), R.id.gesturepwd_create_lockview, 0, 1, 2, 5);
        assertShows(screen.get(), "手势密码设置成功");
    }

    @Test
    public void appStartAsksForTheLockAndAMatchingFingerUnlocks() {
        fingerprintDevice();
        signIn("13700002222", "pass1234");
        setGesture(0, 3, 6, 7, 8);
        // Accepts the fingerprint offer that follows saving the gesture on this device.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_button));
        Activity main = launch(MainActivity.class);
        // With a gesture set, starting the main screen leads to the unlock screen first.
        Activity unlock = next(main, UnLockGestureActivity.class);
        assertShows(unlock, "欢迎回来!");
        // The fingerprint prompt is showing as a dialog over the unlock screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowFingerprintManager sensor = Shadow.extract(unlock.getSystemService(FingerprintManager.class));
        // Reports a matching finger through the shadow sensor; the pass lets the callback reach
        // the screen, which then closes its dialog and finishes.
        sensor.authenticationSucceeds();
        pass(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void wrongGesturesLockForThirtySecondsThenTheRightOneUnlocks() {
        signIn("13700002222", "pass1234");
        setGesture(0, 3, 6, 7, 8);
        Activity main = launch(MainActivity.class);
        Activity unlock = next(main, UnLockGestureActivity.class);
        // Two dots count as too short and use up no try: the next wrong four-dot drawing still
        // leaves four.
        draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 1);
        assertShows(unlock, "输入长度不够，请重试");
        draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 1, 2, 5);
        assertShows(unlock, "密码错误，还可以再输入4次");
        // Back does not leave the lock screen.
        unlock.onBackPressed();
        assertFalse(unlock.isFinishing());
        // Four more wrong drawings make five, which starts the 30-second lock.
        for (int i = 0; i < 4; i++) {
            draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 1, 2, 5);
        }
        assertShows(unlock, "您已5次输错密码，请30秒后再试");
        pass(3000);
        // Three seconds into the lock, even the correct pattern is refused.
        draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 3, 6, 7, 8);
        assertFalse(unlock.isFinishing());

        // 3 + 30 seconds have now passed, beyond the 30-second lock, so the correct pattern
        // unlocks.
        pass(30000);
        draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 3, 6, 7, 8);
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void forgettingTheGestureLogsOutToTheLoginScreen() {
        signIn("13700002222", "pass1234");
        setGesture(0, 3, 6, 7, 8);
        Activity main = launch(MainActivity.class);
        Activity unlock = next(main, UnLockGestureActivity.class);
        // Forgetting the gesture leads to login and closes the unlock screen.
        tap(unlock, R.id.forgetGesture);
        nextIs(unlock, LoginActivity.class);
        assertTrue(unlock.isFinishing());
        tapTab(main, 2);
        // The account tab shows its logged-out layout, which proves the session ended.
        assertTrue(main.findViewById(R.id.account_noLogin_layout).isShown());
        logIn("13700002222", "pass1234");
        Activity settings = launch(AccountSettingActivity.class);
        // After logging in again the gesture switch is off, so forgetting also cleared the saved
        // gesture.
        assertFalse(((Checkable) settings.findViewById(R.id.switchButton)).isChecked());
    }

    @Test
    public void settingsHubShowsTheAccountAndLeadsToItsScreens() {
        signIn("13700003333", "pass1234");
        Activity settings = openFromAccountTab(R.id.setting_icon, AccountSettingActivity.class);
        assertShows(settings, "137****3333");
        assertShows(settings, "未认证");
        // The nickname row is hidden for this unverified user; the verified user in the nickname
        // test can tap it.
        assertFalse(settings.findViewById(R.id.layout_nickname).isShown());

        tap(settings, R.id.account_bindid);
        nextIs(settings, IdverificationActivity.class);
        tap(settings, R.id.modifyLoginpwd_layout);
        nextIs(settings, ModifyLoginPwdActivity.class);
        tap(settings, R.id.layout_custom_background);
        nextIs(settings, CustomBackgroundActivity.class);

        // Turning the switch on opens gesture creation instead of changing the setting directly.
        flip(settings.findViewById(R.id.switchButton));
        Activity gesture = next(settings, CreateGestureActivity.class);
        // 2, 4, 6, 7 has exactly the four-dot minimum.
        draw(gesture, R.id.gesturepwd_create_lockview, 2, 4, 6, 7);
        draw(gesture, R.id.gesturepwd_create_lockview, 2, 4, 6, 7);
        // The switch shows checked only once the creation screen's result is handed back.
        returnTo(settings, gesture);
        assertTrue(((Checkable) settings.findViewById(R.id.switchButton)).isChecked());
        // Turning it off needs no other screen, and a newly launched settings screen confirms that
        // the off state was stored.
        flip(settings.findViewById(R.id.switchButton));
        assertFalse(((Checkable) settings.findViewById(R.id.switchButton)).isChecked());
        Activity again = launch(AccountSettingActivity.class);
        assertFalse(((Checkable) again.findViewById(R.id.switchButton)).isChecked());
    }

    @Test
    public void settingsHubAsksAnUnverifiedUserToVerifyBeforeTheTradePassword() {
        signIn("13700003333", "pass1234");
        Activity settings = launch(AccountSettingActivity.class);
        tap(settings, R.id.myaccount_modify_rechargepwd);
        // The unverified user gets a dialog, and no trade password screen is started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(next(settings, ModifyRechargePwdActivity.class));
    }

    @Test
    public void nicknameIsChangedFromTheSettings() {
        Activity settings = verifiedUserSettings("13700004444");
        assertShows(settings, "137****4444");
        tap(settings, R.id.layout_nickname);
        Activity nickname = next(settings, NicknameSettingActivity.class);
        type(nickname, R.id.nickname_edit, "小明同学");
        tap(nickname, R.id.save_text);

        // The toast, the finished screen and the stored nickname are each checked; the settings
        // row updates only after returnTo delivers the result.
        assertShows(nickname, "修改成功！");
        assertTrue(nickname.isFinishing());
        assertEquals("小明同学", server.store().user("13700004444").nickName);
        returnTo(settings, nickname);
        assertShows(settings, "小明同学");
    }

    @Test
    public void nicknameAskedForOnTheFirstSignInVisitMustNotBeEmpty() {
        verifiedUserSettings("13700004444");
        Activity sign = launch(SignInActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = (TextView) dialog.findViewById(R.id.nick_name_edit);
        // The first visit to the sign-in screen opens a dialog prefilled with the masked phone.
        assertEquals("137****4444", name.getText().toString());
        type(name, "");
        tap(dialog.findViewById(R.id.sure_text));
        // An empty name is refused with a message, and the dialog stays open.
        assertShows(sign, "昵称不能为空！");
        assertTrue(dialog.isShowing());

        type(name, "签到达人");
        tap(dialog.findViewById(R.id.sure_text));
        assertFalse(dialog.isShowing());
        assertEquals("签到达人", server.store().user("13700004444").nickName);
    }

    @Test
    public void avatarIsPickedFromThoseOfTheMemberLevel() {
        server.store().addUser("13700005555", "pass1234");
        // The principal is set before verifiedUserSettings, which keeps an existing user, so this
        // holding decides which avatars are open; here avatar 2 is allowed.
        server.store().user("13700005555").jbyPrincipal = 1000000;
        Activity settings = verifiedUserSettings("13700005555");
        tap(settings, R.id.layout_avatar);
        Activity header = next(settings, UpdateHeaderActivity.class);
        tap(avatar(header, 2));

        assertShows(header, "头像修改成功");
        assertTrue(header.isFinishing());
        // pId in the store follows the number of the picked avatar.
        assertEquals("2", server.store().user("13700005555").pId);
    }

    @Test
    public void avatarAboveTheMemberLevelCannotBePicked() {
        Activity settings = verifiedUserSettings("13700005555");
        tap(settings, R.id.layout_avatar);
        Activity header = next(settings, UpdateHeaderActivity.class);
        // Without that holding avatar 3 is not allowed: the screen stays open and pId keeps 1.
        tap(avatar(header, 3));
        assertFalse(header.isFinishing());
        assertEquals("1", server.store().user("13700005555").pId);
    }

    @Test
    public void tradePasswordIsResetAfterIdentityAndSmsChecks() {
        // The name typed matches the one on the bound card, so the identity check passes.
        Activity modify = tradePasswordReset("张三丰");
        changePasswordWithSms(modify, "13700006666", "trade5678");

        assertShows(modify, "修改成功");
        assertTrue(modify.isFinishing());
        assertEquals("trade5678", server.store().user("13700006666").paymentPassword);
    }

    @Test
    public void tradePasswordResetRefusesANameOtherThanTheVerifiedOne() {
        Activity modify = tradePasswordReset("李四");
        tap(modify, R.id.modifyrecharge_sendcodetext);
        // A name other than the card's is refused when the SMS code is asked for, and no code is
        // sent, so lastSmsCode stays null.
        assertShows(modify, modify.getString(R.string.real_name4));
        assertNull(server.store().lastSmsCode("13700006666"));
    }

    @Test
    public void accountBackgroundIsAPresetOrAPickedAndCroppedPhoto() throws Exception {
        signIn("13700007777", "pass1234");
        Activity main = launch(MainActivity.class);
        tapTab(main, 2);
        // Before any choice, the account header uses the first preset picture.
        assertEquals(R.mipmap.ic_account_bg1,
                shadowOf(main.findViewById(R.id.wallent_layout_header).getBackground()).getCreatedFromResId());
        tap(main, R.id.setting_icon);
        Activity settings = next(main, AccountSettingActivity.class);
        tap(settings, R.id.layout_custom_background);
        Activity custom = next(settings, CustomBackgroundActivity.class);

        // Tile 2 picks the third preset; the open main screen changes at once and a new one reads
        // the choice back, so the choice is stored.
        tile(custom, 2);
        assertEquals(R.mipmap.ic_account_bg3,
                shadowOf(main.findViewById(R.id.wallent_layout_header).getBackground()).getCreatedFromResId());
        Activity again = launch(MainActivity.class);
        tapTab(again, 2);
        assertEquals(R.mipmap.ic_account_bg3,
                shadowOf(again.findViewById(R.id.wallent_layout_header).getBackground()).getCreatedFromResId());

        // Tile 6 is the photo option, which needs storage permission before the image picker
        // starts.
        tile(custom, 6);
        allowPermissions(custom);
        allowPermissions(custom);
        Intent picker = shadowOf(custom).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // A 300×200 PNG is written where a gallery photo would be, and its path is returned as the
        // picker's result.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        writeImage(photo, 300, 200);
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(photo.getPath());
        shadowOf(custom).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, picked));
        settle();

        // Picking a photo starts the crop screen; the test writes a 75×48 image at the output URI
        // the app gave the cropper and returns that URI, as a finished crop would.
        Intent cropper = shadowOf(custom).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), cropper.getComponent().getClassName());
        Uri cropped = cropper.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        writeImage(new File(cropped.getPath()), 75, 48);
        shadowOf(custom).receiveResult(cropper, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        settle();

        // The cropped photo becomes the header of the open main screen, of the background screen
        // and of a newly launched main screen.
        assertPhoto(main.findViewById(R.id.wallent_layout_header).getBackground());
        assertPhoto(custom.findViewById(R.id.wallent_layout_header).getBackground());
        again = launch(MainActivity.class);
        tapTab(again, 2);
        assertPhoto(again.findViewById(R.id.wallent_layout_header).getBackground());
    }

    @Test
    public void accountBackgroundPhotoNeedsTheStoragePermission() {
        signIn("13700007777", "pass1234");
        Activity custom = launch(CustomBackgroundActivity.class);
        tile(custom, 6);
        // With the permission denied, a dialog asks for it in settings and the picker never
        // starts.
        denyPermissions(custom);
        assertDialogShows("请到设置里打开存储空间权限，\n否则功能不能使用!");
        assertNull(next(custom, MultiImageSelectorActivity.class));
    }

    /**
     * A user verified by a bound card, with a trade password, who opens the app, logs in and goes
     * to the account settings through the Account tab's gear.
     */
    private Activity verifiedUserSettings(String cellphone) {
        // The user is created only if absent, so fields a test set beforehand survive; the card
        // and trade password are applied on every call, which makes the user verified.
        if (server.store().user(cellphone) == null) {
            server.store().addUser(cellphone, "pass1234");
        }
        server.store().addCard(cellphone, "6222020200112233445", "10030", "张三丰", "110101199001011234");
        server.store().user(cellphone).paymentPassword = "trade1234";
        Activity main = openApp();
        logIn(cellphone, "pass1234");
        tapTab(main, 2);
        tap(main, R.id.setting_icon);
        return next(main, AccountSettingActivity.class);
    }

    /** The trade password reset screen of a verified user, opened from the settings, with the name and id typed. */
    private Activity tradePasswordReset(String realName) {
        // Always the same phone; only the name varies, while the ID number typed matches the bound
        // card's.
        Activity settings = verifiedUserSettings("13700006666");
        tap(settings, R.id.myaccount_modify_rechargepwd);
        Activity modify = next(settings, ModifyRechargePwdActivity.class);
        type(modify, R.id.modifyrecharge_realname_edit, realName);
        type(modify, R.id.modifyrecharge_ID_numberedit, "110101199001011234");
        return modify;
    }

    /** The avatar with this id (1-7) on the avatar screen's grid. */
    private static View avatar(Activity header, int id) {
        ViewGroup grid = (ViewGroup) header.findViewById(R.id.headView);
        // The grid holds rows of four: avatar 2 is row (2−1)/4 = 0, column (2−1)%4 = 1, and avatar
        // 5 is row 1, column 0.
        return ((ViewGroup) grid.getChildAt((id - 1) / 4)).getChildAt((id - 1) % 4);
    }

    /** Hands the result the finished screen set back to the screen that started it for one. */
    private static void returnTo(Activity caller, Activity finished) {
        // The finished screen's own intent serves as the request, paired with the result code and
        // data it set; settle then runs what the caller does with them.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle();
    }

    /** Flips a switch with a finger (down and up at its centre), then lets its animation run. */
    private static void flip(View view) {
        // Both events share one down time and go to the switch itself at its centre, in
        // coordinates local to it; pass(1000) lets the thumb animation end so that its checked
        // state can be read.
        long start = SystemClock.uptimeMillis();
        touch(view, start, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, start, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        pass(1000);
    }

    /** Taps a tile of the background list, scrolled into view first as a user would. */
    private static void tile(Activity custom, int position) {
        RecyclerView list = (RecyclerView) custom.findViewById(R.id.recycler_view);
        // Scrolling and settling lay the tile out; findViewByPosition gives null for a position
        // that is not laid out.
        list.scrollToPosition(position);
        settle();
        View tile = list.getLayoutManager().findViewByPosition(position);
        long start = SystemClock.uptimeMillis();
        // The tile's left and top are relative to the list, which is also where the events are
        // sent.
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0);
        list.dispatchTouchEvent(down);
        // The up comes 50 ms after the down, a short tap rather than a long press.
        MotionEvent up = MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, x, y, 0);
        list.dispatchTouchEvent(up);
        settle();
    }

    /** A background decoded from a photo, not one of the app's preset pictures. */
    private static void assertPhoto(Drawable background) {
        assertIs(BitmapDrawable.class, background);
        assertNotNull(((BitmapDrawable) background).getBitmap());
        // A drawable built from a resource records its id; a decoded photo has none, so the id
        // must not be positive.
        assertFalse(shadowOf(background).getCreatedFromResId() > 0);
    }

    /** A photo file as a camera or gallery would leave it. */
    private static void writeImage(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality 100 is ignored; a blank bitmap is enough for the app to
        // decode.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Saves a gesture through the app's own screen, as from the settings' gesture switch. */
    private static void setGesture(int... cells) {
        Activity gesture = launch(CreateGestureActivity.class);
        // Drawn twice to confirm it; callers that set up a fingerprint device still have to answer
        // the offer dialog themselves.
        draw(gesture, R.id.gesturepwd_create_lockview, cells);
        draw(gesture, R.id.gesturepwd_create_lockview, cells);
        assertShows(gesture, "手势密码设置成功");
    }

    /** Draws a pattern through the given dots (0-8, row by row) with one finger. */
    private static void draw(Activity activity, int id, int... cells) {
        LockPatternView view = (LockPatternView) activity.findViewById(id);
        // Each of the 3×3 cells is one third of the inner size left after padding.
        float w = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float h = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long start = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length; i++) {
            // Dot n lies in column n % 3 and row n / 3; for dot 5 on a 300×300 inner area with no
            // padding, x = 100 × 2 + 50 = 250 and y = 100 × 1 + 50 = 150.
            x = view.getPaddingLeft() + w * (cells[i] % 3) + w / 2;
            y = view.getPaddingTop() + h * (cells[i] / 3) + h / 2;
            // The first point presses and the rest move, so one stroke passes through every dot in
            // the given order.
            touch(view, start, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        // The finger lifts at the last dot; settle runs whatever the view does once the pattern is
        // complete.
        touch(view, start, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    private static void touch(View view, long start, int action, float x, float y) {
        // Events are taken from a shared pool and recycled once dispatched, so the view must not
        // keep a reference to them.
        MotionEvent event = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A device with a fingerprint sensor, one enrolled finger, a secure lock screen and its key
     * store (Robolectric has no "AndroidKeyStore"; {@link DeviceKeyStore} stands in for it).
     */
    private static void fingerprintDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // The sensor shadow reports hardware with one enrolled finger, and the keyguard is secure:
        // the device state the fingerprint tests rely on.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        // Security providers are process-wide and outlive a single test, so the provider is added
        // only once.
        if (Security.getProvider(DeviceKeyStore.NAME) == null) {
            Security.addProvider(new DeviceKeyStore());
        }
    }

    /** Stand-in for the device's key store: AES keys generated in it are kept in memory by alias. */
    public static class DeviceKeyStore extends Provider {
        /**
         * Registered under the platform key store's name, so lookups by that name reach this
         * provider.
         */
        static final String NAME = "AndroidKeyStore";
        /**
         * Static, so every Generator and Store, and every test in the JVM, sees the same keys; a
         * key made in one test remains for later ones.
         */
        static final Map<String, Key> KEYS = new HashMap<String, Key>();

        public DeviceKeyStore() {
            super(NAME, 1.0, "device key store stand-in");
            // The JCA creates engine classes by name through their public no-argument
            // constructors, so both classes must stay public and static.
            put("KeyStore." + NAME, Store.class.getName());
            put("KeyGenerator.AES", Generator.class.getName());
        }

        /**
         * Serves AES KeyGenerator requests at this provider: init with a spec records the alias,
         * and each generated key is stored under it.
         */
        public static class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override
            protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
                // Casts without a check, so only a KeyGenParameterSpec may be passed here.
                alias = ((KeyGenParameterSpec) spec).getKeystoreAlias();
            }

            /**
             * Inits without a spec leave the alias as it was.
             */
            @Override
            protected void engineInit(SecureRandom random) {
            }

            @Override
            protected void engineInit(int keySize, SecureRandom random) {
            }

            @Override
            protected SecretKey engineGenerateKey() {
                // Sixteen random bytes make a 128-bit AES key; a second key for the same alias
                // replaces the first.
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                KEYS.put(alias, key);
                return key;
            }
        }

        /**
         * Answers KeyStore calls from KEYS: keys are kept without certificates, and passwords are
         * ignored.
         */
        public static class Store extends KeyStoreSpi {
            @Override
            public Key engineGetKey(String alias, char[] password) {
                return KEYS.get(alias);
            }

            @Override
            public Certificate[] engineGetCertificateChain(String alias) {
                // No certificates are kept, so every certificate query gives null.
                return null;
            }

            @Override
            public Certificate engineGetCertificate(String alias) {
                return null;
            }

            @Override
            public Date engineGetCreationDate(String alias) {
                return null;
            }

            @Override
            public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                KEYS.put(alias, key);
            }

            @Override
            public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
                // Only Key objects can be stored; raw key bytes and certificate entries throw.
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineSetCertificateEntry(String alias, Certificate cert) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void engineDeleteEntry(String alias) {
                KEYS.remove(alias);
            }

            @Override
            public Enumeration<String> engineAliases() {
                // Enumerates the live key set of the shared map.
                return Collections.enumeration(KEYS.keySet());
            }

            @Override
            public boolean engineContainsAlias(String alias) {
                return KEYS.containsKey(alias);
            }

            @Override
            public int engineSize() {
                return KEYS.size();
            }

            @Override
            public boolean engineIsKeyEntry(String alias) {
                // Every entry is a key entry and never a certificate entry.
                return KEYS.containsKey(alias);
            }

            @Override
            public boolean engineIsCertificateEntry(String alias) {
                return false;
            }

            @Override
            public String engineGetCertificateAlias(Certificate cert) {
                return null;
            }

            /**
             * Nothing is persisted; load accepts any stream, so KeyStore.load(null) readies the
             * store, which KeyStore requires before it can be used.
             */
            @Override
            public void engineStore(OutputStream stream, char[] password) {
            }

            @Override
            public void engineLoad(InputStream stream, char[] password) {
            }
        }
    }
}
