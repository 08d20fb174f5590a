/*
 * Exercises the tab host reached from MainActivity, driving its feed, its My tab buttons and its
 * lists against the server while a second user acts through DataManager or ParseJson. Users are
 * created with AppHarness, and bindSession moves the DataManager session between them. The tab
 * host's screens read the signed-in user from Tools.userEntity, which holds the user that
 * OldJobsTwoTest.myTab signed in. Server state is checked by looking for text in the JSON that
 * OldStatusPageTest.server returns, and OldJobsTwoTest.until polls for each step. The helpers at
 * the end post statuses, open My tab screens, swipe list rows and gather row texts.
 */
package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.facecover.activity.AttentionActivity;
import com.calridex.facecover.activity.BlackListActivity;
import com.calridex.facecover.activity.CoverShopActivity;
import com.calridex.facecover.activity.CoverShopDetailsActivity;
import com.calridex.facecover.activity.FaceCoverActivity;
import com.calridex.facecover.activity.FollowActivity;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.NotificationActivity;
import com.calridex.facecover.activity.PhotoDetailAndCommentActivity;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.MateralClassifyEntity;
import com.calridex.facecover.fragment.TabSelectionFragment;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomImageView;
import com.calridex.facecover.view.SideCutListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The old generation starts from MainActivity and reaches its tab host, which lists the server's statuses.
 * The tab host's jobs on the stand-in's answers with a second user: likes, the follow and fans lists, the
 * blacklist, the old cover shop and the notices of one type.
 */
@RunWith(RobolectricTestRunner.class)
public class OldGenerationTest {

    @Test
    public void mainActivityOpensTheOldTabHostWithTheServersStatuses() throws Exception {
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.loadKeys(app);
        AppHarness.signUp(app, "Oldie", "secret1");
        AddStatusRequest status = new AddStatusRequest();
        status.setDataType(1);
        status.setOrigin("origin-old.jpg");
        status.setPresent("present-old.jpg");
        status.setText("hello from the old tabs");
        await(DataManager.getInstance(app).addStatus(status)).assertNoErrors();

        // MainActivity is built with no intent and must start LauncherActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = AppHarness.nextStarted(main);
        assertNotNull("MainActivity opened nothing", next);
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());

