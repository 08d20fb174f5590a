/*
 * Drives the uncover-request screens as the photo's author. Each test posts a photo status, has
 * one or more new users ask to uncover it, opens a request screen and taps agree or refuse. It
 * then polls the server's uncover_count endpoint until the counts change. photoAskedBy builds the
 * server state through DataManager before any screen loads. Every wait goes through until, which
 * advances the Robolectric main looper clock in 100 ms steps. Taps go through tap, so a view is
 * pressed only once it is laid out and visible. The checks match raw JSON substrings of the server
 * reply and the text gathered from the list.
 */
package com.calridex.facecover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.UncoverRequestActivity;
import com.calridex.facecover.activity.UncoverRequestListActivity;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.fragment.NotificationAllFragment;
import com.calridex.facecover.util.Constants;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old generation's uncover requests, from MainActivity's old tab host. */
@RunWith(RobolectricTestRunner.class)
public class OldUncoverRequestsTest {

    @Test
    public void theAuthorAgreesToAnUncoverRequestFromTheMyTab() throws Throwable {
        LauncherActivity tabs = OldJobsTwoTest.myTab("Author");
        String statusId = photoAskedBy("Asker");
        UncoverRequestActivity requests = requests(tabs);
        ListView list = (ListView) requests.findViewById(R.id.listview);
        // Waits for both an adapter and a row naming the asker; with a single request, row 0 is
        // that request, which the click below relies on.
        until("the request", () -> list.getAdapter() != null && texts(list).contains("Asker"));

        list.getChildAt(0).findViewById(R.id.btnAgree).performClick();
        // The server reply is matched as a JSON substring, so field order and the absence of
        // spaces around the colon matter: one asker agreed gives "agree":1.
        until("the agreement", () -> serverSays(statusId).contains("\"agree\":1"));
        // Checked only after the server has recorded the agreement; the row stays in the list but
        // its button group is gone.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.layoutBtn).getVisibility());
    }

    @Test
    public void theAuthorAgreesToAllRequestsAtOnceFromTheMyTab() throws Throwable {
        LauncherActivity tabs = OldJobsTwoTest.myTab("Author");
        String statusId = photoAskedBy("Asker", "Second asker");
        UncoverRequestActivity requests = requests(tabs);
        ListView list = (ListView) requests.findViewById(R.id.listview);
        // Waiting for row 1 to be on the window, and not only named in the text, means both rows
        // are laid out before the one-key panel is used.
        until("the requests", () -> list.getAdapter() != null && texts(list).contains("Second asker") && onWindow(list.getChildAt(1)));

        tap(requests.findViewById(R.id.tvBlacklist)); // edit: the one-key panel slides in
        // tap waits for the panel's button to become visible after the slide, since a click on a
        // view not yet shown is not one a user could make.
        tap(requests.findViewById(R.id.btnAgreeOnekey));
        // Two askers, both moved from pending to agreed: the pending count drops to 0 and agree
        // reaches 2, as adjacent fields in the reply.
        until("the agreements", () -> serverSays(statusId).contains("\"request\":0,\"agree\":2"));
        // Every row must switch: the agreed label appears and the request label is gone from all
        // rows, so a single unchanged row keeps the wait going.
        until("the rows agreed", () -> texts(list).contains(requests.getString(R.string.has_agreed))
                && !texts(list).contains(requests.getString(R.string.get_request)));
    }

