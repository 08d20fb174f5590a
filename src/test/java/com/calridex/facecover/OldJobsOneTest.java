/*
 * Drives old-generation screens that have no counterpart in the primary app under Robolectric,
 * against the server AppHarness starts. oldStartSignedIn sets a user up the way the old app does:
 * sign-up, optional statuses posted through DataManager, then MainActivity, the tab host it
 * starts, and ParseJson.login, waiting until the stored uid shows the login answered. Tests then
 * open screens directly or from intents captured by AppHarness.nextStarted, and they wait on other
 * threads' work by polling with idleUntil or OldJobsTwoTest.until. Screens that nothing in the app
 * opens are started by hand, and the event page's bridge is reached through reflection.
 */
package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.calridex.facecover.activity.AnswerUnlockShareActivity;
import com.calridex.facecover.activity.HDWebviewActivity;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.activity.MySpaceOldActivity;
import com.calridex.facecover.activity.update.UpdatePromptActivity1;
import com.calridex.facecover.activity.update.UpdatePromptActivity2;
import com.calridex.facecover.activity.update.UpdatePromptActivity3;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.adapter.LauncherAdapter;
import com.calridex.facecover.adapter.MySpaceGridAdapter;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.MySpaceEntity;
import com.calridex.facecover.fragment.FindHDFragment;
import com.calridex.facecover.fragment.TabSelectionFragment;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Old-generation jobs with no successor in the primary app: the update prompts and the poll's share card.
 * A user's space (its grid of photos, another user's avatar enlarged) and the find tab's event banner.
 */
@RunWith(RobolectricTestRunner.class)
public class OldJobsOneTest {

