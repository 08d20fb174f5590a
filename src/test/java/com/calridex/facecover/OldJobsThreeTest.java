/*
 * Opens old-generation screens that nothing in the app starts, by hand under Robolectric, against
 * the server AppHarness starts. Each test sets up users and data through AppHarness and
 * DataManager, then signs a user in with signedIn, which stores mail and password as registration
 * does and lets the tab host's start sign them in. Fragments are shown in a bare activity by host,
 * and later screens are opened from intents captured by AppHarness.nextStarted with
 * OldJobsTwoTest.open. Answers from other threads are waited for with OldJobsTwoTest.until, and
 * checks read the visible views, so layout and visibility count as well as data.
 */
package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static com.calridex.facecover.OldJobsTwoTest.open;
import static com.calridex.facecover.OldJobsTwoTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.facecover.activity.AttentionActivity;
import com.calridex.facecover.activity.BlackListActivity;
import com.calridex.facecover.activity.FeedBackActivity;
import com.calridex.facecover.activity.HotTagListActivity;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.MyNotificationActivity;
import com.calridex.facecover.activity.NotificationActivity;
import com.calridex.facecover.activity.PhotoDetailAndCommentActivity;
import com.calridex.facecover.activity.PushSettingActivity;
import com.calridex.facecover.activity.ReleaseActivityNew;
import com.calridex.facecover.activity.SearchDetialActity;
import com.calridex.facecover.activity.ZCoinActivity;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.data.request.CommentStatusRequest;
import com.calridex.facecover.fragment.FindHDFragment;
import com.calridex.facecover.fragment.NotificationAllFragment;
import com.calridex.facecover.util.Coder;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The old generation's Msg tab, coins, push settings, find photos, feedback and search detail; nothing in the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class OldJobsThreeTest {

    @Test
    public void msgTabBadgesAFollowerAndItsCoinsAndPushSettingsWorkAgainstTheServer() throws Throwable {
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.loadKeys(app);
        String idol = AppHarness.signUp(app, "Idol", "secret1");
        // Idol's phone is kept to sign in with later, and Idol's id is read from the session bound
        // right after its sign-up.
        String idolId = AppHarness.bindSession(app).getUserId();
        AppHarness.signUp(app, "Fan", "secret1");
        AppHarness.bindSession(app);
        // Fan follows Idol with Fan's session bound, so Idol has one fan once signed in.
        await(DataManager.getInstance(app).followUser(idolId)).assertNoErrors();
        signedIn(app, idol);

        NotificationAllFragment msg = new NotificationAllFragment();
        // The tab host here is the bare activity from host, so the screens the fragment starts are
        // captured from it.
        Activity tabs = host(msg);
        TextView fans = (TextView) msg.getView().findViewById(R.id.tvFriendCount);
        // The badge must be shown and must read 1, for Fan's follow.
        until("the fan badge", () -> fans.isShown() && "1".contentEquals(fans.getText()));

        msg.getView().findViewById(R.id.btnZCoin).performClick();
        ZCoinActivity coins = open(ZCoinActivity.class, AppHarness.nextStarted(tabs));
        ListView tasks = (ListView) coins.findViewById(R.id.zc_lv);
        until("the coin tasks", () -> tasks.getAdapter() != null);
        TextView sum = (TextView) coins.findViewById(R.id.zc_sumNum);
        // The sum before the check-in is read once the tasks have loaded, so the expected value
        // can be computed from it.
        int before = Integer.parseInt(sum.getText().toString());
        tasks.getAdapter().getView(0, null, tasks).findViewById(R.id.zclv_btn).performClick(); // the check-in
        // The check-in is expected to add 5, so a sum of 20 must become 25.
        until("the check-in's coins", () -> sum.getText().toString().equals(String.valueOf(before + 5)));

        msg.getView().findViewById(R.id.btnNotification).performClick();
        MyNotificationActivity notices = open(MyNotificationActivity.class, AppHarness.nextStarted(tabs));
        // ivRight starts the push settings; its intent is kept and opened only after the stored
        // setting has changed.
        notices.findViewById(R.id.ivRight).performClick();
        Intent settings = AppHarness.nextStarted(notices);
        ParseJson.setPushSetting(notices, ((CustomApplication) app).getmQueue(), 0, 1); // uncover requests off
        // Waits until the stored uncover setting reads off before the screen opens.
        until("the uncover setting stored", () -> !ParseJson.getPushSetting(notices).isUncover());
        PushSettingActivity push = open(PushSettingActivity.class, settings);
        SwitchCompat uncover = (SwitchCompat) push.findViewById(R.id.scPushUncoverRequest);
        until("the settings loaded", () -> !uncover.isChecked()); // the screen's own load first
        // The click comes after the screen's load has been seen, so the click's change is the last
        // one made.
        push.findViewById(R.id.scPushLike).performClick(); // off
        // Waits for the click to reach the stored settings.
        until("the stored setting", () -> !ParseJson.getPushSetting(push).isLike());
        // A second screen built from the same intent must show the change.
        SwitchCompat again = (SwitchCompat) open(PushSettingActivity.class, settings).findViewById(R.id.scPushLike);
        until("the setting shown", () -> !again.isChecked());
    }

    @Test
    public void findPhotosListTheStatusesOfTheFindTab() throws Throwable {
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.loadKeys(app);
        AppHarness.signUp(app, "Finder", "secret1");
        AddStatusRequest status = new AddStatusRequest();
        status.setDataType(1);
        status.setOrigin("origin-find.jpg");
        status.setPresent("present-find.jpg");
        status.setText("found");
        // Finder posts a status before Looker signs up and signs in, so the find photos hold
        // someone else's status.
        await(DataManager.getInstance(app).addStatus(status)).assertNoErrors();
        signedIn(app, AppHarness.signUp(app, "Looker", "secret1"));

        FindHDFragment find = new FindHDFragment();
        host(find);
        // The fragment's view exists at once because host commits it synchronously.
        RecyclerView photos = (RecyclerView) find.getView().findViewById(R.id.find_rv);
        until("the photos", () -> photos.getAdapter() != null);
        RecyclerView.Adapter adapter = photos.getAdapter();
        // Position 0 is the head with the banner, so the first status sits at position 1. A view
        // holder of that position's type is made and bound by hand rather than through layout.
        RecyclerView.ViewHolder row = adapter.createViewHolder(photos, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1); // the newest, below the head
        assertEquals("Finder", ((TextView) row.itemView.findViewById(R.id.tvNick)).getText().toString());
        View banner = adapter.createViewHolder(photos, adapter.getItemViewType(0)).itemView.findViewById(R.id.find_vp_contianer);
        // The head's holder is only created, not bound; its banner container is waited for until
        // it turns visible.
        until("the events' banner", () -> banner.getVisibility() == View.VISIBLE);
    }

    @Test
    public void feedbackSentStaysInTheConversation() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.umeng_fb_send_content)).setText("More stickers please");
        // No sign-in or server start is needed here; the message is sent from a first screen.
        feedback.findViewById(R.id.fd_send).performClick();
        // A second, separate screen must show the message, so the conversation outlives the screen
        // that sent it.
        ListView again = (ListView) Robolectric.buildActivity(FeedBackActivity.class).setup().get().findViewById(R.id.lv_feedback);
        assertEquals(2, again.getAdapter().getCount()); // the greeting and the message
        // Row 1 is the sent message, after the greeting at row 0.
        TextView sent = (TextView) again.getAdapter().getView(1, null, again).findViewById(R.id.umeng_fb_reply_content);
        assertEquals("More stickers please", sent.getText().toString());
    }

    @Test
    public void searchDetailListsTheTagsFound() throws Throwable {
        AppHarness.start();
        // The extras name the tag search and its text, "pet".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetialActity.class)
                .putExtra("activity", "tag").putExtra("content", "pet");
        SearchDetialActity detail = Robolectric.buildActivity(SearchDetialActity.class, intent).setup().get();
        // The list and its adapter both appear only after the tags load.
        until("the tags", () -> detail.findViewById(R.id.search_tag_lv) != null
                && ((ListView) detail.findViewById(R.id.search_tag_lv)).getAdapter() != null);
        ListView tags = (ListView) detail.findViewById(R.id.search_tag_lv);
        // Exactly one tag must be found, and the next line checks that it is "pets".
        assertEquals(1, tags.getAdapter().getCount());
        assertEquals("pets", ((TextView) tags.getAdapter().getView(0, null, tags).findViewById(R.id.st_tv)).getText().toString());
    }

    @Test
    public void theNoticesOfACommentListUnderTheMsgTabsNoticesAndOpenTheirStatus() throws Throwable {
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.loadKeys(app);
        String author = AppHarness.signUp(app, "Author", "secret1");
        AddStatusRequest status = new AddStatusRequest();
        status.setDataType(1);
        status.setOrigin("origin-notice.jpg");
        status.setPresent("present-notice.jpg");
        status.setText("my photo");
        // The new status's id is taken from the first event of the awaited request, to check later
        // that the notice opens that status.
        String statusId = await(DataManager.getInstance(app).addStatus(status)).getOnNextEvents().get(0).getStatusId();
        AppHarness.signUp(app, "Critic", "secret1");
        CommentStatusRequest comment = new CommentStatusRequest();
        comment.setStatusId(statusId);
        comment.setText("nice one");
        // Critic signs up after Author and then comments, so the notice Author receives is
        // Critic's.
        await(DataManager.getInstance(app).commentStatus(comment)).assertNoErrors();
        signedIn(app, author);

        NotificationAllFragment msg = new NotificationAllFragment();
        Activity tabs = host(msg);
        msg.getView().findViewById(R.id.btnNotification).performClick();
        MyNotificationActivity notices = open(MyNotificationActivity.class, AppHarness.nextStarted(tabs));
        // The comment button is waited for until it is shown with a height, so it is laid out
        // before the click.
        until("the notices' head in the list", () -> notices.findViewById(R.id.btnComment) != null
                && notices.findViewById(R.id.btnComment).isShown() && notices.findViewById(R.id.btnComment).getHeight() > 0);
        notices.findViewById(R.id.btnComment).performClick();
        NotificationActivity comments = open(NotificationActivity.class, AppHarness.nextStarted(notices));
        ListView list = (ListView) comments.findViewById(R.id.listview);
        // Waits until the first row of the comment notices holds its description.
        until("the comment's notice", () -> list.isShown() && list.getChildCount() > 0
                && list.getChildAt(0).findViewById(R.id.tvDescription) != null);
        View row = list.getChildAt(0);
        assertEquals("Critic commented: nice one", ((TextView) row.findViewById(R.id.tvDescription)).getText().toString());
        // Tapping the notice's photo starts the status page, which is named by its id in the
        // statusID extra.
        row.findViewById(R.id.ivPhoto).performClick();
        Intent page = AppHarness.nextStarted(comments);
        assertEquals(PhotoDetailAndCommentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(statusId, page.getStringExtra("statusID"));
    }

    @Test
    public void aHotTagPickedFromItsListIsWrittenOnTheReleaseScreen() throws Throwable {
        // A release screen for the user Picker, from OldJobsTwoTest's helper.
        ReleaseActivityNew release = OldJobsTwoTest.releaseScreen("Picker");
        release.findViewById(R.id.tvTagHot).performClick();
        // The hot tag list is started for a result, and the request is kept so that the result can
        // be handed back.
        ShadowActivity.IntentForResult asked = shadowOf(release).getNextStartedActivityForResult();
        HotTagListActivity tags = open(HotTagListActivity.class, asked.intent);
        ListView list = (ListView) tags.findViewById(R.id.listview);
        until("the hot tags", () -> list.isShown() && list.getChildCount() > 1); // the row to create one, then the tags
        // Child 1 is the first tag, after the row that creates a new one.
        View row = list.getChildAt(1);
        String tag = ((TextView) row.findViewById(R.id.st_tv)).getText().toString();
        // Position and id 1 pick that tag, and the list finishes with it as its result.
        list.performItemClick(row, 1, 1);
        assertTrue(tags.isFinishing());
        // The two screens are separate Robolectric activities, so the result is delivered to the
        // release screen by hand, with the request's intent and the list's code and data.
        shadowOf(release).receiveResult(asked.intent, shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        // The tag comes back wrapped in # on both sides in the description.
        assertEquals("#" + tag + "#", ((EditText) release.findViewById(R.id.etDescription)).getText().toString());
    }

    @Test
    public void idolsFansAndTheBlacklistOpenFromTheMyTabWithTheirLists() throws Throwable {
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.loadKeys(app);
        AppHarness.signUp(app, "Idol", "secret1");
        // Idol's id is read from the session bound right after its sign-up.
        String idolId = AppHarness.bindSession(app).getUserId();
        LauncherActivity tabs = OldJobsTwoTest.myTab("Star"); // its token is now the one stored
        String starId = AppHarness.bindSession(app).getUserId();
        // With Star's session bound, Star follows Idol.
        await(DataManager.getInstance(app).followUser(idolId)).assertNoErrors();
        AppHarness.signUp(app, "Fan", "secret1");
        AppHarness.bindSession(app);
        // Fan's session is bound last, so this follow of Star is Fan's, which leaves Star with one
        // idol and one fan.
        await(DataManager.getInstance(app).followUser(starId)).assertNoErrors();

        tabs.findViewById(R.id.btnFollow).performClick();
        // Both lists open on AttentionActivity; the one opened from the follow button must list
        // the idol.
        AttentionActivity idolsScreen = open(AttentionActivity.class, AppHarness.nextStarted(tabs));
        ListView idols = (ListView) idolsScreen.findViewById(R.id.listview);
        // Rows exist only once loaded, so the first row's nick is waited for.
        until("the idol", () -> idols.isShown() && idols.getChildCount() > 0
                && "Idol".contentEquals(((TextView) idols.getChildAt(0).findViewById(R.id.tvNick)).getText()));

        tabs.findViewById(R.id.btnFans).performClick();
        // The screen opened from the fans button must list the fan.
        ListView fans = (ListView) open(AttentionActivity.class, AppHarness.nextStarted(tabs)).findViewById(R.id.listview);
        until("the fan", () -> fans.isShown() && fans.getChildCount() > 0
                && "Fan".contentEquals(((TextView) fans.getChildAt(0).findViewById(R.id.tvNick)).getText()));

        // The blacklist is reached from the idols screen, whose button must be on the window and
        // not merely visible.
        View toBlacklist = idolsScreen.findViewById(R.id.tvBlacklist);
        assertTrue("the blacklist's button off the window", toBlacklist.isShown() && toBlacklist.getGlobalVisibleRect(new Rect()));
        toBlacklist.performClick();
        // The blacklist can be empty, so either its list or its reload panel will do.
        listOrReloadPanel(open(BlackListActivity.class, AppHarness.nextStarted(idolsScreen)));
    }

    /** The list of activity_pull_to_refresh_for_fans once loaded, under the title bar; or, for an empty list, the panel that loads it again. */
    private static void listOrReloadPanel(Activity screen) throws InterruptedException {
        // A hidden progress bar marks that the load answered, whichever way it went.
        until("the load's answer", () -> !screen.findViewById(R.id.progressBar).isShown());
        View list = screen.findViewById(R.id.listview);
        View reload = screen.findViewById(R.id.layoutRefresh);
        // && binds tighter than ||, so this reads as the list shown with a height, or else the
        // reload panel shown with a height.
        assertTrue(screen.getLocalClassName() + " shows neither list nor panel",
                list.isShown() && list.getHeight() > 0 || reload.isShown() && reload.getHeight() > 0);
    }

    /** The old tab host, with the user of this phone signed in as RegisterActivity keeps them (by mail). */
    private static void signedIn(Context app, String phone) throws Throwable {
        // Stores the phone under "mail", and the password encoded with Coder.encryptBASE64, as
        // RegisterActivity stores them, so that the start below can sign the user in.
        Tools.saveStringToPeference(app, Constants.XML_NAME_USER, "mail", phone);
        Tools.saveStringToPeference(app, Constants.XML_NAME_USER, "password", Coder.encryptBASE64("secret1".getBytes()));
        // MainActivity starts the tab host, which is opened from the intent MainActivity started.
        open(LauncherActivity.class, AppHarness.nextStarted(Robolectric.buildActivity(MainActivity.class).setup().get()));
        // A non-empty user id shows the sign-in answered.
        until("the sign-in", () -> !Tools.getUserID().isEmpty());
    }

    /** An activity that shows only the fragment. */
    private static Activity host(Fragment fragment) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow runs the transaction at once, so the fragment's view exists by the time host
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }
}
