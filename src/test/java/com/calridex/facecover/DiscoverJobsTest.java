/*
 * Drives the app's feed, discover, search, tag, ranking, hot-user and find-friends screens with
 * Robolectric against the server: each test signs up and posts as one or more new users through
 * DataManager, signs in a last user and then opens HomeActivity or a single activity. Screens load
 * on background threads, so checks poll with waitUntil, which steps the main looper's clock and
 * sleeps in real time until the condition holds or a deadline passes. Navigation is judged by the
 * intent a tap starts, read with AppHarness.nextStarted, and follow builds the next activity from
 * that intent. Follow buttons are judged by what idols reads back from the server, not by the UI.
 */
package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.activities.ContactFriendActivity;
import com.calridex.facecover.ui.activities.FindFriendsActivity;
import com.calridex.facecover.ui.activities.HotTagActivity;
import com.calridex.facecover.ui.activities.HotUserActivity;
import com.calridex.facecover.ui.activities.RanksActivity;
import com.calridex.facecover.ui.activities.SearchActivity;
import com.calridex.facecover.ui.activities.SearchDetailActivity;
import com.calridex.facecover.ui.activities.TagDetailActivity;
import com.calridex.facecover.ui.activities.WeiboFriendActivity;
import com.calridex.facecover.ui.publish.preview.PhotoPreviewActivity;
import com.calridex.facecover.ui.shop.PackDetailActivity;
import com.calridex.facecover.ui.activities.PhotoDetailActivity;
import com.calridex.facecover.ui.home.HomeActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed, discover, search, tag pages, rankings, hot users and find friends, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverJobsTest {

    /**
     * A remainder of System.nanoTime by 90000, static so it keeps rising across the tests of one
     * run; appended to nicks and tags so each run's users and tags differ from earlier runs'.
     */
    private static int phones = (int) (System.nanoTime() % 90000);

    private Context app;
    private DataManager data;

    @Before
    public void setUp() throws Exception {
        AppHarness.start();
        app = RuntimeEnvironment.getApplication();
        // made now, so that its first load of the stored user can't overwrite the sessions bound below
        SessionManager.getInstance(app);
        data = DataManager.getInstance(app);
        AppHarness.loadKeys(app);
    }

    /** A new phone user, signed in on the server (its token stored) and in the app (the session bound as LoginEntryActivity does). */
    private UserEntity signUp(String nick) throws Exception {
        // The caller's "FeedBob" + phones is evaluated before this increment, so with phones at
        // 41234 the nick is FeedBob41234 and the next call's nick uses 41235.
        phones++;
        AppHarness.signUp(app, nick, "secret1");
        // The user returned is the one bound to the app's session, the last one signed up.
        return AppHarness.bindSession(app);
    }

    private String post(String text, String tag) {
        AddStatusRequest status = new AddStatusRequest();
        status.setDataType(1);
        status.setOrigin("origin.jpg");
        status.setPresent("present.jpg");
        status.setText(text);
        if (tag != null) {
            // The tags field is a JSON array string of the single tag, e.g. find7tag41234 becomes
            // ["find7tag41234"].
            status.setTags("[\"" + tag + "\"]");
        }
        // Blocks until the server answers and returns the new status id; get(0) throws if nothing
        // was emitted.
        return await(data.addStatus(status)).getOnNextEvents().get(0).getStatusId();
    }

    /** HomeActivity as LauncherActivity.openHome starts it once the splash is over. */
    private HomeActivity startHome() {
        // setup() takes the activity through create, start and resume; the idle then runs the work
        // it posted to the main thread.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** A tap; idling lets ButterKnife's click debouncer (static) take taps again. */
    private static void tap(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // A null intent means no tap started anything; the message names the activity that was
        // tapped.
        Intent next = AppHarness.nextStarted(from);
        assertNotNull("nothing was started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Building from the started intent itself carries its extras into the next activity.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Runs the main looper, with its clock, until done or 15 s of real time have passed (the server answers in real time). */
    private static boolean waitUntil(BooleanSupplier done) {
        // Each round advances the looper clock by 100 ms and sleeps 10 ms of real time so server
        // replies can arrive; with the 15000 ms deadline that is at most 1500 rounds, up to about
        // 150 s of looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Checked once more so a condition that turned true in the last round still counts.
        return done.getAsBoolean();
    }

    private static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        AppHarness.collectTexts(root, texts);
        return texts.toString();
    }

    private static boolean shows(View root, String text) {
        // Callers pass texts(root) as the assertion message, so a failure shows what the view held
        // instead.
        return waitUntil(() -> texts(root).contains(text));
    }

    @Test
    public void theFeedShowsAFollowedUsersNewStatusFirstAndOpensIt() throws Exception {
        UserEntity bob = signUp("FeedBob" + phones);
        post("bob's older photo", null);
        String newest = post("bob's newest photo", null);
        // Three other users post too, so the feed's item count below shows it lists only followed
        // users' statuses.
        for (int i = 0; i < 3; i++) {
            signUp("FeedStranger" + phones);
            post("a stranger's photo", null);
        }
        signUp("FeedAnn" + phones);
        await(data.followUser(bob.getUserId())).assertNoErrors();

        HomeActivity home = startHome();
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.feed_rv);
        assertTrue(texts(feed), shows(feed, bob.getUserNick()));
        // Four items: header, two statuses of bob and footer; any stranger's status would raise
        // the count.
        assertEquals("the header, bob's two statuses and the footer", 4, feed.getAdapter().getItemCount());
        // Position 1 is the first item after the header; its status id is checked against the
        // newest post below.
        View first = feed.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(bob.getUserNick(), ((TextView) first.findViewById(R.id.tv_nick)).getText().toString());
        tap(first.findViewById(R.id.iv_photo));
        Intent detail = AppHarness.nextStarted(home);
        assertEquals(PhotoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(newest, ((StatusIdEntity) detail.getParcelableExtra("status_id")).getStatusId());
        // The avatar starts the user's page with the userId extra.
        tap(first.findViewById(R.id.iv_avatar));
        assertEquals(bob.getUserId(), AppHarness.nextStarted(home).getStringExtra("userId"));
        // a recommended user is followed from the header
        View recommended = home.findViewById(R.id.btnAttention1);
        // The header's follow button appears only once recommendations have loaded, hence the wait
        // before tapping.
        assertTrue(waitUntil(recommended::isShown));
        tap(recommended);
        // Two followed users: bob, followed through DataManager above, and the recommended user
        // just tapped.
        assertTrue(waitUntil(() -> idols().size() == 2));
    }

    @Test
    public void theFindTabShowsEventsTagsAndTheSquareAndOpensThem() throws Exception {
        UserEntity bob = signUp("FindBob" + phones);
        String tag = "find7tag" + phones;
        // All eight statuses carry the same tag, so the tag can show up among the recommended
        // tags.
        for (int i = 0; i < 8; i++) {
            post("bob in the square " + i, tag);
        }
        signUp("FindAnn" + phones);

        HomeActivity home = startHome();
        tap(home.findViewById(R.id.btn_find));
        RecyclerView square = (RecyclerView) home.findViewById(R.id.find_rv);
        assertTrue(texts(square), shows(square, bob.getUserNick()));
        RecyclerView tags = (RecyclerView) square.findViewById(R.id.tag_rv);
        assertTrue(texts(tags), shows(tags, tag));
        // the square grid: the status opens its detail
        tap(square.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_status));
        assertEquals(PhotoDetailActivity.class.getName(), AppHarness.nextStarted(home).getComponent().getClassName());
        // the events banner: the first event jumps to its pack
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) square.findViewById(R.id.vp_find);
        // Banner pages are added after the events load, so the wait ensures a first child exists
        // to tap.
        assertTrue(waitUntil(() -> banner.getChildCount() > 0));
        tap(banner.getChildAt(0));
        assertEquals(PackDetailActivity.class.getName(), AppHarness.nextStarted(home).getComponent().getClassName());
        // recommended tags: "more" opens the hot tags, whose row opens the tag page
        int more = tags.getAdapter().getItemCount() - 1;
        tags.scrollToPosition(more);
        assertTrue(waitUntil(() -> tags.findViewHolderForAdapterPosition(more) != null));
        tap(tags.findViewHolderForAdapterPosition(more).itemView.findViewById(R.id.iv_tag_more));
        HotTagActivity hot = follow(home, HotTagActivity.class);
        RecyclerView hotTags = (RecyclerView) hot.findViewById(R.id.hot_tag_rv);
        // The hot-tag list shows each tag wrapped in # signs.
        assertTrue(shows(hotTags, "#" + tag + "#"));
        tap(hotTags.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_tag_photo));
        // The row's photo starts the tag page with the tag in the "tag" extra.
        assertEquals(tag, AppHarness.nextStarted(hot).getStringExtra("tag"));
    }

    @Test
    public void searchFindsTheNickNotAnotherKeepsHistoryAndListsMore() throws Exception {
        UserEntity kate = signUp("SrchKate" + phones);
        UserEntity liam = signUp("SrchLiam" + phones);
        signUp("SrchAnn" + phones);

        HomeActivity home = startHome();
        tap(home.findViewById(R.id.btn_find));
        // Settles the tab switch so the find tab's toolbar is the visible one clickMenu searches.
        shadowOf(Looper.getMainLooper()).idle();
        SearchActivity search = follow(clickMenu(home, R.id.action_search), SearchActivity.class);
        android.support.v7.widget.SearchView box = (android.support.v7.widget.SearchView) search.findViewById(R.id.searchView);
        // Passing true submits the query, as the keyboard's search key would.
        box.setQuery(kate.getUserNick(), true);
        android.widget.ListView results = (android.widget.ListView) search.findViewById(R.id.lv_search_result);
        assertTrue(texts(results), shows(results, kate.getUserNick()));
        // Liam's nick shares the Srch prefix and the run number with Kate's, so its absence shows
        // the search matched the whole query.
        assertTrue(!texts(results).contains(liam.getUserNick()));
        // the user's row opens the user's page; the query is kept in the history
        int row = rowWithText(results, kate.getUserNick());
        // The child index is passed as position and id, which match while the list shows from its
        // first row.
        results.performItemClick(results.getChildAt(row), row, row);
        Intent page = AppHarness.nextStarted(search);
        assertEquals(kate.getUserId(), page.getStringExtra("userId"));
        // "more" opens the full list of users
        results.performItemClick(results.getChildAt(row + 1), row + 1, row + 1);
        SearchDetailActivity detail = follow(search, SearchDetailActivity.class);
        assertTrue(shows(detail.findViewById(R.id.listView), kate.getUserNick()));
        // the history is shown again on a new search screen, and cleared from its last row
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        android.widget.ListView history = (android.widget.ListView) again.findViewById(R.id.lv_search_history);
        assertTrue(texts(history), shows(history, kate.getUserNick()));
        // The last history row clears it: the stored history becomes "[]" and the list is hidden.
        int clear = history.getAdapter().getCount() - 1;
        history.performItemClick(history.getChildAt(clear), clear, clear);
        assertEquals("[]", AppPreferences.getInstance(app).getSearchHistory());
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void aTagPageShowsItsStatusesSharesForACoinAndJoinsWithTheTag() throws Exception {
        UserEntity bob = signUp("TagBob" + phones);
        String tag = "tag7page" + phones;
        post("bob's tagged photo", tag);
        signUp("TagAnn" + phones);
        // Balance before sharing, compared with later reads.
        int coins = await(data.getCoinInfo()).getOnNextEvents().get(0).getCoin();

        TagDetailActivity page = Robolectric.buildActivity(TagDetailActivity.class,
                new Intent(app, TagDetailActivity.class).putExtra("tag", tag)).setup().get();
        View root = page.findViewById(R.id.fragment_tag_detail);
        assertTrue(texts(root), shows(root, bob.getUserNick()));
        assertTrue(shows(page.findViewById(R.id.main_content), "#" + tag + "#"));
        // share: the share stand-in succeeds, the share_topic task credits a coin
        shadowOf(page).clickMenuItem(R.id.action_share);
        chooseInSheet(R.id.action_share_wechat);
        // Each round awaits a new getCoinInfo call, so the balance is re-read from the server
        // until it rises.
        assertTrue(waitUntil(() -> await(data.getCoinInfo()).getOnNextEvents().get(0).getCoin() > coins));
        // join: the publish flow with the tag set
        tap(page.findViewById(R.id.btn_join_tag));
        assertEquals(PhotoPreviewActivity.class.getName(), AppHarness.nextStarted(page).getComponent().getClassName());
        // Joining sets the static StatusNavigator.pendingTag to this tag for the publish flow.
        assertEquals(tag, StatusNavigator.pendingTag);
    }

    @Test
    public void aTagPageOpensItsLinkedPack() throws Exception {
        signUp("PackAnn" + phones);
        // The tag "selfie" is expected to have a linked pack on the server; the button shows only
        // then.
        TagDetailActivity page = Robolectric.buildActivity(TagDetailActivity.class,
                new Intent(app, TagDetailActivity.class).putExtra("tag", "selfie")).setup().get();
        View pack = page.findViewById(R.id.btn_download_pack);
        assertTrue(waitUntil(() -> pack.getVisibility() == View.VISIBLE));
        tap(pack);
        Intent next = AppHarness.nextStarted(page);
        assertEquals(PackDetailActivity.class.getName(), next.getComponent().getClassName());
        // getStringExtra returns null for a missing extra, which would fail here with
        // NullPointerException.
        assertTrue(!next.getStringExtra("pack_id").isEmpty());
    }

    @Test
    public void theFeedToolbarOpensTheRankingsShowingTheMostUncoveredUser() throws Exception {
        UserEntity bob = signUp("RankBob" + phones);
        String status = post("bob's popular photo", null);
        signUp("RankAnn" + phones);
        // Ann uncovers bob's status through DataManager before the rankings are opened.
        await(data.uncoverStatus(status, 2000000)).assertNoErrors();

        HomeActivity home = startHome();
        RanksActivity ranks = follow(clickMenu(home, R.id.action_rank), RanksActivity.class);
        View pager = ranks.findViewById(R.id.vp_rank);
        assertTrue(texts(pager), shows(pager, bob.getUserNick()));
    }

    @Test
    public void hotUsersFollowOneFromTheFeedOrAllAfterSignUp() throws Exception {
        UserEntity bob = signUp("HotBob" + phones);
        String status = post("bob's hot photo", null);
        UserEntity dan = signUp("HotDan" + phones);
        post("dan's photo", null);
        signUp("HotAnn" + phones);
        await(data.uncoverStatus(status, 1000000)).assertNoErrors();
        await(data.followUser(dan.getUserId())).assertNoErrors();

        HomeActivity home = startHome();
        // The hot-user title is looked up until it exists, as findViewById returns null while it
        // is absent.
        assertTrue(waitUntil(() -> home.findViewById(R.id.title_hot_user) != null));
        tap(home.findViewById(R.id.title_hot_user));
        HotUserActivity hot = follow(home, HotUserActivity.class);
        android.widget.ListView list = (android.widget.ListView) hot.findViewById(R.id.lv_hot_user);
        assertTrue(texts(list), shows(list, bob.getUserNick()));
        // rowWithText gives the child index of bob's visible row, whose follow button is tapped.
        tap(list.getChildAt(rowWithText(list, bob.getUserNick())).findViewById(R.id.btn_attention));
        assertTrue(waitUntil(() -> idols().contains(bob.getUserId())));

        // follow-all, as LoginCityActivity opens it after a sign-up
        signUp("HotCarl" + phones);
        HotUserActivity all = Robolectric.buildActivity(HotUserActivity.class, new Intent(app, HotUserActivity.class)
                .putExtra("pullToRefresh", true).putExtra("ShowFollowAll", true)).setup().get();
        android.widget.ListView allList = (android.widget.ListView) all.findViewById(R.id.lv_hot_user);
        assertTrue(shows(allList, bob.getUserNick()));
        tap(all.findViewById(R.id.btn_follow_all));
        assertTrue(waitUntil(() -> idols().size() == allList.getAdapter().getCount() && idols().contains(bob.getUserId())));
        // Once all are followed, the right button reads the complete text.
        assertEquals(all.getString(R.string.text_complete), ((TextView) all.findViewById(R.id.btn_right)).getText().toString());
    }

    @Test
    public void findFriendsFollowsContactsListsWeiboFriendsAndInvitesForACoin() throws Exception {
        UserEntity bob = signUp("ContactBob" + phones);
        String bobPhone = bob.getUserPhone();
        signUp("ContactAnn" + phones);
        int coins = await(data.getCoinInfo()).getOnNextEvents().get(0).getCoin();
        // Columns named as the contacts provider names them, with one row per contact.
        android.database.MatrixCursor contacts = new android.database.MatrixCursor(new String[]{"display_name", "data1", "photo_id", "contact_id"});
        // Bob's number loses its first three characters; the count check below expects only this
        // contact to be matched, not "Nobody".
        contacts.addRow(new Object[]{"Bob from work", bobPhone.substring(3), 0L, 1L});
        contacts.addRow(new Object[]{"Nobody", "13999999999", 0L, 2L});
        // Queries the resolver sends to the contacts authority are answered by the harness's
        // CursorProvider built on this cursor.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.ContactsContract.AUTHORITY,
                new AppHarness.CursorProvider(contacts));
        // the user allows the contacts (ContactFriendActivity asks the PackageManager)
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The flags array can be null; one flag per requested permission keeps the indices
        // aligned.
        if (info.requestedPermissionsFlags == null) {
            info.requestedPermissionsFlags = new int[info.requestedPermissions.length];
        }
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (android.Manifest.permission.READ_CONTACTS.equals(info.requestedPermissions[i])) {
                // Only the READ_CONTACTS entry gets the granted bit; if the manifest does not
                // request it, nothing is granted.
                info.requestedPermissionsFlags[i] |= android.content.pm.PackageInfo.REQUESTED_PERMISSION_GRANTED;
            }
        }

        HomeActivity home = startHome();
        FindFriendsActivity find = follow(clickMenu(home, R.id.action_friend), FindFriendsActivity.class);
        // contacts: the registered phone is listed and followed
        tap(find.findViewById(R.id.contact_bar));
        ContactFriendActivity contactList = follow(find, ContactFriendActivity.class);
        android.widget.ListView list = (android.widget.ListView) contactList.findViewById(R.id.listView);
        assertTrue(texts(list), shows(list, bob.getUserNick()));
        assertEquals(1, list.getAdapter().getCount());
        tap(list.getChildAt(0).findViewById(R.id.btn_attention));
        assertTrue(waitUntil(() -> idols().contains(bob.getUserId())));
        // Weibo friends: the share stand-in's friends, each with an invite
        tap(find.findViewById(R.id.weibo_bar));
        WeiboFriendActivity weibo = follow(find, WeiboFriendActivity.class);
        android.widget.ListView friends = (android.widget.ListView) weibo.findViewById(R.id.listView);
        // The Weibo list is expected to show "sina test friend 1".
        assertTrue(texts(friends), shows(friends, "sina test friend 1"));
        // WeChat invite: the invite task credits a coin
        tap(find.findViewById(R.id.wechat_bar));
        // Tapping the WeChat bar invites; the coin balance is polled until it rises past the
        // earlier read.
        assertTrue(waitUntil(() -> await(data.getCoinInfo()).getOnNextEvents().get(0).getCoin() > coins));
    }

    /**
     * Ids of the users the session user follows, asked of the server with relation type 1 and "0";
     * only the data of the first emitted page is read.
     */
    private java.util.List<String> idols() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (com.calridex.facecover.data.model.RelationUserEntity u
                : await(data.getRelationUsers(1, SessionManager.getInstance(app).getUserId(), "0")).getOnNextEvents().get(0).getData()) {
            ids.add(u.getUserId());
        }
        return ids;
    }

    /** Taps an item of the share sheet that is showing. */
    private static void chooseInSheet(int itemId) {
        // Takes the most recently shown dialog, which must be the share sheet for the search below
        // to work.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The sheet's items are held by the first list view found under its decor view.
        android.widget.AbsListView list = find(sheet.getWindow().getDecorView(), android.widget.AbsListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Adapter items that are menu items are matched by id; the click passes the visible
            // child at the same index.
            if (item instanceof android.view.MenuItem && ((android.view.MenuItem) item).getItemId() == itemId) {
                list.performItemClick(list.getChildAt(i), i, itemId);
                return;
            }
        }
        throw new AssertionError("the sheet has no such item");
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first, parent before children: the first view of the type wins, and null comes
        // back when none is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int rowWithText(android.widget.ListView list, String text) {
        // Only views currently laid out are searched, so the index is a child index, not an
        // adapter position.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " is not listed: " + texts(list));
    }

    /** Clicks an item of the visible tab's toolbar menu, as a tap on it does; returns the activity. */
    private static Activity clickMenu(HomeActivity home, int itemId) {
        // Idling first applies pending fragment changes, such as a tab switch, before visibility
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            // The first visible fragment whose toolbar holds the item is used; hidden tabs'
            // toolbars are skipped.
            if (f.isVisible() && f.getView() != null) {
                android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) f.getView().findViewById(R.id.toolbar);
                if (toolbar != null && toolbar.getMenu().findItem(itemId) != null) {
                    // performIdentifierAction runs the item's action as a tap would; flags are 0.
                    toolbar.getMenu().performIdentifierAction(itemId, 0);
                    // Home is returned because the activity the item starts is read from it.
                    return home;
                }
            }
        }
        throw new AssertionError("no visible toolbar has the item: " + home.getSupportFragmentManager().getFragments());
    }
}
