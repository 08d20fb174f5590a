/*
 * Robolectric tests that drive the status screens end to end against the HTTP server at
 * Constants.DEFAULT_URL. Each test signs users in through OldJobsTwoTest.myTab, posts statuses and
 * comments through DataManager, opens a screen, taps its views, and polls with until until both
 * the UI and the server's JSON show the result. The helpers rely on static Tools state
 * (Tools.userEntity, Tools.getUserID, Tools.defaultTag), so signIn must come before post and
 * comment: statuses and comments belong to whoever signed in last. statusPage reaches
 * DetailAndCommentActivity through TagDetailActivity's grid. page, find, text and comments return
 * null, an empty string or an empty list while views aren't laid out, so until can keep polling.
 */
package com.calridex.facecover;

import static com.calridex.facecover.OldJobsTwoTest.open;
import static com.calridex.facecover.OldJobsTwoTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.facecover.activity.CommentActivity;
import com.calridex.facecover.activity.DetailAndCommentActivity;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.PhotoDetailAndCommentActivity;
import com.calridex.facecover.activity.PhotoDetailsActivity;
import com.calridex.facecover.activity.TagDetailActivity;
import com.calridex.facecover.adapter.PhotoDetailAdapter;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.data.request.CommentStatusRequest;
import com.calridex.facecover.entity.CommentsEntity;
import com.calridex.facecover.fragment.TabFindStatusFragment;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The old status page (DetailAndCommentActivity), opened from an old list, and its jobs. The
 * older status page (PhotoDetailAndCommentActivity) from the find tab's statuses, and the photo page
 * (PhotoDetailsActivity) with the comments it opens (CommentActivity).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldStatusPageTest {

    @Test
    public void aPollPostedOnTheReleaseScreenIsAnsweredOnTheStatusPageOfTheTagsGrid() throws Throwable {
        Tools.defaultTag = "trips"; // as the tag page's camera button leaves it: the poll is asked under the tag
        OldJobsTwoTest.postPoll(OldJobsTwoTest.releaseScreen("Poller"), " Where was this taken?");
        // Polls the newest public status until its JSON carries the trips tag, so the Voter's tag
        // page below can find the poll.
        until("the poll", () -> server("statuses/public?count=1").contains("\"tags\":[\"trips\"]"));

        // Signing in again replaces the static user, so the vote below is cast and counted for
        // Voter, not for the poller.
        signIn("Voter");
        DetailAndCommentActivity page = statusPage("trips");
        // Both checks are needed: find gives null until the pager fragment's view and the head
        // inside its list exist, and isShown waits until the options are visible.
        until("the poll's options", () -> find(page(page, 0), R.id.answer) != null && find(page(page, 0), R.id.answer).isShown());
        View head = page(page, 0);
        assertEquals("Paris", ((TextView) head.findViewById(R.id.answ_tv1)).getText().toString());
        assertEquals("Rome", ((TextView) head.findViewById(R.id.answ_tv2)).getText().toString());
        // Taps the first option, "Paris"; the answer_right toast is taken as the sign that the
        // vote was handled.
        head.findViewById(R.id.answ_tv1).performClick();
        until("the answer", () -> page.getString(R.string.answer_right).equals(ShadowToast.getTextOfLatestToast()));
        TextView votes = (TextView) head.findViewById(R.id.answ_tv11);
        assertTrue(votes.isShown());
        // answer_vote is formatted with 1, the single vote just cast.
        assertEquals(page.getString(R.string.answer_vote, 1), votes.getText().toString());
        // The message shown on failure is the status JSON as Voter sees it; the expected counts
        // [1,0] mean one vote for the first option and none for the second.
        assertTrue(server("statuses/public?count=1&user_id=" + Tools.getUserID()), server("statuses/public?count=1&user_id=" + Tools.getUserID())
                .contains("\"answer_counts\":[1,0],\"user_answer\":1,\"is_answer\":true"));
    }

    @Test
    public void theStatusPagesCommentsAreAddedListedAndDeletedAndItsStatusesSwiped() throws Throwable {
        signIn("Walker");
        // Order matters: the second post is newer, so pager position 0 shows "second walk" and
        // position 1 shows "first walk".
        post("first walk", "walks");
        post("second walk", "walks");
        signIn("Reader");
        DetailAndCommentActivity page = statusPage("walks");
        until("the newest status", () -> text(page(page, 0), R.id.tvDescription).startsWith("second walk"));
        View second = page(page, 0);
        ((EditText) second.findViewById(R.id.etComment)).setText("nice view");
        second.findViewById(R.id.btnComment).performClick();
        // The view captured as second stays the same fragment view, so its list is polled until
        // the added comment appears there.
        until("the comment", () -> comments(second).contains("nice view"));

        // A fresh status page loads the comment from the server rather than from the local add.
        DetailAndCommentActivity again = statusPage("walks");
        until("the comment listed", () -> find(page(again, 0), R.id.listview) != null && comments(page(again, 0)).contains("nice view"));
        View listed = page(again, 0);
        ((ListView) listed.findViewById(R.id.listview)).performItemClick(null, 1, 1); // below the status's head
        // The chooser dialog's content view holds the list of choices as its first child; item 0
        // must be the delete choice.
        ListView choices = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(again.getString(R.string.delete), choices.getAdapter().getItem(0));
        choices.performItemClick(null, 0, 0);
        // The statusID extra of the opened page gives the server path used to check the deletion.
        String id = again.getIntent().getStringExtra("statusID");
        // Requires both the page's list and the server's comment list to drop the comment.
        until("the comment deleted", () -> comments(listed).isEmpty() && !server("status/" + id + "/comments").contains("nice view"));

        ((ViewPager) again.findViewById(R.id.vpDetailAndComment)).setCurrentItem(1);
        // Swiping to position 1 makes the pager load the older status.
        until("the older status", () -> text(page(again, 1), R.id.tvDescription).startsWith("first walk"));
    }

    @Test
    public void theStatusPageAsksToUncoverLooksReportsSharesAndDeletesOnesOwnStatus() throws Throwable {
        signIn("Hiker");
        post("a hike", "hikes");
        signIn("Looker");
        DetailAndCommentActivity page = statusPage("hikes");
        // The path carries the viewer's user_id, so the server answers with Looker's uncover state
        // for the status.
        String status = "status/" + page.getIntent().getStringExtra("statusID") + "?user_id=" + Tools.getUserID();
        until("the status", () -> text(page(page, 0), R.id.tvDescription).startsWith("a hike"));
        View view = page(page, 0);
        view.findViewById(R.id.btnUncover).performClick();
        // Waits until the server's status JSON, as Looker sees it, reports uncover_status 2 after
        // the tap.
        until("the uncover asked", () -> server(status).contains("\"uncover_status\":2"));
        view.findViewById(R.id.ivLauncher).performClick(); // a look, sent with the others two seconds later
        // The count is read from the server, so this waits for the look to be sent, not only
        // recorded on the page.
        until("the look", () -> server(status).contains("\"uncover_count\":2"));

        view.findViewById(R.id.btnMore).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // On another user's status, btnMore first opens a confirmation; its positive button leads
        // to the list of reasons.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a new dialog; without this, the list click below would go to the confirmation
        // again.
        until("the reasons", () -> ShadowDialog.getLatestDialog() != confirm);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        until("the report", () -> page.getString(R.string.message_report_success).equals(ShadowToast.getTextOfLatestToast()));
        view.findViewById(R.id.btnShare).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_wechat).performClick();
        // The toast text must match exactly, including its trailing period.
        until("the share", () -> "分享成功.".equals(ShadowToast.getTextOfLatestToast()));

        signIn("Hiker2");
        // Hiker2 posts and views their own status, so btnMore's positive button deletes it instead
        // of reporting it.
        post("my own hike", "hikes");
        DetailAndCommentActivity own = statusPage("hikes");
        until("the own status", () -> text(page(own, 0), R.id.tvDescription).startsWith("my own hike"));
        View mine = page(own, 0);
        mine.findViewById(R.id.btnMore).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting one's own status finishes the status page.
        until("the page closed", own::isFinishing);
        // The tag's listing on the server must no longer contain the deleted status.
        until("the status deleted", () -> !server("statuses/tag/hikes").contains("my own hike"));
    }

    @Test
    public void theFindTabsStatusOpensTheOlderStatusPageWithItsCommentsWhereOneIsAdded() throws Throwable {
        signIn("Muralist");
        // post returns the new status's id, used to add the comment and to check the server's
        // comment list later.
        String id = post("a painted wall", "walls");
        comment(id, "bold colours");
        // signIn returns the tab host, whose find tab is opened next.
        LauncherActivity tabs = signIn("Critic");
        tabs.findViewById(R.id.btnFind).performClick();
        // btnPhoto exists only once the find tab's layout is in place.
        until("the find tab", () -> tabs.findViewById(R.id.btnPhoto) != null);
        tabs.findViewById(R.id.btnPhoto).performClick(); // the find tab's statuses
        // fragment searches the child fragments, where TabFindStatusFragment is found.
        GridView grid = (GridView) fragment(tabs, TabFindStatusFragment.class).getView().findViewById(R.id.gridView);
        until("the muralist's status", () -> row(grid, "Muralist") != null);
        row(grid, "Muralist").findViewById(R.id.ivStatus).performClick();
        // The started intent is parceled before the page opens, so the page reads its extras the
        // way it would after a real start.
        PhotoDetailAndCommentActivity page = open(PhotoDetailAndCommentActivity.class, AppHarness.parceled(AppHarness.nextStarted(tabs)));
        View content = page.findViewById(android.R.id.content);
        until("the status and its comment", () -> text(content, R.id.tvDescription).startsWith("a painted wall") && comments(content).contains("bold colours"));
        assertEquals("Muralist", text(content, R.id.tv_name));
        // The comment list must be taller than the comment bar, showing that the layout gives the
        // list its room.
        assertTrue(page.findViewById(R.id.listview).getHeight() > page.findViewById(R.id.layoutCommentEdit).getHeight());

        ((EditText) page.findViewById(R.id.etComment)).setText("strong lines");
        page.findViewById(R.id.btnComment).performClick();
        // The new comment must show both in the page's list and in the server's comment list.
        until("the comment added", () -> comments(content).contains("strong lines") && server("status/" + id + "/comments").contains("strong lines"));
    }

    @Test
    public void theFindTabsStatusIsAskedToUncoverFromItsRow() throws Throwable {
        signIn("Painter");
        String id = post("a hidden portrait", "portraits");
        LauncherActivity tabs = signIn("Curious");
        tabs.findViewById(R.id.btnFind).performClick();
        until("the find tab", () -> tabs.findViewById(R.id.btnPhoto) != null);
        tabs.findViewById(R.id.btnPhoto).performClick();
        GridView grid = (GridView) fragment(tabs, TabFindStatusFragment.class).getView().findViewById(R.id.gridView);
        until("the painter's status", () -> row(grid, "Painter") != null);
        row(grid, "Painter").findViewById(R.id.btnUncover).performClick();
        // Waits until the status's waiting uncover requests on the server include Curious's user
        // id.
        until("the request waiting", () -> server("status/" + id + "/uncovers?uncover_status=2").contains(Tools.getUserID()));
    }

    @Test
    public void thePhotoPageShowsItsStatusAndOpensItsCommentsWhereOneIsAdded() throws Throwable {
        signIn("Sculptor");
        String id = post("a marble head", "marbles");
        comment(id, "smooth");
        signIn("Visitor");
        // Nothing in the app opens the photo page; its comments open from its count of likes and comments.
        PhotoDetailsActivity details = Robolectric.buildActivity(PhotoDetailsActivity.class, new Intent().putExtra("photoID", id)).setup().get();
        View shown = details.findViewById(android.R.id.content);
        until("the status", () -> "Sculptor".equals(text(shown, R.id.tv_name)));
        assertTrue(text(shown, R.id.tvDescription).startsWith("a marble head"));
        // count_request with "#" replaced by 0: the new status has no uncover requests yet.
        assertEquals(details.getString(R.string.count_request).replace("#", "0"), text(shown, R.id.tvUncovers));
        details.findViewById(R.id.tvLikeComment).performClick();

        // The tap on tvLikeComment starts CommentActivity; nextStarted gives its intent.
        CommentActivity comments = open(CommentActivity.class, AppHarness.nextStarted(details));
        View listed = comments.findViewById(android.R.id.content);
        until("the comment listed", () -> comments(listed).contains("smooth"));
        ((EditText) comments.findViewById(R.id.etComment)).setText("cold stone");
        comments.findViewById(R.id.btnComment).performClick();
        // The added comment must show both in the list and on the server.
        until("the comment added", () -> comments(listed).contains("cold stone") && server("status/" + id + "/comments").contains("cold stone"));
    }

    /** A comment of the signed-in user on a status, sent by the primary app. */
    private static void comment(String statusId, String text) {
        // Built with the status id and text only; the author is whoever is signed in.
        CommentStatusRequest comment = new CommentStatusRequest();
        comment.setStatusId(statusId);
        comment.setText(text);
        // Blocks until the request finishes, and fails the test on any error.
        AppHarness.await(DataManager.getInstance(RuntimeEnvironment.getApplication()).commentStatus(comment)).assertNoErrors();
    }

    /** The fragment of that type among the tab host's fragments and theirs. */
    static Fragment fragment(LauncherActivity tabs, Class<? extends Fragment> type) {
        // Only the child fragments of each top-level fragment are searched, not the top-level
        // fragments themselves.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            // Null entries in the manager's list are skipped.
            List<Fragment> children = f == null ? null : f.getChildFragmentManager().getFragments();
            for (int i = 0; children != null && i < children.size(); i++) {
                if (type.isInstance(children.get(i))) return children.get(i);
            }
        }
        // Fails the test when no fragment of that type is found.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row of a grid laid out with that author's nick, or null. */
    private static View row(GridView grid, String nick) {
        // Only laid-out children are searched, so this gives null until the row is on screen, and
        // the until that calls it retries.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (nick.equals(text(grid.getChildAt(i), R.id.tvNick))) return grid.getChildAt(i);
        }
        return null;
    }

    /** A status of the signed-in user under a tag, posted by the primary app; its id. */
    private static String post(String text, String tag) {
        AddStatusRequest status = new AddStatusRequest();
        // Data type 1 is what every post in these tests uses.
        status.setDataType(1);
        status.setOrigin("origin.jpg");
        status.setPresent("present.jpg");
        status.setText(text);
        // Tags are sent as a JSON array in a string, one tag here.
        status.setTags("[\"" + tag + "\"]");
        // Blocks on the request and takes the status id of its first emitted result; it throws if
        // nothing was emitted.
        return AppHarness.await(DataManager.getInstance(RuntimeEnvironment.getApplication()).addStatus(status)).getOnNextEvents().get(0).getStatusId();
    }

    /** The view of the status page's fragment at that pager position, or null. */
    private static View page(DetailAndCommentActivity page, int position) {
        // The adapter's getFragment gives null for a position whose fragment hasn't been created
        // yet.
        Fragment fragment = ((PhotoDetailAdapter) ((ViewPager) page.findViewById(R.id.vpDetailAndComment)).getAdapter()).getFragment(position);
        return fragment == null ? null : fragment.getView();
    }

    /** The comments a status page lists. */
    private static List<String> comments(View page) {
        List<String> texts = new ArrayList<>();
        ListView list = (ListView) page.findViewById(R.id.listview);
        // The adapter is checked on each round because it may still be unset; items that aren't
        // CommentsEntity, such as the status head, are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof CommentsEntity) texts.add(((CommentsEntity) list.getAdapter().getItem(i)).getDescription());
        }
        return texts;
    }

    /** The text of a view of a page, "" while it isn't laid out. */
    private static String text(View page, int id) {
        View view = find(page, id);
        // The view is cast to TextView, so the id must name a text view.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** A view of a page (the status's head is in its list once that is laid out), or null. */
    private static View find(View page, int id) {
        return page == null ? null : page.findViewById(id);
    }

    /** The status page of the tag page's first photo (its grid, adapter/TagGridRvAdapter), with its first page loaded. */
    private static DetailAndCommentActivity statusPage(String tag) throws Throwable {
        // Opens the tag page and waits for its grid's first cell before tapping its photo.
        TagDetailActivity tags = Robolectric.buildActivity(TagDetailActivity.class, new Intent().putExtra("tag", tag)).setup().get();
        RecyclerView grid = (RecyclerView) tags.findViewById(R.id.tag_grid_rv);
        until("the tag's grid", () -> grid.findViewHolderForAdapterPosition(0) != null
                && grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_tag_photo) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_tag_photo).performClick();
        // Parceled at once, as a device does: the grid's own list is refilled by its loads.
        return open(DetailAndCommentActivity.class, AppHarness.parceled(AppHarness.nextStarted(tags)));
    }

    /** A user signed up on the server and signed in by mail on the old tab host's My tab (OldJobsTwoTest.myTab). */
    private static LauncherActivity signIn(String nick) throws Throwable {
        LauncherActivity tabs = OldJobsTwoTest.myTab(nick);
        // Sign-in finishes asynchronously; it is done once the static user entity has the new
        // nick.
        until("the sign-in of " + nick, () -> nick.equals(Tools.userEntity.getNick()));
        return tabs;
    }

    /** What the stand-in answers at this path. */
    static String server(String path) {
        // With the delimiter \A, Scanner reads the whole response body as one token.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(Constants.DEFAULT_URL + path).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            // IO errors are wrapped as unchecked, so the until lambdas can call server.
            throw new IllegalStateException(e);
        }
    }
}
