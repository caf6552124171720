/*
 * Exercises the login, registration, password-change and activation screens under Robolectric,
 * with accounts held in the server object from StandInServer.get(). Tests seed server.users with
 * username-to-MD5-hash entries and drive forms through the type and click helpers. Because the
 * screens answer from background requests, tests read the next started screen with awaitScreen or
 * poll for toast and dialog text with await. Later tests reuse the logIn helper to check that
 * stored passwords changed.
 */
package edu.cmu.pocketsphinx.demo;

import static edu.cmu.pocketsphinx.demo.StandInServer.await;
import static edu.cmu.pocketsphinx.demo.StandInServer.awaitScreen;
import static edu.cmu.pocketsphinx.demo.StandInServer.click;
import static edu.cmu.pocketsphinx.demo.StandInServer.dialogText;
import static edu.cmu.pocketsphinx.demo.StandInServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import edu.cmu.pocketsphinx.demo.activity.ActivationCodeActivity;
import edu.cmu.pocketsphinx.demo.constants.HttpConstant;
import edu.cmu.pocketsphinx.demo.activity.ChangePwdActivity;
import edu.cmu.pocketsphinx.demo.activity.CharacterActivity;
import edu.cmu.pocketsphinx.demo.activity.ErrorActivity;
import edu.cmu.pocketsphinx.demo.activity.LoginActivity;
import edu.cmu.pocketsphinx.demo.activity.RegisterActivity;
import edu.cmu.pocketsphinx.demo.activity.RegisterFastActivity;
import edu.cmu.pocketsphinx.demo.utils.MD5Utils;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Server whose users and smsCodes maps the tests seed before acting and read back afterwards.
     */
    StubServer server;

    /**
     * Runs before each test. It commits isFirstUse as false in the userinfo preferences before any
     * screen is built, and it grants INTERNET on the shadow application so the screens may make
     * their requests.
     */
    @Before
    public void setUp() throws Exception {
        server = StandInServer.get();
        RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putBoolean("isFirstUse", false).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
    }

    /**
     * setup() takes the activity through create, start and resume. Each call makes a fresh
     * LoginActivity, which is how the remember-me test sees what the previous screen saved.
     */
    static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Fills both fields and the remember-me box on a new login screen, presses login, and returns
     * the intent of whichever screen it then starts, either the hub or the error screen.
     */
    static Intent logIn(String username, String password, boolean rememberMe) throws Exception {
        LoginActivity login = login();
        type(login, R.id.edit_username, username);
        type(login, R.id.edit_password, password);
        ((CheckBox) login.findViewById(R.id.checkbox_remember_me)).setChecked(rememberMe);
        click(login, R.id.btn_login);
        return awaitScreen(login);
    }

    @Test
    public void loginOpensCharacterHubAndRememberMeRefillsTheForm() throws Exception {
        // Stored passwords are MD5 hashes, so the app has to hash the plain pw1 typed below for it
        // to match.
        server.users.put("alice", MD5Utils.encrypt("pw1"));
        Intent hub = logIn("alice", "pw1", true);
        assertEquals(CharacterActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals("alice", hub.getStringExtra("username"));

        LoginActivity again = login();
        assertEquals("alice", ((TextView) again.findViewById(R.id.edit_username)).getText().toString());
        // The refilled password field holds the hash rather than the typed pw1.
        assertEquals(MD5Utils.encrypt("pw1"), ((TextView) again.findViewById(R.id.edit_password)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.checkbox_remember_me)).isChecked());
    }

    @Test
    public void refusedLoginShowsServerMessageAndCode() throws Exception {
        server.users.put("bob", MD5Utils.encrypt("right"));
        Intent error = logIn("bob", "wrong", false);
        assertEquals(ErrorActivity.class.getName(), error.getComponent().getClassName());
        // ErrorActivity is built from the very intent the login screen started, so it shows what
        // that screen passed it.
        ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, error).setup().get();
        assertEquals("密码错误", ((TextView) screen.findViewById(R.id.text_msg)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.text_code)).getText().toString().contains("401"));
        click(screen, R.id.btn_back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginFormRules() throws Exception {
        LoginActivity login = login();
        type(login, R.id.edit_username, "carol");
        click(login, R.id.btn_login);
        // This is checked without waiting, so the toast comes from the form itself before any
        // request.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        // a password of 31 characters or more is taken as already hashed
        server.users.put("carol", MD5Utils.encrypt("pw"));
        // The hash is typed as the password. By the rule above it is sent unchanged and matches
        // the stored hash, which hashing it again would not.
        assertEquals(CharacterActivity.class.getName(), logIn("carol", MD5Utils.encrypt("pw"), false).getComponent().getClassName());

        // the phone's own id goes with the login, and without remember-me the form is cleared on the main thread
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        LoginActivity forget = login();
        // The id is already read when the login screen is created, before anything is typed.
        assertEquals("a1b2c3", HttpConstant.DEVICE_VALUE_IMEI);
        type(forget, R.id.edit_username, "carol");
        type(forget, R.id.edit_password, "pw");
        // A one-element array lets the anonymous watcher record the thread, because a captured
        // local must be effectively final.
        Thread[] clearedOn = {null};
        ((TextView) forget.findViewById(R.id.edit_username)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { clearedOn[0] = Thread.currentThread(); }
        });
        click(forget, R.id.btn_login);
        // The form may be cleared after the next screen starts, so the thread is polled for rather
        // than read right after awaitScreen.
        awaitScreen(forget);
        await(() -> clearedOn[0] != null);
        assertEquals(Looper.getMainLooper().getThread(), clearedOn[0]);

        String url = HttpConstant.SERVER_URL_PORT;
        // HttpConstant.SERVER_URL_PORT is a shared static. The finally block puts it back, or
        // every later test would also fail to connect; requests to the changed address fail.
        HttpConstant.SERVER_URL_PORT = "http://127.0.0.2:1";
        try {
            LoginActivity offline = login();
            type(offline, R.id.edit_username, "carol");
            type(offline, R.id.edit_password, "pw");
            click(offline, R.id.btn_login);
            // The failure toast arrives from the request after the click returns, so it is polled
            // for.
            await(() -> "连接服务器失败，请检查网络设置1".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            HttpConstant.SERVER_URL_PORT = url;
        }
    }

    @Test
    public void registrationReturnsTheAccountToTheLoginForm() throws Exception {
        LoginActivity login = login();
        // The register screen is built from the intent the login screen started, so its result can
        // be fed back with receiveResult at the end.
        click(login, R.id.have_no_id_go_register);
        Intent started = awaitScreen(login);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started).setup().get();
        type(register, R.id.edit_phone, "13900000001");
        click(register, R.id.btn_get_code);
        // smsCodes is keyed by phone number, and the code is read from it once the request has
        // reached the server.
        await(() -> server.smsCodes.containsKey("13900000001"));
        type(register, R.id.edit_code, server.smsCodes.get("13900000001"));
        type(register, R.id.edit_password, "secret");
        type(register, R.id.edit_password_confirm, "other");
        click(register, R.id.btn_create_account);
        // Mismatched passwords are refused on the form at once, with no wait.
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.edit_password_confirm, "secret");
        click(register, R.id.btn_create_account);
        await(register::isFinishing);
        // Result code 1 is the code the login screen is given below.
        assertEquals(1, shadowOf(register).getResultCode());
        assertEquals(MD5Utils.encrypt("secret"), server.users.get("13900000001"));

        // Hands the registration result to the original login screen under the same intent. That
        // screen then fills in the new phone number and the plain, unhashed password.
        shadowOf(login).receiveResult(started, 1, shadowOf(register).getResultIntent());
        assertEquals("13900000001", ((TextView) login.findViewById(R.id.edit_username)).getText().toString());
        assertEquals("secret", ((TextView) login.findViewById(R.id.edit_password)).getText().toString());
    }

    @Test
    public void quickRegistrationChecksTheSmsCode() throws Exception {
        // The server refuses the first, wrong code. Only the code from smsCodes registers the
        // phone, with the password stored hashed.
        RegisterFastActivity fast = Robolectric.buildActivity(RegisterFastActivity.class).setup().get();
        type(fast, R.id.edit_phone, "13900000002");
        click(fast, R.id.btn_send_code);
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(fast, R.id.edit_password, "pw");
        type(fast, R.id.edit_code, "wrong");
        click(fast, R.id.btn_register_confirm);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(fast, R.id.edit_code, server.smsCodes.get("13900000002"));
        click(fast, R.id.btn_register_confirm);
        await(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MD5Utils.encrypt("pw"), server.users.get("13900000002"));
    }

    @Test
    public void passwordResetNeedsTheCodeAndTwoEqualPasswords() throws Exception {
        server.users.put("13900000003", MD5Utils.encrypt("old"));
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(change, R.id.edit_change_phone, "13900000003");
        click(change, R.id.btn_change_get_code);
        // The confirm button only appears once the code request has come back, so its visibility
        // is what the test waits for.
        await(() -> change.findViewById(R.id.btn_change_comfirm).getVisibility() == View.VISIBLE);
        // the keyboard opening dispatches the insets again
        ViewCompat.dispatchApplyWindowInsets(change.findViewById(R.id.main), new WindowInsetsCompat.Builder().build());
        // The code field must still be visible after that second inset pass.
        assertEquals(View.VISIBLE, change.findViewById(R.id.edit_change_code).getVisibility());
        type(change, R.id.edit_change_code, server.smsCodes.get("13900000003"));
        type(change, R.id.edit_change_pwd, "new1");
        type(change, R.id.edit_change_confirm, "new2");
        click(change, R.id.btn_change_comfirm);
        // On this screen a password mismatch is shown in a dialog, not a toast as on the register
        // screen.
        assertEquals("密码不一致", dialogText());
        type(change, R.id.edit_change_confirm, "new1");
        click(change, R.id.btn_change_comfirm);
        await(() -> "修改成功".equals(dialogText()));

        // After the change, the old password leads to the error screen and only new1 opens the
        // hub.
        assertEquals(ErrorActivity.class.getName(), logIn("13900000003", "old", false).getComponent().getClassName());
        assertEquals(CharacterActivity.class.getName(), logIn("13900000003", "new1", false).getComponent().getClassName());
    }

    @Test
    public void activationCodeIsRefusedByTheLicenceServer() throws Exception {
        ActivationCodeActivity activation = Robolectric.buildActivity(ActivationCodeActivity.class).setup().get();
        // Submitting with no code gives a prompt first. The server's refusal is checked once code,
        // account and password are all filled in.
        click(activation, R.id.btn_activation_submit);
        await(() -> "请先输入激活码".equals(ShadowToast.getTextOfLatestToast()));
        type(activation, R.id.edit_activation_code, "KEY-1234");
        type(activation, R.id.edit_activation_account, "alice");
        type(activation, R.id.edit_activation_password, "pw1");
        click(activation, R.id.btn_activation_submit);
        await(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
    }
}
