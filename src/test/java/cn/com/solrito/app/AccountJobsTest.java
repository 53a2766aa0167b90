/*
 * Drives the account screens end to end against the stub server: registration in two steps,
 * password and SMS-code login, changing the login password, logging out, and an expired session.
 * Each test taps and types through AppTestSupport, which settles network calls after every tap,
 * then checks both what the screens show and what the server's store now holds. Screens a screen
 * starts are brought up with next or nextIs, which consume them from the starting activity's
 * queue, so their order of calls matters.
 */
package cn.com.solrito.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** register, log in with password or SMS code, change the login password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

    @Test
    public void registerChecksThePhoneBySmsThenSetsThePasswordAndOffersAGestureLock() {
        Activity login = launch(LoginActivity.class);
        tap(login, R.id.pwdregister_btn);
        Activity register = next(login);
        type(register, R.id.registertPhone_Edit, "13800001111");
        tap(register, R.id.getsendcode_text);
        // The code is read from what the server recorded for this phone, so it is the one actually
        // sent.
        type(register, R.id.messagekcode_edit, server.store().lastSmsCode("13800001111"));
        tap(register, R.id.register_nextBtn);
        // After a good code the same screen moves on to its password step.
        assertTrue(register.findViewById(R.id.setloginpwd_edit).isShown());

        type(register, R.id.setloginpwd_edit, "abc12345");
        type(register, R.id.setloginpwd2_Edit, "abc12345");
        // The first press leaves the agreement unaccepted, so registering is refused with a toast;
        // the second press accepts it.
        press(register.findViewById(R.id.accept_agreement));
        tap(register, R.id.register_btn);
        assertTrue(toastShown(register, "请先阅读并同意相关协议"));
        press(register.findViewById(R.id.accept_agreement));
        tap(register, R.id.register_btn);

        assertEquals("abc12345", server.store().user("13800001111").password);
        nextIs(register, CreateGestureActivity.class);
        // Both the registration screen and the login screen that opened it are finished once
        // registration succeeds.
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerRejectsAWrongSmsCodeAndTellsTheTriesLeft() {
        Activity register = launch(RegisterActivity.class);
        type(register, R.id.registertPhone_Edit, "13800001111");
        tap(register, R.id.getsendcode_text);
        // Chooses a code sure to differ from the one sent: "000000", or "111111" when that happens
        // to be the real code.
        type(register, R.id.messagekcode_edit, "000000".equals(server.store().lastSmsCode("13800001111")) ? "111111" : "000000");
        tap(register, R.id.register_nextBtn);
        assertShows(register, "验证码错误，还有2次机会");
        // The first step stays in view, so the user can try the code again.
        assertTrue(register.findViewById(R.id.register_nextBtn).isShown());
    }

    @Test
    public void passwordLoginFromTheAccountTabReturnsToItLoggedIn() {
        server.store().addUser("13900002222", "pass1234");
        Activity main = launch(MainActivity.class);
        tapTab(main, 2);
        // Tab 2 is the account tab; a logged-out user sees its not-logged-in layout.
        assertTrue(main.findViewById(R.id.account_noLogin_layout).isShown());
        tap(main, R.id.enter_accountbtn);
        Activity login = next(main, LoginActivity.class);
        // The phone is typed with spaces, as a user might, and the login still matches the stored
        // user.
        type(login, R.id.phoneEdit, "139 0000 2222");
        type(login, R.id.pwd_edit, "pass1234");
        tap(login, R.id.pwdlogin_btn);

        Activity gesture = nextIs(login, CreateGestureActivity.class);
        assertTrue(login.isFinishing());
        // Skipping the gesture set-up closes that screen and leaves the user on the main screen.
        tap(gesture, R.id.noset);
        assertTrue(gesture.isFinishing());
        // The account tab now shows the logged-in view.
        assertFalse(main.findViewById(R.id.account_noLogin_layout).isShown());
    }

    @Test
    public void passwordLoginRejectsAWrongPassword() {
        server.store().addUser("13900002222", "pass1234");
        Activity login = launch(LoginActivity.class);
        type(login, R.id.phoneEdit, "13900002222");
        type(login, R.id.pwd_edit, "pass9999");
        tap(login, R.id.pwdlogin_btn);
        assertShows(login, "密码错误");
        // A refused login starts no further screen.
        assertNull(next(login));
        // The server counts the failed attempt against the user.
        assertEquals(1, server.store().user("13900002222").passwordErrorCount);
    }

    @Test
    public void smsCodeLoginSendsACodeToARegisteredPhoneAndLogsIn() {
        server.store().addUser("13900002222", "pass1234");
        Activity login = launch(LoginActivity.class);
        // Switches the login screen to its SMS-code mode.
        tap(login, R.id.quicklogin_rabtn);
        type(login, R.id.phoneEdit, "13900002222");
        tap(login, R.id.loginsendcode_text);
        type(login, R.id.quickcode_edit, server.store().lastSmsCode("13900002222"));
        tap(login, R.id.quicklogin_btn);
        nextIs(login, CreateGestureActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void smsCodeLoginRefusesAnUnregisteredPhone() {
        Activity login = launch(LoginActivity.class);
        tap(login, R.id.quicklogin_rabtn);
        type(login, R.id.phoneEdit, "13900002222");
        tap(login, R.id.loginsendcode_text);
        assertShows(login, "手机号未注册");
        // The server sent no code for a phone it does not know.
        assertNull(server.store().lastSmsCode("13900002222"));
    }

    @Test
    public void loginPasswordChangesAfterAnSmsCheckFromTheSettings() {
        signIn("13900003333", "pass1234");
        Activity settings = launch(AccountSettingActivity.class);
        tap(settings, R.id.modifyLoginpwd_layout);
        Activity modify = next(settings);
        // The phone shows masked: first three and last four digits.
        assertShows(modify, "139****3333");
        changePasswordWithSms(modify, "13900003333", "newpass99");

        assertShows(modify, "修改成功");
        assertTrue(modify.isFinishing());
        assertEquals("newpass99", server.store().user("13900003333").password);
    }

    @Test
    public void loginPasswordChangeAsksForACodeFirst() {
        signIn("13900003333", "pass1234");
        Activity modify = launch(ModifyLoginPwdActivity.class);
        type(modify, R.id.modifyrecharge_getcodeedit, "123456");
        tap(modify, R.id.modifyrecharge_next);
        // A code typed without asking for one first is refused, and the screen stays on its code
        // step.
        assertShows(modify, "请先获取验证码");
        // The new-password field is not part of this screen's layout at this point.
        assertFalse(modify.findViewById(R.id.newpwd_edit) != null);
    }

    @Test
    public void logoutFromTheSettingsClearsTheUserAndShowsTheLogin() {
        signIn("13900004444", "pass1234");
        Activity main = launch(MainActivity.class);
        tapTab(main, 2);
        assertFalse(main.findViewById(R.id.account_noLogin_layout).isShown());
        tap(main, R.id.setting_icon);
        Activity settings = next(main, AccountSettingActivity.class);
        tap(settings, R.id.more_exitlogin);
        assertDialogShows("您确定要退出吗");
        // The right-hand dialog button confirms the logout.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_right));

        Activity login = nextIs(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertTrue(main.findViewById(R.id.account_noLogin_layout).isShown());
        // The login screen opens with the phone of the user who just logged out filled in.
        assertEquals("13900004444", text(login, R.id.phoneEdit));
    }

    @Test
    public void logoutCancelledKeepsTheUserLoggedIn() {
        signIn("13900004444", "pass1234");
        Activity settings = launch(AccountSettingActivity.class);
        tap(settings, R.id.more_exitlogin);
        // The left-hand dialog button cancels, so the settings screen stays open with the user.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_left));
        assertFalse(settings.isFinishing());
        assertShows(settings, "139****4444");
    }

    @Test
    public void expiredSessionLogsOutToTheLoginScreen() {
        signIn("13900005555", "pass1234");
        Activity main = launch(MainActivity.class);
        // Tokens are expired only at the server; the app still believes it is logged in until its
        // next request.
        server.store().expireTokens("13900005555");
        Activity modify = launch(ModifyLoginPwdActivity.class);
        tap(modify, R.id.modifyrecharge_sendcodetext);

        assertShows(modify, "认证已过期，请重新登录");
        // The expired-token reply sends the app to the login screen from the main screen.
        assertNotNull(next(main, LoginActivity.class));
        tapTab(main, 2);
        assertTrue(main.findViewById(R.id.account_noLogin_layout).isShown());

        // Back on the open screen, asking for a code again no longer has a user to send it to.
        tap(modify, R.id.modifyrecharge_sendcodetext);
        // With the user cleared, the code button shows its idle label again.
        assertShows(modify, "获取验证码");
    }
}
