/*
 * Runs the old sign-in screens under Robolectric against the API server reached through
 * Constants.DEFAULT_URL. The tests cover phone sign-up with a verification code, password reset,
 * binding a phone to a social account, and email sign-up and sign-in through the old
 * LoginActivity. Each test starts from oldTabHost, which opens MainActivity and the tab host it
 * starts, then chains screens with next, which asserts the next started activity and builds it.
 * Codes are fetched with sentCode after the code screen's request button is clicked, and results
 * are checked on Tools.userEntity, the user preferences or the My tab's texts.
 */
package com.calridex.facecover;

import static com.calridex.facecover.OldJobsTwoTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.calridex.facecover.activity.BindPhoneActivity;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.LoginActivity;
import com.calridex.facecover.activity.LoginCityActivityNew;
import com.calridex.facecover.activity.LoginEntryActivity;
import com.calridex.facecover.activity.LoginForgetActivity;
import com.calridex.facecover.activity.LoginInfoActivity;
import com.calridex.facecover.activity.LoginRegisterActivity;
import com.calridex.facecover.activity.LoginVCCodeActivity;
import com.calridex.facecover.activity.RegisterActivity;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.crypto.CryptoUtil;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.request.SignUpSnsRequest;
import com.calridex.facecover.data.request.SnsRequest;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.Tools;