    @Test
    public void theAuthorRefusesAllRequestsAtOnceFromTheMsgTab() throws Throwable {
        OldJobsTwoTest.myTab("Author");
        String statusId = photoAskedBy("Asker", "Second asker");
        // The old Msg tab opens the requests grouped by photo; nothing in the app hosts that tab, so it is shown alone.
        NotificationAllFragment msg = new NotificationAllFragment();
        // A bare AppCompatActivity hosts the fragment so its support fragment manager can add it
        // into the content view.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so getView below returns its inflated
        // view rather than null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, msg).commitNow();
        msg.getView().findViewById(R.id.btnUncover).performClick();
        // The button starts the list activity through the host; that started intent is taken from
        // the host and built into the screen.
        UncoverRequestListActivity requests = OldJobsTwoTest.open(UncoverRequestListActivity.class, AppHarness.nextStarted(host));
        ListView list = (ListView) requests.findViewById(R.id.listview);
        // Row 0 here is one photo with its requests grouped, so the wait targets row 0 being shown
        // while the text already names the second asker.
        until("the photo asked about", () -> list.getAdapter() != null && texts(list).contains("Second asker") && onWindow(list.getChildAt(0)));

        tap(requests.findViewById(R.id.ivRight)); // edit: the one-key panel slides in
        tap(requests.findViewById(R.id.btnRejectOnekey));
        // Refusals leave agree at 0 and put both requests under reject:
        // "request":0,"agree":0,"reject":2.
        until("the refusals", () -> serverSays(statusId).contains("\"request\":0,\"agree\":0,\"reject\":2"));
    }

    /** A photo status of the signed-in user's, asked to uncover by a new user of each nick. */
    private static String photoAskedBy(String... askers) throws Exception {
        // Posts the photo as whoever is signed in, then loops once per asker; with no askers it
        // returns a status nobody has asked about. The id comes from the first emission of
        // addStatus.
        Context app = RuntimeEnvironment.getApplication();
        DataManager data = DataManager.getInstance(app);
        AppHarness.bindSession(app);
        AddStatusRequest photo = new AddStatusRequest();
        photo.setDataType(1);
        photo.setOrigin("origin-ask.jpg");
        photo.setPresent("present-ask.jpg");
        photo.setText("ask me");
        String statusId = AppHarness.await(data.addStatus(photo)).getOnNextEvents().get(0).getStatusId();
        for (String asker : askers) {
            AppHarness.signUp(app, asker, "secret1");
            // Rebinding after each sign-up and before the uncover call is what makes each request
            // come from a different asker.
            AppHarness.bindSession(app);
            AppHarness.await(data.uncoverStatus(statusId, 2)).assertNoErrors(); // a first uncover asks the author
        }
        return statusId;
    }

    /** The My tab's uncover requests. */
    private static UncoverRequestActivity requests(LauncherActivity tabs) {
        ((View) tabs.findViewById(R.id.btn2MySpace).getParent()).findViewById(R.id.btnUncover).performClick();
        // Searching under btn2MySpace's parent limits the match to the button group holding
        // btn2MySpace; the click starts UncoverRequestActivity, whose intent is then built into
        // the screen.
        return OldJobsTwoTest.open(UncoverRequestActivity.class, AppHarness.nextStarted(tabs));
    }

    /** A tap as a user makes it: on a view shown on the window. */
    private static void tap(View view) throws InterruptedException {
        // The wait message uses the view's resource entry name, so the view must carry an id
        // defined in resources, or getResourceEntryName throws before any waiting.
        until(view.getResources().getResourceEntryName(view.getId()) + " on the window", () -> onWindow(view));
        view.performClick();
    }

    private static boolean onWindow(View view) {
        // All four must hold: not null, shown with every ancestor visible, some part inside the
        // window's visible area, and laid out with a nonzero height.
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect()) && view.getHeight() > 0;
    }

    /** The status's request counts as the server keeps them. */
    private static String serverSays(String statusId) {
        // Reads the whole reply of the status's uncover_count endpoint over a plain URL
        // connection, outside the app's data layer.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(Constants.DEFAULT_URL + "status/" + statusId + "/uncover_count").openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next returns the whole body
            // as one token; an empty body makes next throw instead.
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            // An unreachable server fails the test with an unchecked exception, the only kind the
            // until lambdas can throw.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Joins the texts AppHarness collects from the view into one string, so a contains check can
     * match text on any row.
     */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        AppHarness.collectTexts(view, texts);
        return texts.toString();
    }

    /**
     * Polls up to 200 rounds. Each round advances the main looper's clock by 100 ms and sleeps 20
     * ms of real time, letting other threads run: at most 20 s of looper time and about 4 s of
     * sleep. The check runs once more after the loop, and a failure reads "no " plus the
     * description.
     */
    private static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("no " + what, done.getAsBoolean());
    }
}
