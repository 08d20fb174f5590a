/*
 * Drives sign-up, sign-in, social sign-in, password reset, phone binding and log-out through the
 * real screens under Robolectric, with answers coming from a server. Each test begins logged out,
 * taps views and toolbar items, and checks the session, chat login, stored token and server
 * answers. Robolectric never chains screens by itself, so each started intent is read from the
 * previous activity's shadow, checked for its target class, then built and set up by a new
 * controller. Waiting mixes idling the main looper with real sleeps, because answers arrive on
 * other threads.
 */
package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.activities.BindPhoneActivity;
import com.calridex.facecover.ui.activities.HotUserActivity;
import com.calridex.facecover.ui.activities.LauncherActivity;
import com.calridex.facecover.ui.activities.SettingsActivity;
import com.calridex.facecover.ui.home.HomeActivity;
import com.calridex.facecover.ui.login.LoginCityActivity;
import com.calridex.facecover.ui.login.LoginEntryActivity;
import com.calridex.facecover.ui.login.LoginInfoActivity;
import com.calridex.facecover.ui.login.LoginSignUpActivity;
import com.calridex.facecover.ui.login.VerifyCodeActivity;
import com.hyphenate.chat.EMClient;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import rx.observers.TestSubscriber;

/** Sign up, sign in, social sign-in, reset password, bind phone and log out, from the home screen on. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * Counter behind newPhone; it is static because JUnit builds a new instance for each test, and
     * a per-instance counter would hand out the same number again.
     */
    private static int phones;

    private Context app;
    private DataManager data;

    @Before
    public void setUp() {
        // The harness starts before the application and DataManager are fetched, so they are ready
        // when read below.
        AppHarness.start();
        app = RuntimeEnvironment.getApplication();
        data = DataManager.getInstance(app);
        // The singletons outlive a test in this JVM: start each one logged out.
        await(data.logout()).assertNoErrors(); // a user stored by an earlier test class, and its tokens
        // The session cache and the chat client keep their own login state, so each is cleared
        // directly after the data layer's logout.
        SessionManager.getInstance(app).clear();
        EMClient.getInstance().logout(true);
        AppHarness.freshEventBus(); // keeps the screens of earlier tests from taking the sticky events
    }

    /**
     * The counter is bumped before formatting, so the first call gives +8613811000001 and the
     * fifth +8613811000005; five padded digits last 99999 calls before the number grows longer.
     */
    private static String newPhone() {
        return String.format("+86138110%05d", ++phones);
    }

    /** The launcher, then HomeActivity (the launcher has loaded the server's keys by then). */
    private HomeActivity home() throws InterruptedException {
        // open fails the test unless the launcher started HomeActivity within ten seconds.
        return open(HomeActivity.class, launch());
    }

    /** The launcher (it loads the server's keys), until it opens home. */
    private static Intent launch() throws InterruptedException {
        // setup() takes the launcher through create, start and resume, so it begins loading as a
        // real launch would.
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The intent is returned without checking its target; callers pass it to open or shown,
        // which assert the class.
        Intent home = started(launcher.get(), 10000);
        launcher.pause().stop().destroy(); // finished: it no longer hears the bus
        return home;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The new screen is built from the intent, then the looper idles so its first posted work
        // runs before the caller inspects it.
        T activity = shown(type, intent).get();
        idle();
        return activity;
    }

    /** The started screen, checked to be of that type, set up and handed back by its controller. */
    private static <T extends Activity> ActivityController<T> shown(Class<T> type, Intent intent) {
        // A null intent means the previous screen started nothing in time; failing here gives that
        // message rather than a NullPointerException on getComponent.
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void idle() {
        // Moves the paused main looper's clock on by 300 ms and runs every message due in that
        // span, delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Idles until the screen starts another one; fails if it is not {@code type}. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
        return open(type, started(from, 10000));
    }

    /** What the screen starts within this many real milliseconds (answers come from the server), or null. */
    private static Intent started(Activity from, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        // Bounded by real time because server answers come on other threads; each round idles the
        // looper so results they post to the main thread get handled. getNextStartedActivity
        // removes what it returns, so the next call sees the following intent. Example: with
        // millis 2000 and nothing started, about two seconds pass and null is returned.
        while ((next = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        return next;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void tap(Activity activity, int id) {
        // Idling after the click lets its handler's posted work finish before the next step.
        activity.findViewById(id).performClick();
        idle();
    }

    private static void menu(Activity activity, int item) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static AlertDialog dialog() {
        // Only the most recent dialog is checked; it must be a support AlertDialog that is still
        // showing, or the cast below would fail or a dismissed dialog would be used.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    /** Home, a gated tab, then the login screen it leads to. */
    /** The sign-up from the login entry, with the phone and a password, up to its code screen. */
    private VerifyCodeActivity signUpToCode(String phone) throws Exception {
        // Fails unless Next on the sign-up screen started the code screen within ten seconds.
        return follow(signUpNext(phone), VerifyCodeActivity.class);
    }

    /** The sign-up screen, from the login entry, after Next with the phone and a password. */
    private LoginSignUpActivity signUpNext(String phone) throws Exception {
        // Returns the sign-up screen itself, so callers can either follow it to the code screen or
        // assert that nothing was started.
        LoginEntryActivity entry = loginEntry();
        tap(entry, R.id.tv_sign_up);
        LoginSignUpActivity signUp = follow(entry, LoginSignUpActivity.class);
        // Only the local part of the phone is typed into the field.
        type(signUp, R.id.et_phone, local(phone));
        type(signUp, R.id.et_password, "secret6");
        menu(signUp, R.id.action_next);
        return signUp;
    }

    private LoginEntryActivity loginEntry() throws InterruptedException {
        // Logged out, which setUp guarantees, the My tab starts the login entry instead of showing
        // itself.
        HomeActivity home = home();
        tap(home, R.id.btn_my);
        return follow(home, LoginEntryActivity.class);
    }

    /** Asks for a code on the screen, then types the one the server sent and submits. */
    private static void enterCode(VerifyCodeActivity verify, String phone, int item) throws Exception {
        // item is the menu action that submits the code: Next when signing up, Finish when
        // resetting or binding.
        type(verify, R.id.et_vc_code, sendCode(verify, phone));
        menu(verify, item);
    }

    private static String sendCode(VerifyCodeActivity verify, String phone) throws InterruptedException {
        // Cleared first so that a code from an earlier request for the same phone cannot end the
        // wait early.
        System.clearProperty("apiserver.code." + phone);
        tap(verify, R.id.btn_get_vc_code);
        // Up to 100 rounds, each a 300 ms looper idle plus 50 ms of sleep; the code is then read
        // from the harness whether or not the property appeared.
        for (int i = 0; i < 100 && System.getProperty("apiserver.code." + phone) == null; i++) {
            idle();
            Thread.sleep(50);
        }
        return AppHarness.sentCode(phone);
    }

    /** A registered phone user, made through the data layer (what the sign-up screens send). */
    private String registeredPhone(String password) throws Exception {
        // The launcher runs first so the server's keys are loaded before the sign-up request.
        launch();
        String phone = AppHarness.signUp(app, "job6", password);
        Thread.sleep(300); // SessionManager's query of the stored user has seen the new one
        // Signed out again, so the test itself signs in through the screens.
        await(data.logout()).assertNoErrors();
        SessionManager.getInstance(app).clear();
        return phone;
    }

    private static String local(String phone) {
        // Drops the first three characters: +8613811000001 becomes 13811000001.
        return phone.substring(3);
    }

    private void assertLoggedIn(String via) {
        // The session's user id, the chat client's current user and the data layer's self must all
        // name the same user.
        String uid = SessionManager.getInstance(app).getUserId();
        assertTrue("no session after " + via, !uid.isEmpty());
        assertEquals("chat login after " + via, uid, EMClient.getInstance().getCurrentUser());
        UserEntity self = await(data.getSelf()).getOnNextEvents().get(0);
        assertEquals(uid, self.getUserId());
    }

    private String errorOfSignIn(String phone, String password) {
        // Signs in through the data layer, not the screens; returns null on success, else the
        // server's error code, such as UserPasswordError after a password reset.
        TestSubscriber<Void> s = await(data.signInWithPhone(phone, password));
        return s.getOnErrorEvents().isEmpty() ? null : ErrorMetaParser.parse(s.getOnErrorEvents().get(0)).getCode();
    }

    private LoginEntryActivity signInOnScreen(LoginEntryActivity entry, String phone, String password) {
        // Returns the entry screen so the caller can follow it to whatever the login button
        // started.
        type(entry, R.id.et_phone, local(phone));
        type(entry, R.id.et_password, password);
        tap(entry, R.id.btn_login);
        return entry;
    }

    @Test
    public void signInWithPhoneAndPasswordOpensHomeLoggedInWithChatAndPush() throws Exception {
        String phone = registeredPhone("secret6");
        LoginEntryActivity entry = signInOnScreen(loginEntry(), phone, "secret6");

        HomeActivity home = follow(entry, HomeActivity.class);
        assertLoggedIn("sign-in");
        String uid = SessionManager.getInstance(app).getUserId();
        // The last XGPushManager log line must register the new user's id, so push registration
        // ran after the session was set.
        assertEquals("registerPush account=" + uid,
                ShadowLog.getLogsForTag("XGPushManager").get(ShadowLog.getLogsForTag("XGPushManager").size() - 1).msg);
        tap(home, R.id.btn_my);
        // Logged in, the My tab shows in place and starts no login screen.
        assertNull("the My tab still asks for a login", shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void signUpWithPhoneGoesThroughCodeInfoAndCityToHomeAndHotUsers() throws Exception {
        String phone = newPhone();
        LoginInfoActivity info = infoFilledIn(phone, "Job Six", false);
        tap(info, R.id.iv_avatar);
        // The avatar dialog's first item starts a picker; its result is faked with a content URI
        // below.
        dialog().getListView().performItemClick(null, 0, 0);
        idle();
        Intent pick = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        // The picked image makes the screen start a crop, whose result carries a 32 by 32 bitmap
        // in the data extra.
        Intent crop = shadowOf(info).getNextStartedActivity();
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
        menu(info, R.id.action_next);

        LoginCityActivity city = follow(info, LoginCityActivity.class);
        menu(city, R.id.action_finish);
        // Started in the order Home, HotUser; Robolectric hands back the latest first.
        Intent hot = started(city, 10000);
        assertEquals(HotUserActivity.class.getName(), hot.getComponent().getClassName());
        assertTrue(hot.getBooleanExtra("ShowFollowAll", false));
        // HotUser was already taken by started above, so this call returns Home.
        assertEquals(HomeActivity.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());

        assertLoggedIn("sign-up");
        UserEntity self = await(data.getSelf()).getOnNextEvents().get(0);
        assertEquals("Job Six", self.getUserNick());
        assertEquals(phone, self.getUserPhone());
        assertTrue("avatar not uploaded: " + self.getUserAvatar(), uploaded(self.getUserAvatar()));
    }

    @Test
    public void aSignUpWithoutAnAvatarNamesNoneAndARefusedFinishCanBeTriedAgain() throws Exception {
        String phone = newPhone();
        // The screen is turned, so no avatar is chosen before Next.
        LoginInfoActivity info = infoFilledIn(phone, "No Face", true);
        menu(info, R.id.action_next);
        LoginCityActivity city = follow(info, LoginCityActivity.class);
        // The request handed to the city screen, turned into JSON by Gson, must name no .png,
        // meaning no avatar went with it.
        android.os.Parcelable sent = city.getIntent().getParcelableExtra("phoneSignUp");
        String request = new com.google.gson.Gson().toJson(sent);
        assertFalse(request, request.contains(".png"));

        // the phone is taken meanwhile, so each finish is refused
        AppHarness.signUp(app, phone, AppHarness.sentCode(phone), "Quicker", "secret6");
        android.view.MenuItem finish = ((Toolbar) city.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_finish);
        // Run twice to show a refused finish leaves the screen able to finish again.
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            menu(city, R.id.action_finish);
            // Waits up to 200 rounds for the finish item to be enabled again before the toast is
            // read.
            for (int j = 0; j < 200 && !finish.isEnabled(); j++) {
                idle();
                Thread.sleep(20);
            }
            assertEquals(app.getString(R.string.text_sign_up_fail), ShadowToast.getTextOfLatestToast());
        }
    }

    /** The sign-up's info screen, reached through the code and turned if asked, with the nick typed and the boy chosen. */
    private LoginInfoActivity infoFilledIn(String phone, String nick, boolean turned) throws Exception {
        VerifyCodeActivity verify = signUpToCode(phone);
        enterCode(verify, phone, R.id.action_next);
        // The info screen is built through a controller so it can be recreated when turned.
        ActivityController<LoginInfoActivity> screen = shown(LoginInfoActivity.class, started(verify, 10000));
        LoginInfoActivity info = turned ? screen.recreate().get() : screen.get(); // turned: the bus has no phone left for it
        idle();
        type(info, R.id.et_nick, nick);
        tap(info, R.id.btn_boy);
        return info;
    }

    private static boolean uploaded(String url) throws Exception {
        // Up to 50 tries 100 ms apart; any code other than 200, a redirect included, counts as not
        // there yet, while a failed connection throws.
        for (int i = 0; i < 50; i++) {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            if (c.getResponseCode() == 200) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void resetPasswordBySmsCodeThenOnlyTheNewPasswordSignsIn() throws Exception {
        String phone = registeredPhone("oldpass6");
        LoginEntryActivity entry = loginEntry();
        tap(entry, R.id.tv_forget_pwd);
        AlertDialog forget = dialog();
        ((EditText) forget.findViewById(R.id.et_forget_phone)).setText(local(phone));
        ((EditText) forget.findViewById(R.id.et_forget_pwd)).setText("newpass6");
        // The positive button takes the typed phone and new password; the entry screen then starts
        // the code screen for a reset.
        forget.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        VerifyCodeActivity verify = follow(entry, VerifyCodeActivity.class);
        // A default of -1 makes a missing extra fail rather than match.
        assertEquals(VerifyCodeActivity.TYPE_FORGET_PWD, verify.getIntent().getIntExtra(VerifyCodeActivity.EXTRA_FOR_WHAT, -1));
        enterCode(verify, phone, R.id.action_finish);
        // Finishing the reset returns to the login entry.
        follow(verify, LoginEntryActivity.class);

        // After the reset the old password is refused and the new one signs in.
        assertEquals("UserPasswordError", errorOfSignIn(phone, "oldpass6"));
        assertNull(errorOfSignIn(phone, "newpass6"));
    }

    @Test
    public void anSnsSignUpWhosePictureDidNotLoadGoesOnWithoutAnAvatar() throws Exception {
        // what SnsAuthHelper posts for a platform user the server doesn't know
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new com.calridex.facecover.data.event.SnsSignUpEvent(
                "qq", "open" + System.nanoTime(), "No Picture", 1, com.calridex.facecover.data.remote.ApiConfig.getBaseUrl() + "no-such-picture.png"));
        // With sign-up type 2 the info screen is opened directly, and it reads the sticky event
        // posted above.
        LoginInfoActivity info = open(LoginInfoActivity.class,
                new Intent(app, LoginInfoActivity.class).putExtra(LoginInfoActivity.SIGN_UP_TYPE_KEY, 2));
        menu(info, R.id.action_next);
        // The request travels under snsSignUp here, against phoneSignUp on the phone path.
        android.os.Parcelable sent = follow(info, LoginCityActivity.class).getIntent().getParcelableExtra("snsSignUp");
        String request = new com.google.gson.Gson().toJson(sent);
        assertFalse(request, request.contains(".png"));
    }

    @Test
    public void newQqUserSignsUpThroughInfoAndCityThenBindsAPhone() throws Exception {
        LoginEntryActivity entry = loginEntry();
        tap(entry, R.id.btn_login_qq);
        LoginInfoActivity info = follow(entry, LoginInfoActivity.class);
        // The nick comes filled in from the QQ user.
        assertTrue(((EditText) info.findViewById(R.id.et_nick)).getText().toString().startsWith("qq test user"));
        // Waits up to 250 rounds for the avatar to appear before Next, so the upload has something
        // to send.
        for (int i = 0; i < 250 && ((android.widget.ImageView) info.findViewById(R.id.iv_avatar)).getDrawable() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        menu(info, R.id.action_next);

        LoginCityActivity city = follow(info, LoginCityActivity.class);
        menu(city, R.id.action_finish);
        BindPhoneActivity bind = follow(city, BindPhoneActivity.class); // above HotUser and Home
        // Home and HotUser were started too, read after BindPhone in reverse order of starting.
        assertEquals(HotUserActivity.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());
        assertLoggedIn("sns sign-up");
        // The stored open type records that the session came from QQ.
        assertEquals("qq", AppPreferences.getInstance(app).getOpenType());

        String phone = newPhone();
        type(bind, R.id.bind_et_phone, local(phone));
        type(bind, R.id.bind_et_password, "secret6");
        menu(bind, R.id.action_next);
        VerifyCodeActivity verify = follow(bind, VerifyCodeActivity.class);
        // The code screen is opened for binding, not sign-up or reset.
        assertEquals(VerifyCodeActivity.TYPE_BIND_PHONE, verify.getIntent().getIntExtra(VerifyCodeActivity.EXTRA_FOR_WHAT, -1));
        enterCode(verify, phone, R.id.action_finish);
        follow(verify, HomeActivity.class);

        // The bound phone now shows on the user the server returns.
        assertEquals(phone, await(data.getSelf()).getOnNextEvents().get(0).getUserPhone());

        // Logged out, the same QQ user comes back: recognised, signed straight in.
        String uid = SessionManager.getInstance(app).getUserId();
        // Settings is opened directly with an explicit intent rather than through the My tab.
        SettingsActivity settings = open(SettingsActivity.class, new Intent(app, SettingsActivity.class));
        tap(settings, R.id.btn_logout);
        // Confirming the log-out dialog logs out and returns to home.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(settings, HomeActivity.class);
        LoginEntryActivity again = loginEntry();
        tap(again, R.id.btn_login_qq);
        // A known QQ user goes straight to home, with no info or city screen.
        follow(again, HomeActivity.class);
        // Same user id as before the log-out, so the server matched the QQ user to the account.
        assertEquals(uid, SessionManager.getInstance(app).getUserId());
    }

    @Test
    public void logOutFromSettingsClearsSessionTokenAndChatAndGatesTheTabs() throws Exception {
        String phone = registeredPhone("secret6");
        HomeActivity home = follow(signInOnScreen(loginEntry(), phone, "secret6"), HomeActivity.class);
        assertLoggedIn("sign-in");
        tap(home, R.id.btn_my);
        // The last MyFragment in the manager's list is kept; my stays null only if none is listed.
        android.support.v4.app.Fragment my = null;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            my = f instanceof com.calridex.facecover.ui.fragments.MyFragment ? f : my;
        }
        ((Toolbar) my.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_setting_shadow, 0);
        SettingsActivity settings = follow(home, SettingsActivity.class);
        tap(settings, R.id.btn_logout);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertLoggedOut(follow(settings, HomeActivity.class));
    }

    @Test
    public void aChatLoginConflictLogsOutAndOpensTheLoginScreen() throws Exception {
        String phone = registeredPhone("secret6");
        HomeActivity home = follow(signInOnScreen(loginEntry(), phone, "secret6"), HomeActivity.class);
        assertLoggedIn("sign-in");
        // A second HomeActivity built from the first's intent, so that newIntent can be delivered
        // through its controller.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home.getIntent()).setup();
        // The conflict extra, delivered as a new intent, makes home show a dialog whose positive
        // button logs out.
        controller.newIntent(new Intent(home.getIntent()).putExtra("conflict", true));
        idle();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        follow(controller.get(), LoginEntryActivity.class);
        assertLoggedOut(controller.get());
    }

    private void assertLoggedOut(HomeActivity home) throws InterruptedException {
        // Logged out means an empty session id, no chat user and an empty stored token; the feed
        // tab must then start the login entry within two seconds.
        assertEquals("", SessionManager.getInstance(app).getUserId());
        assertNull(EMClient.getInstance().getCurrentUser());
        assertEquals("", AppPreferences.getInstance(app).getUserAccessToken());
        tap(home, R.id.btn_feed);
        assertEquals(LoginEntryActivity.class.getName(), started(home, 2000).getComponent().getClassName());
    }

    @Test
    public void aWrongVerificationCodeIsRefused() throws Exception {
        String phone = newPhone();
        VerifyCodeActivity verify = signUpToCode(phone);
        String code = sendCode(verify, phone);
        // Picks a code sure to differ from the one sent: 111111 when the sent code happens to be
        // 000000, otherwise 000000.
        type(verify, R.id.et_vc_code, code.equals("000000") ? "111111" : "000000");
        menu(verify, R.id.action_next);

        // A refused code starts nothing, and the screen shows the wrong-code toast.
        assertNull(started(verify, 2000));
        assertEquals(app.getString(R.string.error_verify_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTakenPhoneIsRefusedAtSignUpAndACorrectedOneGoesOn() throws Exception {
        // The phone is already registered, so Next is refused with a toast and no code screen.
        LoginSignUpActivity signUp = signUpNext(registeredPhone("secret6"));
        assertNull(started(signUp, 2000));
        assertEquals(app.getString(R.string.phone_is_existed), ShadowToast.getTextOfLatestToast());

        // A new phone on the same screen goes on to the code screen.
        type(signUp, R.id.et_phone, local(newPhone()));
        menu(signUp, R.id.action_next);
        follow(signUp, VerifyCodeActivity.class);
    }

    @Test
    public void anEmptyPhoneFieldIsRefusedAtSignIn() throws Exception {
        LoginEntryActivity entry = loginEntry();
        type(entry, R.id.et_password, "secret6");
        // The phone field is left empty; only the password is typed.
        tap(entry, R.id.btn_login);

        assertEquals(app.getString(R.string.phone_not_null), ShadowToast.getTextOfLatestToast());
        assertNull(started(entry, 1000));
        // No session was made by the refused attempt.
        assertEquals("", SessionManager.getInstance(app).getUserId());
    }
}
