/*
 * Drives the account screens end to end under Robolectric against the shared server from
 * AppTestSupport. Each test builds or follows activities, types into their EditTexts and clicks,
 * then pumps the main looper with waitUntil until a toast, a finishing screen or the static
 * sign-in state in LoginUtils and Constants shows the outcome. Screens are chained with
 * followNext, so each test takes the same path a user taps through. The helpers at the bottom are
 * shared: register creates an account on the server and reads its verification code back through
 * server.lastCode, and the two sign-in helpers fill and submit the forms.
 */
package com.ixvivel.mobile_hgybzt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.mobile_hgybzt.activity.BindingUserActivity;
import com.ixvivel.mobile_hgybzt.activity.EditPsdActivity;
import com.ixvivel.mobile_hgybzt.activity.ForgotPwdActivity;
import com.ixvivel.mobile_hgybzt.activity.LoginActivity;
import com.ixvivel.mobile_hgybzt.activity.PersonalCenterActivity;
import com.ixvivel.mobile_hgybzt.activity.RegisterActivity;
import com.ixvivel.mobile_hgybzt.activity.SetPswActivity;
import com.ixvivel.mobile_hgybzt.activity.SettingActivity;
import com.ixvivel.mobile_hgybzt.db.UserDBOperation;
import com.ixvivel.mobile_hgybzt.fragment.LoginPasswordFragment;
import com.ixvivel.mobile_hgybzt.fragment.LoginSMSCodeFragment;
import com.ixvivel.mobile_hgybzt.livinghelper.LoginHelper;
import com.ixvivel.mobile_hgybzt.util.Constants;
import com.ixvivel.mobile_hgybzt.util.LoginUtils;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Sign in (password, SMS code, QQ/WeChat and binding), register, forgot password, settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    /** Signed out before and after, as the sign-in state lives in static fields. */
    @Before
    @After
    public void signedOut() {
        // Both the saved user data and the IM session are dropped, so neither a token nor an IM
        // user left by an earlier test can satisfy a later assertion.
        LoginUtils.clearUserData(RuntimeEnvironment.getApplication());
        new LoginHelper(RuntimeEnvironment.getApplication()).imLogout();
    }

    /**
     * The outcomes come in a fixed order on one LoginActivity: the local empty-name check, then a
     * server refusal, then success with the nickname, login way 1, the responsible-project record
     * and the IM user.
     */
    @Test
    public void signInWithPasswordFromALoginGatedTile() throws Exception {
        Activity home = launch();
        home.findViewById(R.id.rl_online_education).performClick();
        // The tile opens a dialog rather than a screen; the latest dialog is the sign-in prompt,
        // and its tv_login button is what starts LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_login).performClick();
        Activity login = followNext(home);
        assertTrue(login instanceof LoginActivity);
        // an empty user name: the screen's own check, nothing is sent
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        // a wrong password: the server refuses, the screen says so
        type(login, R.id.et_username, "13800000001");
        type(login, R.id.et_password, "000000");
        login.findViewById(R.id.tv_login).performClick();
        // The refusal arrives asynchronously, so the toast is polled for up to 10 s instead of
        // being asserted right after the click. isLogin staying false shows the refused attempt
        // left no sign-in behind.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(LoginUtils.isLogin());

        // Only the password is retyped; the user name from the previous step stays in its field.
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.tv_login).performClick();
        // LoginActivity finishing is the sign-in signal; after that the static fields hold the
        // values the server returned.
        waitUntil(login::isFinishing, 10000);
        assertTrue(LoginUtils.isLogin());
        assertEquals("张工", Constants.U_NICK_NAME);
        // LOGIN_WAY 1 goes with a password sign-in; the SMS test below expects 2 in the same
        // field.
        assertEquals(1, Constants.LOGIN_WAY);
        // the projects the user is responsible for are kept under the account that signed in
        assertEquals("13800000001", UserDBOperation.getInstance(login).getResponsibleById("r1").getUserName());
        waitUntil(() -> "1001".equals(imUser()), 10000); // the IM sign-in with the server's signature
    }

    /**
     * Starts signed out on the personal centre, checks the local validation of both tabs, signs in
     * by SMS and then checks that the still-open centre updates its header.
     */
    @Test
    public void signInWithSmsCodeFromThePersonalCentre() throws Exception {
        // Built directly rather than through launch(), so its header shows NOT_LOGIN_IN and
        // clicking the header opens the sign-in screen.
        Activity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertEquals(PersonalCenterActivity.NOT_LOGIN_IN, text(centre, R.id.tv_account));
        centre.findViewById(R.id.tv_account).performClick();
        Activity login = followNext(centre);
        // The sign-in screen opens in password mode, with the SMS container hidden until the SMS
        // radio button is pressed.
        assertEquals(View.GONE, login.findViewById(R.id.login_sms_container).getVisibility());
        // empty fields: the screen's own checks say so, and no "正在登录" stays up over them
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.rb_login_sms).performClick();
        // Switching tabs swaps the containers, so now the password one is the hidden one.
        assertEquals(View.GONE, login.findViewById(R.id.login_pwd_container).getVisibility());
        type(login, R.id.et_phone, "13800000002");
        login.findViewById(R.id.tv_sms_login).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Every dialog Robolectric has recorded is checked, not just the latest, so a progress
        // dialog left showing by either failed validation would fail here.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // signInBySms types the phone again, so the number typed above serves only the empty-code
        // check.
        signInBySms(login, "13800000002");
        waitUntil(login::isFinishing, 10000);
        assertEquals("13800000002", Constants.U_PHONE_NUMBER);
        // LOGIN_WAY 2 marks this as an SMS sign-in.
        assertEquals(2, Constants.LOGIN_WAY);
        // the personal centre hears of it and shows the signed-in user
        waitUntil(() -> "李工".equals(text(centre, R.id.tv_account)), 10000);
    }

    /**
     * QQ authorisation fails in this environment, and the failure is shown in a toast. The binding
     * screen is then built by hand, bound to a phone by SMS code, and the binding is checked
     * through a later automatic sign-in.
     */
    @Test
    public void qqSignInIsNotAuthorisedAndAWeChatIdIsBoundToAPhone() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.qq_login).performClick();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());

        // what LoginActivity starts when loginByPlatform answers 5 (not bound)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindingUserActivity.class)
                .putExtra("platformType", 2).putExtra("uid", "wx-openid-new").putExtra("access_token", "at");
        // The extras carry platformType 2 with an openid and access token the server has not bound
        // yet.
        Activity bind = Robolectric.buildActivity(BindingUserActivity.class, intent).setup().get();
        type(bind, R.id.et_phone, "13800000002");
        bind.findViewById(R.id.tv_binding).performClick();
        // Binding with no code is refused on the screen before any request goes out.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        bind.findViewById(R.id.bt_get_sms_code).performClick();
        waitUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The code is whatever the server recorded for this phone, so the test needs no fixed
        // code.
        type(bind, R.id.et_verification_code, server.lastCode("13800000002"));
        bind.findViewById(R.id.tv_binding).performClick();
        waitUntil(bind::isFinishing, 10000);
        assertEquals("13800000002", Constants.U_PHONE_NUMBER);

        // the next automatic third-party sign-in finds the binding
        LoginUtils.clearUserData(bind);
        // thirdPartLogin is given no credentials, so it can only use what the app kept from the
        // binding step. Signing in as the bound phone shows the server now resolves the openid to
        // that account.
        LoginUtils.thirdPartLogin(bind);
        waitUntil(LoginUtils::isLogin, 10000);
        assertEquals("13800000002", Constants.U_PHONE_NUMBER);
    }

    /**
     * Each sign-in fragment is added to a bare FragmentActivity instead of LoginActivity, which
     * shows it can sign in without that host.
     */
    @Test
    public void theUnhostedSignInFragmentsSignIn() throws Exception {
        FragmentActivity host = host(new LoginPasswordFragment());
        type(host, R.id.et_username, "13800000001");
        type(host, R.id.et_password, "123456");
        host.findViewById(R.id.tv_login).performClick();
        waitUntil(LoginUtils::isLogin, 10000);
        assertEquals("13800000001", Constants.U_PHONE_NUMBER);

        // The user data is cleared between the two checks, so the first session cannot satisfy the
        // second wait.
        LoginUtils.clearUserData(host);
        signInBySms(host(new LoginSMSCodeFragment()), "13800000002");
        waitUntil(LoginUtils::isLogin, 10000);
        assertEquals("13800000002", Constants.U_PHONE_NUMBER);
    }

    /**
     * Registers from the sign-in screen's link, checks the area validation first, then signs in
     * with the new account on the screen registration returns to.
     */
    @Test
    public void registerFromTheSignInScreenThenSignIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Activity reg = followNext(login);
        assertTrue(reg instanceof RegisterActivity);
        // With nothing filled in, the first complaint is the missing area.
        reg.findViewById(R.id.btn_register).performClick();
        assertEquals("请选择地区", ShadowToast.getTextOfLatestToast());

        // register returns the screen RegisterActivity started when it finished, and
        // signInByPassword then uses its sign-in fields.
        Activity next = register(reg, "13900000004", "abc1234");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        signInByPassword(next, "13900000004", "abc1234");
        assertEquals("13900000004", Constants.U_PHONE_NUMBER);
        // The default of -1 makes a missing key fail rather than match. The 1 is the area id the
        // register helper picks.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences(Constants.SP_FILE_NAME, 0)
                .getInt(Constants.KEY_USER_AREAID, -1)); // 北京, as picked
    }

    /**
     * Resets the password of a fresh account through the forgot-password screen. The new password
     * must then work and the old one must fail.
     */
    @Test
    public void forgotPasswordSetsTheOneTheNextSignInChecks() throws Exception {
        Activity login = register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "13900000005", "first1");
        // Clearing the user data keeps any session from registration out of the sign-in checks at
        // the end.
        LoginUtils.clearUserData(login);
        login.findViewById(R.id.tv_forgot_pwd).performClick();
        Activity forgot = followNext(login);
        assertTrue(forgot instanceof ForgotPwdActivity);
        type(forgot, R.id.et_username, "13900000005");
        forgot.findViewById(R.id.btn_get_verification_code).performClick();
        // This only waits until the server has issued a code. The code is typed later, after two
        // refused attempts.
        waitUntil(() -> server.lastCode("13900000005") != null, 10000);
        type(forgot, R.id.et_new_pwd, "second2");
        type(forgot, R.id.et_confirm_pwd, "second2");
        forgot.findViewById(R.id.btn_confirm).performClick();
        // With the code field still empty, confirm is refused on the screen.
        assertEquals("请输入完整的信息", ShadowToast.getTextOfLatestToast());
        // This always picks a wrong code. If the issued code is "000000" it types "111111",
        // otherwise "000000", so the server's wrong-code reply is always reached.
        type(forgot, R.id.et_verify_code, "000000".equals(server.lastCode("13900000005")) ? "111111" : "000000");
        forgot.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        type(forgot, R.id.et_verify_code, server.lastCode("13900000005"));
        forgot.findViewById(R.id.btn_confirm).performClick();
        waitUntil(forgot::isFinishing, 10000);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_username, "13900000005");
        type(login, R.id.et_password, "first1"); // the old password
        login.findViewById(R.id.tv_login).performClick();
        // The old password now fails on the server, so the reset replaced it.
        waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        signInByPassword(login, "13900000005", "second2");
    }

    /**
     * Changes the password from settings and checks that a wrong old password is refused. It then
     * signs in with the new one, logs out through the confirm dialog, and checks the exit
     * question.
     */
    @Test
    public void settingsChangePasswordThenLogOut() throws Exception {
        register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "13900000006", "first1");
        // signIn takes the saved-settings path, so the personal centre built next already sees a
        // signed-in user.
        signIn("13900000006", "first1");
        Activity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        centre.findViewById(R.id.rl_setting).performClick();
        Activity settings = followNext(centre);
        assertEquals("注销", text(settings, R.id.tv_logout));
        // After a password sign-in the change-password row is shown and the set-password row is
        // hidden; the SMS test checks the reverse.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_set_password).getVisibility());
        settings.findViewById(R.id.rl_edit_password).performClick();
        Activity edit = followNext(settings);
        assertTrue(edit instanceof EditPsdActivity);
        type(edit, R.id.edt_old_psd, "wrong1");
        type(edit, R.id.edt_new_psd, "second2");
        type(edit, R.id.edt_new_psd_again, "second2");
        edit.findViewById(R.id.btn_sure).performClick();
        // The wrong old password is refused by the server, so the toast is polled.
        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        type(edit, R.id.edt_old_psd, "first1");
        edit.findViewById(R.id.btn_sure).performClick();
        waitUntil(edit::isFinishing, 10000);
        // A successful change signs the user out, and the sign-in screen EditPsdActivity starts is
        // what followNext builds next.
        assertFalse(LoginUtils.isLogin());
        signInByPassword(followNext(edit), "13900000006", "second2");

        // log out: confirm, the token is gone and the sign-in screen opens
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_logout).performClick();
        // tv_buy is the dialog's confirming button. isLogin is asserted at once, so the sign-out
        // has happened by the time the click returns.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy).performClick();
        assertFalse(LoginUtils.isLogin());
        waitUntil(settings::isFinishing, 5000);
        assertTrue(followNext(settings) instanceof LoginActivity);
        // exit asks first (its "确定" ends the process, so only the question is checked here)
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Once signed out, the same row offers sign-in instead of log out.
        assertEquals("登录", text(settings, R.id.tv_logout));
        settings.findViewById(R.id.rl_exit).performClick();
        assertEquals("确定退出吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_msg)).getText());
    }

    /**
     * After an SMS sign-in, settings offers to set a password rather than change one. A mismatched
     * confirmation is refused on the screen, and the password that is set then works for a
     * password sign-in.
     */
    @Test
    public void settingsSetAPasswordAfterAnSmsSignIn() throws Exception {
        Activity login = register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "13900000007", "first1");
        LoginUtils.clearUserData(login);
        // The SMS tab is selected first so its fields are the ones on screen.
        login.findViewById(R.id.rb_login_sms).performClick();
        signInBySms(login, "13900000007");
        waitUntil(LoginUtils::isLogin, 10000);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // After an SMS sign-in the change-password row is hidden and set-password is offered
        // instead.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_edit_password).getVisibility());
        settings.findViewById(R.id.rl_set_password).performClick();
        Activity set = followNext(settings);
        assertTrue(set instanceof SetPswActivity);
        type(set, R.id.edt_new_psd, "third3");
        type(set, R.id.edt_new_psd_again, "third4");
        set.findViewById(R.id.btn_sure).performClick();
        // A mismatched confirmation is caught on the screen, with no request sent.
        assertEquals("确认密码和密码不一致", ShadowToast.getTextOfLatestToast());
        type(set, R.id.edt_new_psd_again, "third3");
        set.findViewById(R.id.btn_sure).performClick();
        waitUntil(set::isFinishing, 10000);
        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());

        // The user data is cleared and a fresh sign-in screen is used, so only the stored new
        // password can make this sign-in succeed.
        LoginUtils.clearUserData(set);
        signInByPassword(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13900000007", "third3");
    }

    /**
     * The token is replaced with one the server rejects before a password change. The change must
     * still succeed, so the app renews the token and sends the request again.
     */
    @Test
    public void anExpiredTokenIsRenewedAndTheRequestSentAgain() throws Exception {
        register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "13900000008", "first1");
        // The static token is overwritten directly, so the first request of EditPsdActivity
        // carries the rejected value.
        Constants.U_TOKEN = "expired-token";
        Activity edit = Robolectric.buildActivity(EditPsdActivity.class).setup().get();
        type(edit, R.id.edt_old_psd, "first1");
        type(edit, R.id.edt_new_psd, "second2");
        type(edit, R.id.edt_new_psd_again, "second2");
        edit.findViewById(R.id.btn_sure).performClick();
        waitUntil(edit::isFinishing, 10000); // 99, a new token (getToken), the change sent again
        assertEquals("密码修改成功, 请重新登录", ShadowToast.getTextOfLatestToast());
        // The successful change opens the sign-in screen, and the new password must work there.
        signInByPassword(followNext(edit), "13900000008", "second2");
    }

    // ---- driving the screens ----

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Signs up on the register screen (area 北京, a code from the server); returns the screen it opens. */
    private static Activity register(Activity reg, String phone, String password) throws Exception {
        // The area comes first because registration checks it before anything else. The dialog's
        // list fills asynchronously, so the wait is for its row to exist before the click.
        reg.findViewById(R.id.btn_select_area).performClick();
        waitUntil(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "北京") != null, 5000);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "北京");
        type(reg, R.id.et_username, phone);
        type(reg, R.id.et_password, password);
        reg.findViewById(R.id.btn_get_verification_code).performClick();
        // A non-null lastCode means the server handled the code request. The code is then copied
        // into the form as it is.
        waitUntil(() -> server.lastCode(phone) != null, 10000);
        type(reg, R.id.et_verification_code, server.lastCode(phone));
        reg.findViewById(R.id.btn_register).performClick();
        // Registration is complete when the screen finishes; the activity it started is then built
        // and returned.
        waitUntil(reg::isFinishing, 10000);
        return followNext(reg);
    }

    /**
     * The wait needs both the signed-in flag and the matching phone number, so a leftover session
     * for another account cannot end it early.
     */
    private static void signInByPassword(Activity login, String phone, String password) throws Exception {
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> LoginUtils.isLogin() && phone.equals(Constants.U_PHONE_NUMBER), 10000);
    }

    /** Types the phone, asks for a code, types the code the server "sent" and signs in. */
    private static void signInBySms(Activity screen, String phone) throws Exception {
        type(screen, R.id.et_phone, phone);
        screen.findViewById(R.id.bt_get_sms_code).performClick();
        // The success toast is awaited before the code is read, because lastCode has nothing for
        // this phone until the request is handled.
        waitUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        type(screen, R.id.et_verification_code, server.lastCode(phone));
        // This does not wait for the sign-in result; each caller waits for the outcome it expects.
        screen.findViewById(R.id.tv_sms_login).performClick();
    }

    private static FragmentActivity host(Fragment fragment) {
        // commitNow adds the fragment synchronously, so its views can be found as soon as this
        // returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    /** The user the IM stand-in has signed in. */
    private static String imUser() throws Exception {
        // The user is read by reflection from the private loginUser field of the TIMManager
        // singleton.
        Field user = TIMManager.class.getDeclaredField("loginUser");
        user.setAccessible(true);
        return (String) user.get(TIMManager.getInstance());
    }
}