        LauncherActivity tabs = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        // The btnLaunch button must be on screen once the tab host is set up.
        assertTrue(tabs.findViewById(R.id.btnLaunch).isShown());
        StringBuilder texts = new StringBuilder();
        // Up to 100 rounds of 100 ms looper clock and a 20 ms real sleep, about 2 s of real time,
        // until the posted text appears.
        for (int i = 0; i < 100 && texts.indexOf("hello from the old tabs") < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            texts.setLength(0);
            AppHarness.collectTexts(tabs.getWindow().getDecorView(), texts);
        }
        System.out.println("The old tab host shows:" + texts);
        // Both the status text and its author's nick must show in the tab host.
        assertTrue(texts.toString(), texts.indexOf("[hello from the old tabs]") >= 0 && texts.indexOf("[Oldie]") >= 0);
    }

    @Test
    public void aLikeAndAnUnlikeFromTheOldFeedChangeTheCountBothSeeAndTellTheAuthor() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.start();
        AppHarness.loadKeys(app);
        String authorPhone = AppHarness.signUp(app, "Liked", "secret1");
        // bindSession ties the DataManager session to the user just signed up, so the post below
        // is the author's.
        String author = AppHarness.bindSession(app).getUserId();
        String status = post("like me");
        // myTab builds a tab host signed in as a new user named Liker, and Tools.userEntity then
        // holds that user.
        LauncherActivity tabs = OldJobsTwoTest.myTab("Liker");
        String liker = Tools.userEntity.getId();
        tabs.findViewById(R.id.btnLaunch).performClick();
        ListView feed = null;
        // The feed ListView sits in the TabSelectionFragment among the first tab's child
        // fragments; if none matches, feed stays null.
        for (Fragment f : tabs.getFragmentList().get(0).getChildFragmentManager().getFragments())
            if (f instanceof TabSelectionFragment) feed = (ListView) f.getView().findViewById(R.id.listview);
        ListView statuses = feed;
        OldJobsTwoTest.until("the feed", () -> statuses.getAdapter() != null);
        int row = 0;
        while (!((LauncherEntity) feed.getAdapter().getItem(row)).getID().equals(status)) row++;
        // The like button comes from a fresh row view made by the adapter, not from one on screen;
        // its click listener is what gets exercised.
        View like = feed.getAdapter().getView(row, null, feed).findViewById(R.id.btnLike);

        like.performClick();
        // The author's view must show is_like false with one like, while the liker's view shows
        // true; the author's profile also counts one like.
        OldJobsTwoTest.until("the like", () -> OldStatusPageTest.server("status/" + status + "?user_id=" + author).contains("\"is_like\":false,\"like_count\":1"));
        assertTrue(OldStatusPageTest.server("status/" + status + "?user_id=" + liker).contains("\"is_like\":true,\"like_count\":1"));
        assertTrue(OldStatusPageTest.server("user/" + author + "?user_id=" + liker).contains("\"like_count\":1"));
        like.performClick();
        // A second click on the same button unlikes, taking both views back to zero likes.
        OldJobsTwoTest.until("the unlike", () -> OldStatusPageTest.server("status/" + status + "?user_id=" + liker).contains("\"is_like\":false,\"like_count\":0"));
        assertTrue(OldStatusPageTest.server("status/" + status + "?user_id=" + author).contains("\"like_count\":0"));

        // The author signs in: the like told them (an unlike takes no notice back).
        ParseJson.login(tabs, ((CustomApplication) app).getmQueue(), new Handler(), authorPhone, "secret1", true);
        OldJobsTwoTest.until("the author's sign-in", () -> author.equals(Tools.userEntity.getId()));
        // Exactly one like notice: the like counted, and the unlike added none.
        assertEquals(1, Tools.userEntity.getLikeNotificationCount());
    }

    @Test
    public void theFollowAndFansListsShowTheOtherUserOnce() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();
        LauncherActivity tabs = OldJobsTwoTest.myTab("Star");
        String star = Tools.userEntity.getId();
        AppHarness.signUp(app, "Pal", "secret1");
        String pal = AppHarness.bindSession(app).getUserId();
        // Pal follows Star through DataManager, and Star follows back through ParseJson with
        // Star's token from Tools.userEntity, so the two follow each other.
        await(DataManager.getInstance(app).followUser(star)).assertNoErrors(); // Pal follows Star,
        ParseJson.addAttention(((CustomApplication) app).getmQueue(), star, pal, Tools.userEntity.getToken()); // who follows back
        // The wait ends when Star's view of Pal reports relation_status 1.
        OldJobsTwoTest.until("the follow back", () -> OldStatusPageTest.server("user/" + pal + "?user_id=" + star).contains("\"relation_status\":1"));

        // Both buttons open AttentionActivity; since the two users follow each other, each list
        // holds only Pal.
        for (int button : new int[]{R.id.btnFollow, R.id.btnFans}) {
            ListView list = (ListView) myTabOpens(tabs, button, AttentionActivity.class).findViewById(R.id.listview);
            // The wait also needs the footer gone, which the test takes as the end of the list's
            // loading.
            OldJobsTwoTest.until("the list's end", () -> list.getAdapter() != null && list.getFooterViewsCount() == 0);
            assertEquals(1, list.getAdapter().getCount());
            assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("[Pal]"));
        }
        // Nothing in the app opens FollowActivity; started by itself, it lists whom the user follows.
        FollowActivity follows = Robolectric.buildActivity(FollowActivity.class, new Intent().putExtra("FansOrFollow", FollowActivity.FANS_OR_FOLLOW_FOLLOW)).setup().get();
        ListView list = (ListView) follows.findViewById(R.id.listview);
        OldJobsTwoTest.until("the follow list", () -> list.getAdapter() != null && list.getFooterViewsCount() == 0);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("[Pal]"));
    }

    @Test
    public void aUserSwipedFromTheFollowListIsOnTheBlacklistUntilSwipedFromIt() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.start();
        AppHarness.loadKeys(app);
        AppHarness.signUp(app, "Pest", "secret1");
        String pest = AppHarness.bindSession(app).getUserId();
        AppHarness.signUp(app, "Bore", "secret1");
        String bore = AppHarness.bindSession(app).getUserId();
        // Pest and Bore are signed up first; myTab then signs in Blocker, and bindSession makes
        // Blocker the DataManager session too, so both follows are Blocker's.
        LauncherActivity tabs = OldJobsTwoTest.myTab("Blocker");
        String me = Tools.userEntity.getId();
        AppHarness.bindSession(app);
        await(DataManager.getInstance(app).followUser(pest)).assertNoErrors();
        await(DataManager.getInstance(app).followUser(bore)).assertNoErrors();
        AttentionActivity follows = myTabOpens(tabs, R.id.btnFollow, AttentionActivity.class);
        SideCutListView list = (SideCutListView) follows.findViewById(R.id.listview);
        // Waits until the list lays out more than one child, so the rows needed by the long
        // presses below exist.
        OldJobsTwoTest.until("the follow list", () -> list.getAdapter() != null && list.getChildCount() > 1);

        Dialog before = ShadowDialog.getLatestDialog();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2); // the loading row's long press asks nothing
        // No new dialog appears: the latest one is still the one seen before the press.
        assertSame(before, ShadowDialog.getLatestDialog());
        // Which user sits on the second row is read from that row's texts, since the test does not
        // fix the server's order; first is the other user.
        String second = texts(list.getChildAt(1)).contains("[Bore]") ? bore : pest, first = second.equals(bore) ? pest : bore;
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1); // the second row's long press, then OK
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The long-pressed user reaches relation_status 6 in Blocker's view, and the other user
        // must not.
        OldJobsTwoTest.until("the long-pressed block", () -> OldStatusPageTest.server("user/" + second + "?user_id=" + me).contains("\"relation_status\":6"));
        assertFalse(OldStatusPageTest.server("user/" + first + "?user_id=" + me).contains("\"relation_status\":6"));
        // Only one row is left besides the footers, because the blocked user has left the follow
        // list.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        // Unblocking the second user through DataManager leaves only the swipe-blocked user on the
        // blacklist below.
        await(DataManager.getInstance(app).unblockUser(second)).assertNoErrors();

        // The swipe hits row 0, which after the removal holds the first user.
        swipe(list);
        OldJobsTwoTest.until("the block", () -> OldStatusPageTest.server("user/" + first + "?user_id=" + me).contains("\"relation_status\":6"));
        follows.findViewById(R.id.tvBlacklist).performClick();
        BlackListActivity blacks = OldJobsTwoTest.open(BlackListActivity.class, AppHarness.nextStarted(follows));
        SideCutListView blocked = (SideCutListView) blacks.findViewById(R.id.listview);
        OldJobsTwoTest.until("the blacklist", () -> blocked.getAdapter() != null && blocked.getChildCount() > 0);
        assertEquals(1, blocked.getAdapter().getCount());
        assertTrue(texts(blocked.getChildAt(0)).contains(first.equals(pest) ? "[Pest]" : "[Bore]"));
        swipe(blocked);
        // Swiping the blacklist row unblocks that user, and Blocker's view of them then shows
        // relation_status 4.
        OldJobsTwoTest.until("the unblock", () -> OldStatusPageTest.server("user/" + first + "?user_id=" + me).contains("\"relation_status\":4"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOldCoverShopListsThePacksAndRefusesABuyWithTooFewCoins() throws Throwable {
        LauncherActivity tabs = OldJobsTwoTest.myTab("Shopper");
        CoverShopActivity shop = myTabOpens(tabs, R.id.btnCoverShop, CoverShopActivity.class);
        ListView list = (ListView) shop.findViewById(R.id.covershop_lv);
        OldJobsTwoTest.until("the packs", () -> list.getAdapter() != null);
        // The server lists three packs.
        assertEquals(3, list.getAdapter().getCount());
        int golden = 0;
        while (!texts(list.getAdapter().getView(golden, null, list)).contains("[Golden faces]")) golden++;
        View buy = list.getAdapter().getView(golden, null, list).findViewById(R.id.cslv_btn);
        assertEquals(shop.getString(R.string.shop_buy), ((Button) buy).getText().toString());

        buy.performClick(); // the pack's faces, then the buy: 120 coins, and a new user has none
        // The wait needs the button enabled again and the failure text as the latest toast.
        OldJobsTwoTest.until("the refusal", () -> buy.isEnabled() && shop.getString(R.string.get_shop_packs_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(shop.getString(R.string.shop_buy), ((Button) buy).getText().toString()); // no download began

        int basic = 0;
        while (!texts(list.getAdapter().getView(basic, null, list)).contains("[Basic faces]")) basic++;
        list.getAdapter().getView(basic, null, list).findViewById(R.id.cslv_btn).performClick(); // free: the download
        OldJobsTwoTest.until("the download", () -> shop.getString(R.string.shop_down_succ).equals(ShadowToast.getTextOfLatestToast()));
        // coverScreen opens the face cover editor from the tab host, where the downloaded pack
        // must appear among the classifications.
        FaceCoverActivity cover = OldPublishTest.coverScreen(tabs);
        AdapterView<?> packs = (AdapterView<?>) cover.findViewById(R.id.scrollView_classify);
        int pack = 0;
        while (!"Basic faces".equals(((MateralClassifyEntity) packs.getAdapter().getItem(pack)).getClassfyName())) pack++;
        // Clicking the Basic faces pack at its position shows its stickers, and pickSticker then
        // puts the first one on the cover.
        packs.performItemClick(packs.getChildAt(pack), pack, pack);
        String face = OldJobsTwoTest.pickSticker(cover, 0);
        // The first face in the cover's bitmap list carries the picked sticker's id.
        assertEquals(face, ((CustomImageView) cover.findViewById(R.id.cover)).getBmp().get(0).getFace_id());

        // A click on the row itself, not on its button, opens the pack's details.
        list.performItemClick(list.getAdapter().getView(basic, null, list), basic, basic);
        CoverShopDetailsActivity details = OldJobsTwoTest.open(CoverShopDetailsActivity.class, AppHarness.nextStarted(shop));
        OldJobsTwoTest.until("the pack's state", () -> details.findViewById(R.id.covershop_d_btn).getVisibility() == View.VISIBLE);
        // For a downloaded pack, the details button offers removal.
        assertEquals(shop.getString(R.string.shop_remove), ((Button) details.findViewById(R.id.covershop_d_btn)).getText().toString());
    }

    @Test
    public void theNoticesOfOneTypeListAndOpenTheirStatus() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();
        LauncherActivity tabs = OldJobsTwoTest.myTab("Noticed");
        // myTab signs in Noticed, and bindSession then makes Noticed the DataManager session, so
        // the post is Noticed's.
        AppHarness.bindSession(app);
        String status = post("notice me");
        AppHarness.signUp(app, "Fan", "secret1");
        UserEntity fan = AppHarness.bindSession(app);
        // The like goes through ParseJson with Fan's id and token while Tools.userEntity stays
        // Noticed; the two trailing nulls are passed as they stand.
        ParseJson.postLike(tabs, ((CustomApplication) app).getmQueue(), status, fan.getUserId(), fan.getUserAccessToken(), null, null); // Fan likes it

        // The My tab's btnLike opens NotificationActivity, which must list Fan's like.
        NotificationActivity notices = myTabOpens(tabs, R.id.btnLike, NotificationActivity.class);
        ListView list = (ListView) notices.findViewById(R.id.listview);
        OldJobsTwoTest.until("the notices", () -> list.getAdapter() != null);
        // One notice besides any footer.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row), texts(row).contains("Fan liked your status"));
        row.findViewById(R.id.ivPhoto).performClick();
        Intent opened = AppHarness.nextStarted(notices);
        assertEquals(PhotoDetailAndCommentActivity.class.getName(), opened.getComponent().getClassName());
        // Clicking the photo opens the status's detail screen, with the status id under the extra
        // statusID.
        assertEquals(status, opened.getStringExtra("statusID"));
    }

    /** A photo status of the user of the primary's session. */
    private static String post(String text) {
        AddStatusRequest photo = new AddStatusRequest();
        photo.setDataType(1);
        photo.setOrigin("origin-" + text.replace(' ', '-') + ".jpg");
        photo.setPresent("present-" + text.replace(' ', '-') + ".jpg");
        photo.setText(text);
        return await(DataManager.getInstance(RuntimeEnvironment.getApplication()).addStatus(photo)).getOnNextEvents().get(0).getStatusId();
    }

    /** The screen that a button of the tab host's My tab opens. */
    private static <T extends Activity> T myTabOpens(LauncherActivity tabs, int button, Class<T> type) {
        // Index 3 of the tab host's fragment list holds the My tab, whose view must already exist;
        // OldJobsTwoTest.open builds the started intent into a screen of the given type.
        tabs.getFragmentList().get(3).getView().findViewById(button).performClick();
        return OldJobsTwoTest.open(type, AppHarness.nextStarted(tabs));
    }

    /** A finger drawn to the right from the nick of the list's first row, as SideCutListView takes a row away; its slide runs to the end. */
    private static void swipe(SideCutListView list) throws InterruptedException {
        View row = list.getChildAt(0), nick = row.findViewById(R.id.tvNick);
        int[] at = new int[2], origin = new int[2];
        nick.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // The touch starts at the nick's centre, in coordinates relative to the list: a nick at
        // window x 40 and width 80, in a list at window x 0, gives x 80.
        float x = at[0] - origin[0] + nick.getWidth() / 2f, y = at[1] - origin[1] + nick.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 3; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x + (list.getWidth() - x) * i / 4, y, 0));
        // The lift at 200 ms stays at the last move's spot, three quarters of the way across.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + (list.getWidth() - x) * 3 / 4, y, 0));
        OldJobsTwoTest.until("the slide's end", () -> {
            list.computeScroll(); // as a frame drawn would
            // The row's scroll returning to 0 marks the end of the slide.
            return row.getScrollX() == 0;
        });
    }

    /** The words of a row as the adapter makes it (detached from the list, which may lay it out elsewhere). */
    private static String texts(View view) {
        // A view that is hidden or gone adds no text, and neither does anything under it.
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder texts = new StringBuilder();
        // Each TextView adds " [text]", which is why callers look for bracketed names such as
        // "[Pal]"; a TextView that is also a ViewGroup adds its children's texts too.
        if (view instanceof TextView) texts.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }
}
