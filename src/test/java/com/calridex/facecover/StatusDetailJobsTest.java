/*
 * Drives the status detail screen, PhotoDetailActivity and its pages, under Robolectric with
 * answers from a server. Most tests sign up an author and post statuses through DataManager, sign
 * up a second user who becomes the session, open the screen as a list would, then act on its pages
 * and dialogs. Outcomes are checked on screen and by fresh DataManager queries. Waiting goes
 * through until, which idles the main looper with short real sleeps for up to ten seconds. Pages
 * are found by their fragment's position argument, and a few checks read private fields by
 * reflection to see which source was loaded.
 */
package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.model.StatusIdEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.activities.HandleRequestActivity;
import com.calridex.facecover.ui.activities.MyRequestsActivity;
import com.calridex.facecover.ui.activities.PhotoDetailActivity;
import com.calridex.facecover.ui.activities.RequestsActivity;
import com.calridex.facecover.ui.activities.ZCoinActivity;
import com.calridex.facecover.ui.fragments.PhotoDetailFragment;
import com.calridex.facecover.ui.fragments.VideoDetailFragment;
import com.calridex.facecover.ui.home.HomeActivity;
import com.calridex.facecover.view.LoadingLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.observers.TestSubscriber;

/**
 * A status's detail screen (PhotoDetailActivity and its pages) against the API stand-in: opening, comments,
 * uncovering and the requests list, my uncover requests and the author's answer to them, paying to uncover (photo
 * and video, with enough and too few coins), share, report and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusDetailJobsTest {

    private Context app;
    private DataManager data;

    @Before
    public void setUp() throws Exception {
        AppHarness.start();
        app = RuntimeEnvironment.getApplication();
        data = DataManager.getInstance(app);
        // The server's keys are loaded directly rather than through the launcher.
        AppHarness.loadKeys(app);
    }

    // ---- users and statuses, through DataManager

    /** Signs up a phone user and signs in as them, as LoginEntryActivity binds its session. */
    private String signUp(String nick) throws Exception {
        // Afterwards the new user is the signed-in session, so the order of signUp calls decides
        // who acts on the screens.
        AppHarness.signUp(app, nick, "secret1");
        return AppHarness.bindSession(app).getUserId();
    }

    /**
     * dataType 3 is a word status whose origin and present are the words under and over the cover;
     * other types get image names from the text, so text a photo gives origin-a photo.jpg. The
     * returned id pairs the server's status id with the type.
     */
    private StatusIdEntity post(int dataType, int price, String text) {
        AddStatusRequest request = new AddStatusRequest();
        request.setDataType(dataType);
        request.setOrigin(dataType == 3 ? "the words under" : "origin-" + text + ".jpg");
        request.setPresent(dataType == 3 ? "the covered words" : "present-" + text + ".jpg");
        request.setPrice(price);
        request.setText(text);
        StatusEntity status = await(data.addStatus(request)).getOnNextEvents().get(0);
        return new StatusIdEntity(status.getStatusId(), dataType);
    }

    private int coins() {
        // The current user's coin balance, read from the server.
        return await(data.getCoinInfo()).getOnNextEvents().get(0).getCoin();
    }

    // ---- the screens

    /** Opens the statuses from a list through StatusNavigator, as the lists do, on the given page. */
    private PhotoDetailActivity open(int position, StatusIdEntity... statuses) {
        // A plain Activity plays the list, so StatusNavigator's start can be read from its shadow.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList takes one.
        ArrayList<StatusIdEntity> all = new ArrayList<>(java.util.Arrays.asList(statuses));
        extras.putParcelableArrayList("status_list", all);
        extras.putInt("position", position);
        StatusNavigator.openPhotoDetail(list, statuses[position], extras);
        Intent intent = AppHarness.nextStarted(list);
        assertEquals(PhotoDetailActivity.class.getName(), intent.getComponent().getClassName());
        PhotoDetailActivity activity = Robolectric.buildActivity(PhotoDetailActivity.class, intent).setup().get();
        // The page at the position must show a non-empty author nick, which marks its detail as
        // loaded, before the screen is handed back.
        final View page = page(activity, position);
        until(() -> page.findViewById(R.id.tv_author_nick) != null
                && ((TextView) page.findViewById(R.id.tv_author_nick)).getText().length() > 0);
        return activity;
    }

    private static View page(PhotoDetailActivity activity, int position) {
        // Fragments are matched by their position argument; getInt gives 0 for a missing key, so a
        // fragment with arguments but no position matches page 0. Null entries in the list are
        // skipped.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getArguments() != null && f.getArguments().getInt("position") == position) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static Fragment fragment(PhotoDetailActivity activity, int position) {
        // The same search as page, returning the fragment so its class can be checked.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getArguments() != null && f.getArguments().getInt("position") == position) {
                return f;
            }
        }
        throw new AssertionError("no page " + position);
    }

    private static void until(Callable<Boolean> condition) {
        // Ten real seconds in all. Each false result asserts time remains, idles 50 ms of looper
        // time and sleeps 10 ms. Assertion failures and runtime exceptions from the condition pass
        // through unchanged, while checked ones are wrapped. Example: a condition that becomes
        // true on its third check returns after two rounds.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (RuntimeException | AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // Walks from the runtime class up through its superclasses, returning the first declared
        // field of that name, so a subclass field hides one of the same name above it; the value
        // can be null.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static String texts(View root) {
        // The texts of every view under root, joined in the order the harness walks them.
        StringBuilder texts = new StringBuilder();
        AppHarness.collectTexts(root, texts);
        return texts.toString();
    }

    private static void press(View view) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at 1,1, sent straight to the view so touch listeners see a
        // real press rather than a performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button of the dialog on screen that shows this text. */
    private static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        // The button is found by its exact label within the dialog's views.
        View button = find(dialog.getWindow().getDecorView(), text);
        // On failure the message lists every text in the dialog.
        assertNotNull("no " + text + " in" + texts(dialog.getWindow().getDecorView()), button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Depth first in child order; the first TextView whose text is exactly equal wins, and
        // buttons match too since they are TextViews.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The toolbar's share action, then the entry of the share sheet with this id. */
    private static void shareSheet(PhotoDetailActivity activity, int itemId) {
        // The share action stays disabled until the status has loaded, so the wait comes before
        // the tap.
        until(() -> ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_share).isEnabled());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is the latest dialog; its first AbsListView lists MenuItems, matched by item
        // id.
        AbsListView sheet = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < sheet.getAdapter().getCount(); i++) {
            if (((MenuItem) sheet.getAdapter().getItem(i)).getItemId() == itemId) {
                sheet.performItemClick(sheet, i, sheet.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no entry of the sheet carries that id.
        throw new AssertionError("no such entry in the share sheet");
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void clickAlert(int which) {
        // which is one of DialogInterface's button constants, such as BUTTON_POSITIVE.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the jobs

    @Test
    public void aListOpensPhotoWordAndVideoPages() throws Exception {
        signUp("Author");
        StatusIdEntity video = post(2, 0, "a video");
        StatusIdEntity word = post(3, 0, "a word status");
        StatusIdEntity photo = post(1, 0, "a photo");
        // Viewer signs up last, so the statuses are seen by someone other than their author.
        signUp("Viewer");

        // As FeedRvAdapter.openStatusDetail opens its rows: the list, the position, the tapped status.
        PhotoDetailActivity activity = open(1, video, word, photo);
        // Position 1 is the word status, shown by a PhotoDetailFragment with its covered words.
        assertTrue(fragment(activity, 1) instanceof PhotoDetailFragment);
        TextView words = (TextView) page(activity, 1).findViewById(R.id.tv_words);
        assertTrue(words.isShown());
        assertEquals("the covered words", words.getText().toString());
        // The toolbar's title is the author's nick.
        assertEquals("Author", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(fragment(activity, 0) instanceof VideoDetailFragment);
        assertTrue(fragment(activity, 2) instanceof PhotoDetailFragment);
        until(() -> { // the header joins the page's list when the list lays it out
            TextView nick = (TextView) page(activity, 2).findViewById(R.id.tv_author_nick);
            return nick != null && "Author".contentEquals(nick.getText());
        });
    }

    @Test
    public void aCommentIsAddedListedAndDeleted() throws Exception {
        signUp("Author");
        StatusIdEntity photo = post(1, 0, "comment on me");
        signUp("Commenter");
        PhotoDetailActivity activity = open(0, photo);
        View page = page(activity, 0);

        ((EditText) page.findViewById(R.id.et_comment)).setText("nice one");
        page.findViewById(R.id.btn_add_comment).performClick();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.comment_rv);
        // The adapter holds two rows besides the comments, so one comment makes 3 and none makes
        // 2.
        until(() -> list.getAdapter().getItemCount() == 3);
        // The server lists the new comment first on the page from offset 0.
        assertEquals("nice one", await(data.getStatusComments(photo.getStatusId(), "0")).getOnNextEvents().get(0)
                .getData().get(0).getCommentText());

        // Scrolled into view so its view holder exists before it is read.
        list.scrollToPosition(1);
        until(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertTrue(texts(list.findViewHolderForAdapterPosition(1).itemView).contains("nice one"));
        // Clicking the comment asks whether to delete it; the positive button confirms.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        until(() -> list.getAdapter().getItemCount() == 2);
        // After the delete the server lists no comments.
        assertTrue(await(data.getStatusComments(photo.getStatusId(), "0")).getOnNextEvents().get(0).getData().isEmpty());
    }

    @Test
    public void tapsUncoverInABatchAndTheRequestsListShowsWho() throws Exception {
        signUp("Author");
        StatusIdEntity photo = post(1, 0, "uncover me");
        signUp("Tapper");
        PhotoDetailActivity activity = open(0, photo);
        View page = page(activity, 0);

        for (int i = 0; i < 3; i++) {
            // Three presses on the photo, each a separate uncover tap.
            press(page.findViewById(R.id.iv_photo));
        }
        TextView count = (TextView) page.findViewById(R.id.tv_uncover_count_text);
        // The screen counts the taps at once, before the server has them; the wait after it checks
        // the server's count reaches 3.
        assertEquals(app.getString(R.string.text_status_uncover_count, 3), count.getText().toString());
        until(() -> await(data.getStatusDetail(photo.getStatusId())).getOnNextEvents().get(0).getStatusUncoverCount() == 3);

        // The count opens the list of who uncovered.
        count.performClick();
        Intent requests = AppHarness.nextStarted(activity);
        assertEquals(RequestsActivity.class.getName(), requests.getComponent().getClassName());
        RequestsActivity list = Robolectric.buildActivity(RequestsActivity.class, requests).setup().get();
        // The tapper's nick appears in the requests list once it has loaded.
        until(() -> texts(list.getWindow().getDecorView()).contains("Tapper"));
    }

    @Test
    public void myUncoverRequestIsListedFromTheMyTab() throws Exception {
        signUp("Author");
        StatusIdEntity photo = post(1, 0, "may I see");
        signUp("Asker");
        // The request is made through the data layer as the asker, before any screen opens.
        await(data.uncoverStatus(photo.getStatusId(), 1)).assertNoErrors();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        // Tapping the My tab shows the logged-in user's page inside home.
        home.findViewById(R.id.btn_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.layout_request_look).performClick();
        Intent next = AppHarness.nextStarted(home);
        assertEquals(MyRequestsActivity.class.getName(), next.getComponent().getClassName());
        MyRequestsActivity requests = Robolectric.buildActivity(MyRequestsActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.my_request_rv);
        // Waits for the request's rows and its waiting state to be listed.
        until(() -> list.getAdapter().getItemCount() == 2 && texts(list).contains(app.getString(R.string.text_uncover_status_waiting)));
    }

    @Test
    public void anAuthorAgreesToAnUncoverRequest() throws Exception {
        signUp("Author");
        // The author's phone, read while they are the session, so the test can sign back in as
        // them.
        String author = SessionManager.getInstance(app).getUser().getUserPhone();
        StatusIdEntity photo = post(1, 0, "ask me");
        signUp("Asker");
        await(data.uncoverStatus(photo.getStatusId(), 2)).assertNoErrors();
        // Signed back in as the author, with the session bound so the screen acts as them.
        await(data.signInWithPhone(author, "secret1")).assertNoErrors();
        AppHarness.bindSession(app);

        // Nothing in the app starts this screen: started with the intent of its start().
        HandleRequestActivity screen = Robolectric.buildActivity(HandleRequestActivity.class,
                new Intent(app, HandleRequestActivity.class).putExtra("show_menu", false)).setup().get();
        until(() -> texts(screen.getWindow().getDecorView()).contains("Asker"));
        screen.findViewById(R.id.btn_agree).performClick();
        LoadingLayout loading = (LoadingLayout) screen.findViewById(R.id.loading_layout);
        // Once the only request is agreed to, the loading layout shows its empty view.
        until(() -> loading.getEmptyView().isShown());
        // The server then counts no unhandled requests.
        assertEquals(0, await(data.getUncoverUnHandleCount()).getOnNextEvents().get(0).getCount());
    }

    @Test
    public void payingWithEnoughCoinsOpensAPaidPhoto() throws Exception {
        signUp("Seller");
        StatusIdEntity photo = post(1, 15, "paid photo");
        signUp("Buyer");
        // The check-in and status tasks bring the buyer to 15 coins, exactly the price.
        await(data.finishDailyCoin("checkin")).assertNoErrors();
        await(data.finishDailyCoin("status")).assertNoErrors();
        assertEquals(15, coins());
        PhotoDetailActivity activity = open(0, photo);
        View photoView = page(activity, 0).findViewById(R.id.iv_photo);

        press(photoView);
        clickInDialog("Pay");
        // Waits until the server marks the status bought; the price leaves 0 coins.
        until(() -> await(data.getStatusDetail(photo.getStatusId())).getOnNextEvents().get(0).isUserIsBuy());
        assertEquals(0, coins());

        // Opened: the photo shows the origin, and a press uncovers (the server takes uncovers of bought statuses only).
        until(() -> String.valueOf(field(photoView.getTag(R.id.glide_tag_id), "model")).contains("origin-paid"));
        press(photoView);
        // The second press counts as an uncover on the server.
        until(() -> await(data.getStatusDetail(photo.getStatusId())).getOnNextEvents().get(0).getStatusUncoverCount() == 1);
    }

    @Test
    public void payingWithTooFewCoinsIsRefusedAndLeadsToTheCoinScreen() throws Exception {
        signUp("Seller");
        StatusIdEntity photo = post(1, 15, "too dear");
        signUp("Poor");
        // Check-in alone leaves 5 coins, asserted below, short of the price of 15.
        await(data.finishDailyCoin("checkin")).assertNoErrors();
        PhotoDetailActivity activity = open(0, photo);

        press(page(activity, 0).findViewById(R.id.iv_photo));
        payThenTopUp(activity);
        assertEquals(5, coins());
        // The refused payment took no coins and did not buy the status.
        assertFalse(await(data.getStatusDetail(photo.getStatusId())).getOnNextEvents().get(0).isUserIsBuy());
    }

    /** Pays in the pay dialog; refused for too few coins, the recharge dialog's Top up opens the coin screen. */
    private void payThenTopUp(PhotoDetailActivity activity) throws Exception {
        clickInDialog("Pay");
        // The refusal comes back from the server, so the test waits for the dialog offering Top
        // up.
        until(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Top up") != null);
        clickInDialog("Top up");
        // Top up starts the coin screen from the detail activity.
        assertEquals(ZCoinActivity.class.getName(), AppHarness.nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void payingForAVideoWithEnoughCoinsOffersTheOriginal() throws Exception {
        signUp("Filmer");
        StatusIdEntity video = post(2, 20, "paid video");
        signUp("Watcher");
        // The invite task gives exactly the 20-coin price, as 0 coins remain after paying.
        await(data.finishDailyCoin("invite")).assertNoErrors();
        PhotoDetailActivity activity = open(0, video);
        TextView pay = (TextView) page(activity, 0).findViewById(R.id.btn_pay_video);
        // Before buying, the button offers to pay for the video.
        assertEquals(app.getString(R.string.text_pay_video), pay.getText().toString());

        pay.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickInDialog("Pay");
        // Bought, the button's text changes to offer the original video.
        until(() -> app.getString(R.string.text_see_origin_video).equals(pay.getText().toString()));
        assertEquals(0, coins());
        assertTrue(await(data.getStatusDetail(video.getStatusId())).getOnNextEvents().get(0).isUserIsBuy());

        pay.performClick();
        // The video view's private uri field must now name the origin.
        assertTrue(String.valueOf(field(page(activity, 0).findViewById(R.id.videoView), "uri")).contains("origin-paid"));
    }

    @Test
    public void payingForAVideoWithTooFewCoinsLeadsToTheCoinScreen() throws Exception {
        signUp("Filmer");
        StatusIdEntity video = post(2, 20, "dear video");
        // No coins are earned, so any paid status costs more than the balance.
        signUp("Broke");
        PhotoDetailActivity activity = open(0, video);

        page(activity, 0).findViewById(R.id.btn_pay_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        payThenTopUp(activity);
        assertFalse(await(data.getStatusDetail(video.getStatusId())).getOnNextEvents().get(0).isUserIsBuy());
    }

    @Test
    public void aStatusIsSharedThroughTheShareSheet() throws Exception {
        signUp("Author");
        StatusIdEntity photo = post(1, 0, "share me");
        signUp("Sharer");
        PhotoDetailActivity activity = open(0, photo);

        shareSheet(activity, R.id.action_share_wechat);
        // Waits for the toast the share shows on success, matched by its exact text.
        until(() -> "分享成功.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aStatusIsReported() throws Exception {
        signUp("Author");
        StatusIdEntity photo = post(1, 0, "report me");
        signUp("Reporter");
        PhotoDetailActivity activity = open(0, photo);

        shareSheet(activity, R.id.action_report);
        // The positive button confirms the report; a dialog listing reasons follows and its first
        // entry is chosen.
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        android.support.v7.app.AlertDialog reasons = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        reasons.getListView().performItemClick(reasons.getListView(), 0, 0);
        until(() -> app.getString(R.string.message_report_success).equals(ShadowToast.getTextOfLatestToast()));
        // A second report of the same status by the same user is refused with
        // ReportAlreadyExistsError.
        TestSubscriber<?> again = await(data.reportStatus(photo.getStatusId(), 1));
        assertEquals("ReportAlreadyExistsError", ErrorMetaParser.parse(again.getOnErrorEvents().get(0)).getCode());
    }

    @Test
    public void anAuthorDeletesTheirStatus() throws Exception {
        signUp("Author");
        // Only the author signs up, so they view their own status and the sheet offers delete.
        StatusIdEntity photo = post(1, 0, "delete me");
        PhotoDetailActivity activity = open(0, photo);

        shareSheet(activity, R.id.action_delete);
        clickAlert(DialogInterface.BUTTON_POSITIVE);
        // Once the delete is confirmed, the screen finishes.
        until(activity::isFinishing);
        // The deleted status no longer loads: the query ends with exactly one error.
        assertEquals(1, await(data.getStatusDetail(photo.getStatusId())).getOnErrorEvents().size());
    }
}
