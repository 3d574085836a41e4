/*
 * Robolectric tests of signing in, registering, resetting a password and fetching the IM token,
 * run against StandInServer. Each test drives activities by typing into fields and clicking views.
 * It waits with Screens.idleUntil for toasts, cached values or dialogs, then checks which screen
 * opens next and what CacheUtil has stored.
 */
package com.yy.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.yy.teacher.activity.ClassAddActivity;
import com.yy.teacher.activity.LoginActivity;
import com.yy.teacher.activity.MainActivity;
import com.yy.teacher.activity.PasswordActivity;
import com.yy.teacher.activity.RegisterActivity;
import com.yy.teacher.activity.SplashActivity;
import com.yy.teacher.app.YYApplication;
import com.yy.teacher.utils.CacheUtil;
import com.yy.teacher.widget.MainAddClassDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() {
        Screens.server();
    }

    /**
     * setText runs the field's TextWatchers and InputFilters as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean toasted(String text) {
        // equals is called on the expected text, so having no toast yet gives false instead of
        // throwing.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOpensMainAndSavesTheUser() {
        MainActivity main = Screens.signIn("13800000001", "123456");
        assertEquals("10001", CacheUtil.getUserInfo(main).getId());
        assertTrue(Screens.idleUntil(() -> CacheUtil.getClassModelList(main) != null));
        // This account already has classes, so the add-class prompt shown to teachers without
        // classes is not expected.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MainAddClassDialog);
        // The user saved here, password included, is what
        // savedUserSignsInAtStartUnlessThePasswordIsRefused relies on when it reopens
        // SplashActivity.
        assertEquals("123456", CacheUtil.getUserInfo(main).getPassword());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The clicks walk the checks in order: empty account, empty password, then a password the
        // server refuses; none of them starts another screen.
        login.findViewById(R.id.app_sign_in_bt).performClick();
        assertTrue(Screens.idleUntil(() -> toasted("账号不能为空！")));
        type(login, R.id.app_username_et, "13800000001");
        login.findViewById(R.id.app_sign_in_bt).performClick();
        assertTrue(Screens.idleUntil(() -> toasted("密码不能为空！")));
        type(login, R.id.app_password_et, "654321");
        login.findViewById(R.id.app_sign_in_bt).performClick();
        assertTrue(Screens.idleUntil(() -> toasted("密码错误")));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void savedUserSignsInAtStartUnlessThePasswordIsRefused() throws Exception {
        MainActivity main = Screens.signIn("13800000001", "123456");
        // setGuided is stored first, so the splash screen's route rests on the saved account.
        CacheUtil.setGuided(main);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.next(splash, MainActivity.class);

        // The password is changed on the server directly, bypassing the app, so the cached
        // password no longer matches and the splash screen falls back to LoginActivity.
        post("http://api.example/ImUser/updatePwdByForget", "phone=13800000001&pwd=abcdef");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Screens.next(splash, LoginActivity.class);
    }

    @Test
    public void registeredTeacherCanLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = Screens.next(login, RegisterActivity.class);
        type(register, R.id.edit_phone, "13800000001");
        register.findViewById(R.id.btn_time).performClick();
        // A number that is already registered is refused.
        assertTrue(Screens.idleUntil(() -> toasted("该手机号已注册")));

        type(register, R.id.edit_phone, "13712345678");
        register.findViewById(R.id.btn_time).performClick();
        // The SMS code exists only once the request has reached the server, so the test waits for
        // it before typing it.
        assertTrue(Screens.idleUntil(() -> StandInServer.lastSmsCode("13712345678") != null));
        type(register, R.id.edit_verify_code, StandInServer.lastSmsCode("13712345678"));
        type(register, R.id.edit_pwd, "pass1234");
        register.findViewById(R.id.btn_register).performClick();
        MainActivity main = Screens.next(register, MainActivity.class);
        // a teacher without classes is asked to add one
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MainAddClassDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.display_main_addclass_click).performClick();
        Screens.next(main, ClassAddActivity.class);

        // Signing in with the new number and password shows that the account was stored.
        Screens.signIn("13712345678", "pass1234");
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_set_password).performClick();
        // The intent is peeked, not taken, so this request intent can be handed back with the
        // result once the password screen finishes.
        Intent started = shadowOf(login).peekNextStartedActivityForResult().intent;
        PasswordActivity password = Screens.next(login, PasswordActivity.class);
        type(password, R.id.edit_phone, "13800000002");
        password.findViewById(R.id.btn_time).performClick();
        assertTrue(Screens.idleUntil(() -> StandInServer.lastSmsCode("13800000002") != null));
        type(password, R.id.edit_verify_code, StandInServer.lastSmsCode("13800000002"));
        type(password, R.id.edit_pwd, "newpass1");
        password.findViewById(R.id.btn_submit).performClick();
        assertTrue(Screens.idleUntil(password::isFinishing));

        // Robolectric does not pass results between activities it builds, so the result is
        // delivered by hand; the login screen then fills in the phone number.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, shadowOf(password).getResultIntent());
        assertEquals("13800000002", ((EditText) login.findViewById(R.id.app_username_et)).getText().toString());
        type(login, R.id.app_password_et, "123456");
        login.findViewById(R.id.app_sign_in_bt).performClick();
        // The old password is refused before the new one signs in.
        assertTrue(Screens.idleUntil(() -> toasted("密码错误")));
        Screens.signIn("13800000002", "newpass1");
    }

    @Test
    public void userWithoutImTokenGetsOneAndConnects() {
        MainActivity main = Screens.signIn("13800000003", "123456");
        // This account starts without an IM token; the test waits for one to be cached and for
        // YYApplication.mRYGetTokenNum to return to 0.
        assertTrue(Screens.idleUntil(() -> !TextUtils.isEmpty(CacheUtil.getRYToken(main))));
        assertTrue(Screens.idleUntil(() -> YYApplication.mRYGetTokenNum == 0));
    }

    /**
     * setDoOutput turns the request into a POST with the form as its body; getResponseCode() sends
     * it, and the server must answer 200.
     */
    private static void post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }
}