import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.net.URL;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The old generation's sign-in screens (activity/LoginEntry and the screens it opens) against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OldSignInTest {

    @Test
    public void aNewPhoneSignsUpFromLoginEntryToTheOldTabHost() throws Exception {
        oldTabHost();
        LoginEntryActivity entry = Robolectric.buildActivity(LoginEntryActivity.class).setup().get();
        entry.findViewById(R.id.btn_sign_up).performClick();
        LoginRegisterActivity register = next(entry, LoginRegisterActivity.class);
        // The phone is typed without a prefix, but its code is looked up with +86 added, e.g.
        // 13825000001 as +8613825000001.
        type(register, R.id.et_phone, "13825000001");
        type(register, R.id.et_password, "secret25");
        register.findViewById(R.id.btnRight).performClick();

        LoginVCCodeActivity code = next(register, LoginVCCodeActivity.class);
        // The code must be requested before sentCode is asked for it.
        code.findViewById(R.id.btn_get_vc_code).performClick();
        type(code, R.id.et_vc_code, sentCode("+8613825000001"));
        code.findViewById(R.id.btnRight).performClick();
        LoginInfoActivity info = next(code, LoginInfoActivity.class);
        type(info, R.id.et_nick, "Newcomer");
        info.findViewById(R.id.btnRight).performClick();
        LoginCityActivityNew city = next(info, LoginCityActivityNew.class);
        city.findViewById(R.id.btnComplete).performClick();

        LauncherActivity signedIn = next(city, LauncherActivity.class);
        assertEquals("Newcomer", Tools.userEntity.getNick());
        // The signed-in user's id must also be saved as uid in the user preferences.
        assertEquals(Tools.userEntity.getId(), Tools.readStringPeference(signedIn, Constants.XML_NAME_USER, "uid"));
        signedIn.findViewById(R.id.btnMy).performClick();
        // The My tab must then show the new nick.
        until("the My tab with the new user", () -> texts(signedIn).contains("[Newcomer]"));
    }

    @Test
    public void aForgottenPasswordIsResetByACodeAndOnlyTheNewOneSignsIn() throws Exception {
        oldTabHost();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.loadKeys(app);
        String phone = AppHarness.signUp(app, "Forgetful", "oldpass25");
        LoginForgetActivity forget = Robolectric.buildActivity(LoginForgetActivity.class).setup().get();
        // signUp returns the number with a three-character prefix, so substring(3) gives what the
        // user types, e.g. +8613825000001 becomes 13825000001.
        type(forget, R.id.forget_et_account, phone.substring(3));
        type(forget, R.id.forget_et_password, "newpass25");
        forget.findViewById(R.id.btnRight).performClick();
        LoginVCCodeActivity code = next(forget, LoginVCCodeActivity.class);
        // The property holds the code the sign-up left for this phone; clearing it before
        // requesting a new one keeps the old code from being typed.
        System.clearProperty("apiserver.code." + phone); // the sign-up's
        code.findViewById(R.id.btn_get_vc_code).performClick();
        type(code, R.id.et_vc_code, sentCode(phone));
        code.findViewById(R.id.btnRight).performClick();
        next(code, LauncherActivity.class);
        // A correct code signs the user in straight away, as the sign-up's nick shows.
        assertEquals("Forgetful", Tools.userEntity.getNick());

        LoginEntryActivity entry = Robolectric.buildActivity(LoginEntryActivity.class).setup().get();
        type(entry, R.id.et_account, phone.substring(3));
        type(entry, R.id.et_password, "oldpass25");
        entry.findViewById(R.id.btn_login).performClick();
        // The old password must now be refused with the login_failed toast.
        until("the refusal", () -> app.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        type(entry, R.id.et_password, "newpass25");
        entry.findViewById(R.id.btn_login).performClick();
        next(entry, LauncherActivity.class);
    }

    @Test
    public void aPhoneBoundToASocialAccountThenSignsItInWithItsPassword() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        LauncherActivity tabs = oldTabHost();
        AppHarness.loadKeys(app);
        SignUpSnsRequest account = new SignUpSnsRequest();
        // The social identity is encrypted with the AES key loaded above, so loadKeys must run
        // before this.
        account.setUser(CryptoUtil.encrypt(new Gson().toJson(new SnsRequest("weibo", "old-bind-25")),
                AppPreferences.getInstance(app).getAesKey()));
        account.setNick("Binder");
        // The account is created through the app's DataManager, and the call must finish without
        // an error.
        AppHarness.await(DataManager.getInstance(app).signUpWithSns(account)).assertNoErrors();
        // the old generation's social sign-in, kept as LoginActivity keeps it; the My tab signs in with it
        Tools.saveStringToPeference(app, Constants.XML_NAME_WX_USER, "openid", "old-bind-25");
        Tools.saveStringToPeference(app, Constants.XML_NAME_WX_USER, "type", "weibo");
        tabs.findViewById(R.id.btnMy).performClick();
        // Opening the My tab signs in with the stored social identity, confirmed by the nick.
        until("the social sign-in", () -> "Binder".equals(Tools.userEntity.getNick()));

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        type(bind, R.id.bind_et_phone, "13825000002");
        type(bind, R.id.bind_et_password, "secret25");
        bind.findViewById(R.id.btnRight).performClick();
        LoginVCCodeActivity code = next(bind, LoginVCCodeActivity.class);
        code.findViewById(R.id.btn_get_vc_code).performClick();
        type(code, R.id.et_vc_code, sentCode("+8613825000002"));
        code.findViewById(R.id.btnRight).performClick();
        next(code, LauncherActivity.class);

        // The current user is replaced by an empty one so the nick asserted below can only come
        // from the phone sign-in.
        Tools.userEntity = new com.calridex.facecover.entity.UserEntity();
        LoginEntryActivity entry = Robolectric.buildActivity(LoginEntryActivity.class).setup().get();
        type(entry, R.id.et_account, "13825000002");
        type(entry, R.id.et_password, "secret25");
        entry.findViewById(R.id.btn_login).performClick();
        next(entry, LauncherActivity.class);
        assertEquals("Binder", Tools.userEntity.getNick());
    }

    @Test
    public void anEmailSignsUpFromTheOldSignInThatTheMyTabOpens() throws Exception {
        LauncherActivity tabs = oldTabHost();
        tabs.findViewById(R.id.btnMy).performClick(); // signed out
        LoginActivity login = next(tabs, LoginActivity.class);
        login.findViewById(R.id.btnRegister).performClick();
        Intent asked = AppHarness.nextStarted(login);
        RegisterActivity register = OldJobsTwoTest.open(RegisterActivity.class, asked);
        type(register, R.id.etEmail, "oldivy25@example.com");
        type(register, R.id.etPassword, "secret25");
        register.findViewById(R.id.tvNext).performClick();
        // RegisterActivity's result code and intent are delivered to LoginActivity by hand, after
        // which the nick field is expected to show.
        shadowOf(login).receiveResult(asked, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertTrue(login.findViewById(R.id.etNick).isShown());
        type(login, R.id.etNick, "Ivy");
        login.findViewById(R.id.btnNext).performClick();
        LoginCityActivityNew city = next(login, LoginCityActivityNew.class);
        city.findViewById(R.id.btnComplete).performClick();
        next(city, LauncherActivity.class);
        // The email must be kept under mail in the user preferences.
        assertEquals("oldivy25@example.com", Tools.readStringPeference(tabs, Constants.XML_NAME_USER, "mail"));
        until("the My tab with the new user", () -> texts(tabs).contains("[Ivy]"));
    }

    @Test
    public void anEmailSignsInFromTheOldSignInThatTheMyTabOpens() throws Exception {
        LauncherActivity tabs = oldTabHost();
        // The account is created with a direct form POST to the server's signUp endpoint, %40
        // being the URL encoding of @; only a 200 lets the test go on.
        HttpURLConnection signUp = (HttpURLConnection) new URL(Constants.DEFAULT_URL + "signUp").openConnection();
        signUp.setDoOutput(true);
        signUp.getOutputStream().write("mail=oldjay25%40example.com&password=secret25&nick=Jay".getBytes("UTF-8"));
        assertEquals(200, signUp.getResponseCode());
        tabs.findViewById(R.id.btnMy).performClick(); // signed out
        LoginActivity login = next(tabs, LoginActivity.class);
        login.findViewById(R.id.btnLogin).performClick();
        // LoginActivity's sign-in button opens RegisterActivity, which here takes an existing
        // email and password.
        RegisterActivity signIn = next(login, RegisterActivity.class);
        type(signIn, R.id.etEmail, "oldjay25@example.com");
        type(signIn, R.id.etPassword, "secret25");
        signIn.findViewById(R.id.tvNext).performClick();
        next(signIn, LauncherActivity.class);
        assertEquals("Jay", Tools.userEntity.getNick());
        until("the My tab with the user", () -> texts(tabs).contains("[Jay]"));
    }

    /** MainActivity and the old tab host it opens (Tools.launcherActivity), as the app starts. */
    private static LauncherActivity oldTabHost() {
        AppHarness.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No sign-in is stored here, so each test that needs one sets it up itself.
        return Robolectric.buildActivity(LauncherActivity.class, AppHarness.nextStarted(main)).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return OldJobsTwoTest.open(type, AppHarness.nextStarted(from));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String sentCode(String phone) {
        try {
            // Asserts that a code reached the number, and turns an interruption of the wait into
            // an unchecked exception.
            String code = AppHarness.sentCode(phone);
            assertNotNull("no code sent to " + phone, code);
            return code;
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String texts(Activity activity) {
        // Gathers the texts of the window's whole view tree into one string, which the My-tab
        // checks search.
        StringBuilder texts = new StringBuilder();
        AppHarness.collectTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }
}