    /** Opens the old start (MainActivity, then its tab host) and signs the phone user in as the old LoginActivity does. */
    private static LauncherActivity oldStartSignedIn(String nick, String... statusTexts) throws Exception {
        // The harness is started and the keys are loaded before the sign-up, the same order the
        // other tests in these files use.
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.loadKeys(app);
        String phone = AppHarness.signUp(app, nick, "secret1");
        // Each text gives one status whose file names derive from it: "keep me" becomes
        // "origin-keep me.jpg" and "present-keep me.jpg". The text itself is what tests look for
        // later.
        for (String text : statusTexts) {
            AddStatusRequest status = new AddStatusRequest();
            status.setDataType(1);
            status.setOrigin("origin-" + text + ".jpg");
            status.setPresent("present-" + text + ".jpg");
            status.setText(text);
            // Statuses are posted before any screen opens, so lists loaded at start already hold
            // them; assertNoErrors fails the helper if a post failed.
            await(DataManager.getInstance(app).addStatus(status)).assertNoErrors();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab host is opened from the intent MainActivity started, as the old start opens it.
        LauncherActivity tabs = Robolectric.buildActivity(LauncherActivity.class, AppHarness.nextStarted(main)).setup().get();
        ParseJson.login(tabs, ((CustomApplication) app).getmQueue(), new Handler(), phone, "secret1", true);
        // The login answers on another thread; a non-empty stored "uid" shows it was handled.
        idleUntil(() -> !Tools.readStringPeference(tabs, Constants.XML_NAME_USER, "uid").isEmpty());
        return tabs;
    }

    /**
     * The same polling as OldJobsFourTest's: up to 100 rounds of 100 ms of looper time and 20 ms
     * of real sleep, then a final check that fails with "not in time".
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    @Test
    public void updatePromptsLeadASignedInUserToDeleteChosenPhotos() throws Exception {
        // Two photos are posted, so that one can be deleted and the other checked to remain.
        oldStartSignedIn("Updater", "keep me", "drop me");
        UpdatePromptActivity1 first = Robolectric.buildActivity(UpdatePromptActivity1.class).setup().get();
        first.findViewById(R.id.btnCheckUpdateInfo).performClick();
        // Each prompt only starts the next one, so the test builds each prompt from the intent its
        // predecessor started.
        Intent toSecond = AppHarness.nextStarted(first);
        assertEquals(UpdatePromptActivity2.class.getName(), toSecond.getComponent().getClassName());
        UpdatePromptActivity2 second = Robolectric.buildActivity(UpdatePromptActivity2.class, toSecond).setup().get();
        assertTrue(second.findViewById(R.id.layout2Skip).isShown());
        second.findViewById(R.id.btnToDelete).performClick();
        Intent toThird = AppHarness.nextStarted(second);
        assertEquals(UpdatePromptActivity3.class.getName(), toThird.getComponent().getClassName());

        UpdatePromptActivity3 third = Robolectric.buildActivity(UpdatePromptActivity3.class, toThird).setup().get();
        GridView grid = (GridView) third.findViewById(R.id.gv_update_prompt3);
        // The grid's adapter is wrapped, so the photos adapter inside it is read for counts and
        // items.
        ListAdapter photos = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        // Both statuses must load before one is picked.
        idleUntil(() -> photos.getCount() == 2);
        // The load order isn't relied on: drop is the index of "drop me", 0 if it comes first and
        // otherwise 1.
        int drop = "drop me".equals(((MySpaceEntity.StatusesEntity) photos.getItem(0)).getText()) ? 0 : 1;
        // Clicks the item with position and id both equal to that index; no row view is needed.
        grid.performItemClick(null, drop, drop);
        third.findViewById(R.id.btnSkip_update_prompt3).performClick();
        // The count drops at once, before the server has answered.
        assertEquals(1, photos.getCount());

        // The server deleted it: the page opened again lists only the photo kept.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Built again from the same intent, the page reloads its photos, so what it lists reflects
        // what the server kept.
        UpdatePromptActivity3 again = Robolectric.buildActivity(UpdatePromptActivity3.class, toThird).setup().get();
        ListAdapter photosAgain = ((WrapperListAdapter) ((GridView) again.findViewById(R.id.gv_update_prompt3)).getAdapter()).getWrappedAdapter();
        // Waits for any photo rather than for a count, so a failed delete shows up as 2 in the
        // assertion below instead of as a timeout.
        idleUntil(() -> photosAgain.getCount() > 0);
        assertEquals(1, photosAgain.getCount());
        assertEquals("keep me", ((MySpaceEntity.StatusesEntity) photosAgain.getItem(0)).getText());
        again.findViewById(R.id.btnRight).performClick();
        // The right button ends the prompts in the tab host.
        assertEquals(LauncherActivity.class.getName(), AppHarness.nextStarted(again).getComponent().getClassName());
    }

    /** The poll's share card (nothing in the tree opens it; the poll screens it belongs to stay out of the build). */
    @Test
    public void answerUnlockShareCardPostsToWeChatMomentsAndCloses() {
        AnswerUnlockShareActivity card = Robolectric.buildActivity(AnswerUnlockShareActivity.class).setup().get();
        // The single tap both finishes the card and logs the share under the ShareAction tag.
        card.findViewById(R.id.aus_btn).performClick();
        assertTrue(card.isFinishing());
        // The first ShareAction entry is the one this tap made; the message is passed to
        // assertTrue so that a failure prints it.
        String share = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        assertTrue(share, share.startsWith("share to WEIXIN_CIRCLE from AnswerUnlockShareActivity") && share.endsWith("url=http://www.app-site.example/"));
    }

    /** One's own space, from the tab host's My tab, shows the user over their photos three to a row; so does the old space. */
    @Test
    public void theSpaceFromTheMyTabShowsTheUserOverTheirPhotosThreeToARow() throws Throwable {
        LauncherActivity tabs = OldJobsTwoTest.myTab("Spacer");
        for (String text : new String[]{"beach", "hills"}) {
            AddStatusRequest status = new AddStatusRequest();
            status.setDataType(1);
            status.setOrigin("origin-" + text + ".jpg");
            status.setPresent("present-" + text + ".jpg");
            status.setText(text);
            // The two statuses are posted after sign-in, as the user Spacer, so Spacer's own space
            // shows them.
            await(DataManager.getInstance(tabs).addStatus(status)).assertNoErrors();
        }
        // btn2MySpace is the My tab's way into one's own space.
        tabs.findViewById(R.id.btn2MySpace).performClick();
        MySpaceActivity space = OldJobsTwoTest.open(MySpaceActivity.class, AppHarness.nextStarted(tabs));
        assertUserOverTwoPhotosInARow(space, "Spacer");

        // Nothing in the app opens the old space; started by itself on the signed-in user's own.
        MySpaceOldActivity old = Robolectric.buildActivity(MySpaceOldActivity.class,
                new Intent(tabs, MySpaceOldActivity.class).putExtra("fromMy", true)).setup().get();
        // The old space must pass the same checks as the new one.
        assertUserOverTwoPhotosInARow(old, "Spacer");
    }

    /** The space's header names the user on the window, and the first row of its grid holds the two photos side by side. */
    private static void assertUserOverTwoPhotosInARow(Activity space, String nick) throws InterruptedException {
        ListView grid = (ListView) space.findViewById(R.id.gvImg);
        // Waits until the grid's wrapped adapter is the space's grid adapter and the second
        // photo's cell exists, so both photos are bound.
        OldJobsTwoTest.until("the photos", () -> grid.getAdapter() instanceof WrapperListAdapter
                && ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter() instanceof MySpaceGridAdapter
                && grid.findViewById(R.id.layout2) != null);
        // The nick is looked up inside the list, where the user's header sits above the photos.
        TextView shownNick = (TextView) grid.findViewById(R.id.tvNick);
        assertEquals(nick, shownNick.getText().toString());
        // getGlobalVisibleRect returns false when no part of the view is on the window.
        assertTrue("the nick off the window", shownNick.getGlobalVisibleRect(new Rect()));
        View first = grid.findViewById(R.id.layout1), second = grid.findViewById(R.id.layout2);
        assertTrue("the photos not on the window", first.getGlobalVisibleRect(new Rect()) && second.getGlobalVisibleRect(new Rect()));
        // Equal tops put the two photos in one row.
        assertEquals(first.getTop(), second.getTop());
        // The second photo starts at or after the first one's right edge, and the first is at most
        // a third of the grid wide. A grid 720 px wide, for example, allows cells of up to 240 px,
        // three to a row.
        assertTrue("the photos not side by side", second.getLeft() >= first.getRight() && first.getWidth() <= grid.getWidth() / 3);
        // With only two photos, the third cell of the row stays hidden.
        assertFalse(grid.findViewById(R.id.layout3).isShown());
    }

    /** Another user's avatar, tapped on the old feed, opens their space; their avatar tapped there is shown enlarged and a tap closes it. */
    @Test
    public void anotherUsersSpaceFromTheFeedEnlargesTheirAvatar() throws Exception {
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.loadKeys(app);
        AppHarness.signUp(app, "Poser", "secret1");
        AddStatusRequest status = new AddStatusRequest();
        status.setDataType(1);
        status.setOrigin("origin-poser.jpg");
        status.setPresent("present-poser.jpg");
        status.setText("look at me");
        // Poser signs up and posts first, so the feed that Onlooker sees later holds Poser's
        // status.
        await(DataManager.getInstance(app).addStatus(status)).assertNoErrors();
        // This second sign-up makes Onlooker the user of the feed.
        LauncherActivity tabs = oldStartSignedIn("Onlooker");

        // The feed list is read from the selection fragment's lv field.
        ListView list = ((TabSelectionFragment) OldStatusPageTest.fragment(tabs, TabSelectionFragment.class)).lv;
        OldJobsTwoTest.until("the feed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The adapter may or may not be wrapped; either way it is unwrapped to the
        // LauncherAdapter.
        LauncherAdapter statuses = (LauncherAdapter) (list.getAdapter() instanceof WrapperListAdapter
                ? ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter());
        int row = 0;
        while (!"Poser".equals(((LauncherEntity) statuses.getItem(row)).getNick())) row++;
        // A fresh row view is made and its avatar clicked, which starts Poser's space.
        statuses.getView(row, null, list).findViewById(R.id.ivHead).performClick();
        MySpaceActivity space = OldJobsTwoTest.open(MySpaceActivity.class, AppHarness.nextStarted(tabs));
        ListView grid = (ListView) space.findViewById(R.id.gvImg);
        // The nick shown must be Poser's, not the signed-in user's.
        assertEquals("Poser", ((TextView) grid.findViewById(R.id.tvNick)).getText().toString());

        grid.findViewById(R.id.headEdit).performClick();
        // The enlarged avatar is the latest popup window the application shows.
        PopupWindow larger = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(larger.isShowing());
        View avatar = larger.getContentView().findViewById(R.id.ivLargerHead);
        // The avatar is waited for until its width reaches the window's, which happens as its
        // layout completes.
        OldJobsTwoTest.until("the avatar enlarged", () -> avatar.getWidth() == space.getWindow().getDecorView().getWidth());
        // A tap on the popup's content dismisses it.
        larger.getContentView().performClick();
        assertFalse(larger.isShowing());
    }

    /** The event page's bridge hands the sign-in to the pages of the app's server alone. */
    @Test
    public void theEventPageTellsTheSignInToTheAppsOwnPagesAlone() throws Exception {
        oldStartSignedIn("Guest");
        // One URL is on the app's own server and one is elsewhere; only the first may receive the
        // user.
        for (String url : new String[]{Constants.DEFAULT_URL + "ad.html", "http://elsewhere.example/ad.html"}) {
            HDWebviewActivity page = Robolectric.buildActivity(HDWebviewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                    HDWebviewActivity.class).putExtra("url", url)).setup().get();
            // the handlers a page's script calls
            java.lang.reflect.Field field = BridgeWebView.class.getDeclaredField("handlers");
            field.setAccessible(true);
            BridgeHandler getUser = ((java.util.Map<String, BridgeHandler>) field.get(page.findViewById(R.id.webView_hd))).get("getUser");
            java.util.List<String> answers = new java.util.ArrayList<>();
            // Each reply to the callback is added to answers, so their count shows whether the
            // handler replied.
            getUser.handle("", answers::add);
            // The URL is the failure message, which names the page that got the wrong count.
            assertEquals(url, url.startsWith(Constants.DEFAULT_URL) ? 1 : 0, answers.size());
        }
    }

    /** The find tab's event banner, turned page by page as its auto-scroll does, takes back the pages it hands on. */
    @Test
    public void theFindTabsEventBannerTurnsPastThePagesItTookBack() throws Exception {
        oldStartSignedIn("Eventful", "a photo to find");
        FindHDFragment find = new FindHDFragment();
        // Nothing in the app hosts this fragment; an activity that shows only it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists before it is
        // polled.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, find).commitNow();
        // More than one child means the banner's pages have been made from the loaded events.
        OldJobsTwoTest.until("the events' banner", () -> find.getView().findViewById(R.id.find_vp) != null
                && ((ViewPager) find.getView().findViewById(R.id.find_vp)).getChildCount() > 1);
        ViewPager banner = (ViewPager) find.getView().findViewById(R.id.find_vp);
        // Each turn is followed by idling, so the pager settles on that page before the next turn.
        for (int page = 1; page <= 4; page++) {
            banner.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Four turns from page 0 end on page 4, so the banner must hold at least five pages.
        assertEquals(4, banner.getCurrentItem());
        assertEquals(3, banner.getChildCount()); // the page shown and one on each side
    }
}
