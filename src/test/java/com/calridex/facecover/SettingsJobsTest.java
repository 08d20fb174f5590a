/*
 * Checks the settings area under Robolectric: push and uncover settings, the about screen and
 * feedback, cache clearing, the language choice, web pages from push payloads, deep links, the
 * launch ad, the crash log and screens with no entry point. setUp loads the keys through
 * AppHarness, clears the session and the stored access token, so a test is signed out unless it
 * calls signIn. Screens are driven by clicks; next and follow poll the main looper for the intent
 * a click started and build the screen it names, and tearDown runs whatever the last clicks
 * posted.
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
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.facecover.activity.CrashLogActivity;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.activities.AboutActivity;
import com.calridex.facecover.ui.activities.FeedBackActivity;
import com.calridex.facecover.ui.activities.FindDetailActivity;
import com.calridex.facecover.ui.activities.ForceUpdateActivity;
import com.calridex.facecover.ui.activities.InstructionActivity;
import com.calridex.facecover.ui.activities.LauncherActivity;
import com.calridex.facecover.ui.activities.PersonalPageActivity;
import com.calridex.facecover.ui.activities.PersonalStatusListActivity;
import com.calridex.facecover.ui.activities.PushSettingActivity;
import com.calridex.facecover.ui.activities.RequestNotifyActivity;
import com.calridex.facecover.ui.activities.SettingsActivity;
import com.calridex.facecover.ui.activities.UncoverSettingActivity;
import com.calridex.facecover.ui.activities.UserAgreementActivity;
import com.calridex.facecover.ui.activities.VideoFeedActivity;
import com.calridex.facecover.ui.activities.WebViewActivity;
import com.calridex.facecover.ui.fragments.FeedFragment;
import com.calridex.facecover.ui.home.HomeActivity;
import com.calridex.facecover.ui.login.LoginEntryActivity;
import com.calridex.facecover.ui.shop.CoverShopActivity;
import com.calridex.facecover.util.CrashHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, push settings, about and feedback, cache, language; web pages, deep links, launch ad, crash log. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Test application from Robolectric; the data manager and preferences below are both got from
     * it.
     */
    private Application app;
    private DataManager data;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppHarness.start();
        app = RuntimeEnvironment.getApplication();
        data = DataManager.getInstance(app);
        prefs = AppPreferences.getInstance(app);
        AppHarness.loadKeys(app);
        // Clearing the session and blanking the token make every test start signed out.
        SessionManager.getInstance(app).clear();
        prefs.setUserAccessToken("");
    }

    /** Runs what the last clicks posted: ButterKnife's click debouncing re-enables clicks in a post. */
    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A new phone user, signed in as LoginEntryActivity binds the session. */
    private UserEntity signIn() throws Exception {
        // Signs up a phone user with fixed credentials, then binds the session; the bound user is
        // returned for tests that need its id.
        AppHarness.signUp(app, "Job13", "secret1");
        return AppHarness.bindSession(app);
    }

    private static void idle() {
        // Gives the paused main looper 500 ms of clock so posted and delayed UI work can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper, with its clock, until the condition holds (10 s at most). */
    private static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s of wall-clock time. Each round checks the condition first, then
        // gives the looper 100 ms of clock and background threads 20 ms of real time. The result
        // is false on timeout, so callers must assert it themselves.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return false;
    }

    /**
     * Returns null when nothing was started within the wait.
     */
    private static Intent next(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Fails with the opening screen's name when nothing was started, and fails again when the
     * intent names another screen; otherwise it builds and sets up that screen.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) throws InterruptedException {
        Intent next = next(from);
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void pushSettingsAreReadFromAndWrittenToTheServer() throws Exception {
        signIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().setClass(app, SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.layout_push_setting).performClick();
        follow(settings, PushSettingActivity.class);
        // Turns the comment setting off on the server directly, so the screen opened next has a
        // known value to show.
        await(data.updatePushSetting("comment", 0)).assertNoErrors();
        // A new instance loads the setting from the server, and the switch turns off only after
        // that load.
        PushSettingActivity reopened = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        SwitchCompat shown = (SwitchCompat) reopened.findViewById(R.id.switch_comment);
        assertTrue("the server's setting is not shown", until(() -> !shown.isChecked()));
        shown.performClick();
        // The switch click must write the setting back, so the server now reports comment pushes
        // on.
        assertTrue(until(() -> await(data.getPushSettings()).getOnNextEvents().get(0).isComment()));
    }

    @Test
    public void theUncoverDialogSettingIsKept() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().setClass(app, SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.layout_uncover_setting).performClick();
        UncoverSettingActivity uncover = follow(settings, UncoverSettingActivity.class);
        // The switch must start from the stored preference, and one click must flip the stored
        // value at once.
        boolean shown = prefs.isShowUncoverMsgDialog();
        SwitchCompat sw = (SwitchCompat) uncover.findViewById(R.id.switch_uncover_msg_dialog);
        assertEquals(shown, sw.isChecked());
        sw.performClick();
        assertEquals(!shown, prefs.isShowUncoverMsgDialog());
    }

    @Test
    public void aboutOpensFeedbackRateAndTheAgreement() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().setClass(app, SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.layout_about).performClick();
        AboutActivity about = follow(settings, AboutActivity.class);
        // One about screen serves three clicks; each follow consumes the intent its click started.
        about.findViewById(R.id.btn_feedback).performClick();
        follow(about, FeedBackActivity.class);
        about.findViewById(R.id.btn_agreement).performClick();
        follow(about, UserAgreementActivity.class);
        about.findViewById(R.id.btn_rate_us).performClick();
        // No market and no browser here: the code says so in a toast.
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheCacheShowsTheSizeBeforeAndAfter() throws Exception {
        // Writes 300 × 1024 bytes into the cache directory, enough that the shown size starts with
        // "300".
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "job13.bin"))) {
            out.write(new byte[300 * 1024]);
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().setClass(app, SettingsActivity.class)).setup().get();
        // Lets the screen compute and show the cache size before it is read.
        idle();
        TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
        String before = size.getText().toString();
        assertTrue(before, before.startsWith("300"));
        settings.findViewById(R.id.layout_clear_cache).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the clear in the dialog that the clear-cache row shows.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the shown size to change; the checks after it fail if it never does.
        until(() -> !size.getText().toString().equals(before));
        assertFalse(new File(app.getCacheDir(), "job13.bin").exists());
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("0"));
    }

    @Test
    public void aChosenLanguageIsStoredAndTheScreenRecreatedInIt() throws Exception {
        signIn();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().setClass(app, SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.layout_language).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Row 3 is English: the stored language must become "en" and the application's resources
        // must switch to that locale.
        shadowOf(dialog.getListView()).performItemClick(3);
        idle();
        assertEquals("en", prefs.getLang());
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        // In Chinese, simplified or traditional, the screens then opened show their text in it.
        assertEquals("设置", titleAfterChoosing(settings, 1));
        assertHomeShows("好友", "关注");
        assertEquals("設定", titleAfterChoosing(settings, 2));
        assertHomeShows("好友", "關注");
        assertEquals("Settings", titleAfterChoosing(settings, 0));
        assertEquals("default", prefs.getLang());
    }

    /** Chooses the language of this row, then opens the settings as their recreation does: the title they show. */
    private String titleAfterChoosing(SettingsActivity settings, int row) {
        settings.findViewById(R.id.layout_language).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(row);
        idle();
        // A new settings screen is built as a recreation would build it, and its action bar title
        // shows the language now in use.
        return Robolectric.buildActivity(SettingsActivity.class, new Intent().setClass(app, SettingsActivity.class))
                .setup().get().getSupportActionBar().getTitle().toString();
    }

    /** Opens the home screen: the feed's menu title "Friends" and, on the My tab, the label "Following". */
    private void assertHomeShows(String friends, String following) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class)).setup().get();
        idle();
        Toolbar feedBar = null;
        // The feed menu's title is read from the toolbar of the FeedFragment among home's
        // fragments.
        for (android.support.v4.app.Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof FeedFragment) {
                feedBar = (Toolbar) tab.getView().findViewById(R.id.toolbar);
            }
        }
        assertEquals(friends, feedBar.getMenu().findItem(R.id.action_friend).getTitle().toString());
        home.findViewById(R.id.btn_my).performClick();
        idle();
        ViewGroup attention = (ViewGroup) home.findViewById(R.id.layout_attention);
        // The label sits at child index 1 of the attention layout.
        assertEquals(following, ((TextView) attention.getChildAt(1)).getText().toString());
    }

    @Test
    public void feedbackFromMySendsTheTextAndAnEmptyTextCannotBeSent() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class)).setup().get();
        idle();
        home.findViewById(R.id.btn_my).performClick();
        idle();
        home.findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity feedback = follow(home, FeedBackActivity.class);
        EditText text = (EditText) feedback.findViewById(R.id.et_feedback);
        idle();
        android.view.Menu menu = ((Toolbar) feedback.findViewById(R.id.toolbar)).getMenu();
        // Setting "x" and then "" makes the text change to empty, so the send action must be
        // disabled for an empty text.
        text.setText("x");
        text.setText("");
        assertFalse(menu.findItem(R.id.action_send).isEnabled());
        text.setText("The sticker pack does not download");
        // The send item is selected directly through onOptionsItemSelected.
        feedback.onOptionsItemSelected(menu.findItem(R.id.action_send));
        // The screen finishes only after the feedback was sent, and the toast then confirms it.
        assertTrue("the feedback was not accepted", until(feedback::isFinishing));
        assertEquals(app.getString(R.string.toast_feedback), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushTypeOneOpensTheWebPageWithShare() throws Exception {
        // A push payload for jump type 1, with a title, a bar and sharing on, passed to home under
        // "notificationJson".
        String jump = new JSONObject().put("jump_type", 1).put("jump_url", "http://event.example/a")
                .put("jump_title", "An event").put("jump_is_bar", true).put("jump_is_share", true)
                .put("jump_share_image", "http://event.example/a.png").put("jump_string", "Come").toString();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class).putExtra("notificationJson", jump)).setup().get();
        WebViewActivity web = follow(home, WebViewActivity.class);
        // The opened screen's WebView must have loaded the payload's URL, and its toolbar must
        // show the payload's title.
        assertEquals("http://event.example/a", shadowOf(web.findViewById(R.id.webView) instanceof android.webkit.WebView
                ? (android.webkit.WebView) web.findViewById(R.id.webView) : null).getLastLoadedUrl());
        Toolbar toolbar = (Toolbar) web.findViewById(R.id.toolbar);
        assertEquals("An event", toolbar.getTitle().toString());
        // The share action shows a bottom sheet; its first grid item shares, and the toast text
        // then confirms success.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_share, 0));
        idle();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("no share sheet", sheet);
        shadowOf(((android.widget.AdapterView<?>) sheet.findViewById(R.id.bottom_sheet_gridview)))
                .performItemClick(0);
        idle();
        assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepLinksOpenTheirTargetAndTheEventOneNeedsALogin() throws Exception {
        UserEntity user = signIn();
        // The link's user id is the signed-in user's own; the manifest must route this VIEW intent
        // to LauncherActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("facecover://open?view=user&id=" + user.getUserId()));
        assertEquals(LauncherActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(view).setClass(app, LauncherActivity.class)).setup().get();
        // The deep link passes from launcher to home, and home then opens the personal page with
        // the id from the link as "userId".
        HomeActivity home = follow(launcher, HomeActivity.class);
        Intent page = next(home);
        assertEquals(PersonalPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(user.getUserId(), page.getStringExtra("userId"));

        // After signing out, an event link sent to home directly must start nothing and show a
        // dialog.
        SessionManager.getInstance(app).clear();
        Intent event = new Intent(Intent.ACTION_VIEW,
                Uri.parse("facecover://open?view=event&target_type=1&target_url=http%3A%2F%2Fevent.example%2Fb"))
                .setClass(app, HomeActivity.class);
        HomeActivity gated = Robolectric.buildActivity(HomeActivity.class, event).setup().get();
        idle();
        assertNull(shadowOf(gated).getNextStartedActivity());
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue("no login prompt", prompt != null && prompt.isShowing());
    }

    @Test
    public void theLaunchAdIsShownAndItsTapOpensItsUrl() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class)).setup().get();
        // Home fetches the launch ad into preferences; the URL is checked after the wait, since
        // until does not fail by itself.
        until(() -> prefs.getLaunchAdUrl() != null);
        String url = prefs.getLaunchAdUrl();
        assertNotNull("the ad was not loaded", url);
        assertTrue(prefs.isShowLaunchAd());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, LauncherActivity.class);
        // A new launcher start must show the stored ad and open its URL with ACTION_VIEW when the
        // ad is tapped.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        View ad = launcher.findViewById(R.id.iv_launcher);
        assertTrue("no ad shown", until(() -> ad.getVisibility() == View.VISIBLE));
        ad.performClick();
        Intent opened = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());
        // The home screen built at the start of this test is finished here.
        home.finish();
    }

    @Test
    public void anUncaughtExceptionOpensTheCrashLog() throws Exception {
        // MyApplication installed it; it keeps the first application of this JVM, where a device has
        // one per process: point it at this test's application as a fresh process would.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        java.lang.reflect.Field instance = CrashHandler.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // install runs after the static field is cleared, so the handler it creates holds this
        // test's application.
        CrashHandler.install(app);
        // The handler is called directly on the test thread with a known exception, as the
        // platform would call it for an uncaught one.
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("job13 boom"));
        // The crash log start is recorded on the application's shadow, since the handler starts it
        // from the application.
        Intent crash = shadowOf(app).getNextStartedActivity();
        assertEquals(CrashLogActivity.class.getName(), crash.getComponent().getClassName());
        CrashLogActivity log = Robolectric.buildActivity(CrashLogActivity.class, crash).setup().get();
        StringBuilder texts = new StringBuilder();
        AppHarness.collectTexts(log.getWindow().getDecorView(), texts);
        // The log screen must show the exception's class name and message.
        assertTrue(texts.toString(), texts.toString().contains("IllegalStateException: job13 boom"));
    }

    @Test
    public void theScreensNothingReachesStillStart() throws Exception {
        signIn();
        // Each of these screens must be declared in the manifest and must get through setup, with
        // 500 ms of looper time after each, without throwing.
        Class<?>[] screens = {VideoFeedActivity.class, FindDetailActivity.class, ForceUpdateActivity.class,
                InstructionActivity.class, RequestNotifyActivity.class, PersonalStatusListActivity.class,
                CoverShopActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) screen;
            assertNotNull(screen.getSimpleName(), app.getPackageManager().resolveActivity(new Intent(app, c), 0));
            Robolectric.buildActivity(c, new Intent(app, c)).setup();
            idle();
        }
    }
}
