/*
 * Exercises ReportActivity and the idol grid and feed fragments by building them directly with
 * Robolectric, after creating users through AppHarness and DataManager. The report test launches
 * ReportActivity from a bare activity's started intent and submits a reason. It then confirms the
 * report reached the server because a repeated report is refused. The fragment test follows a user
 * who has a photo status, then hosts each fragment in a bare AppCompatActivity until its
 * RecyclerView shows that user. waitUntil polls against a 15 s wall-clock deadline and returns the
 * outcome, leaving the assertion to the caller.
 */
package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.ui.activities.ReportActivity;
import com.calridex.facecover.ui.fragments.FeedCommonFragment;
import com.calridex.facecover.ui.fragments.FeedMainFragment;
import com.calridex.facecover.ui.fragments.IdolListFragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens written against another revision, which nothing in the app opens: the report screen
 * (ReportActivity) and the idol grid and feed fragments, hosted here as a screen would host them.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherRevisionScreensTest {

    /**
     * Application context and the DataManager singleton, set again before each test.
     */
    private Context app;
    private DataManager data;

    @Before
    public void setUp() throws Exception {
        AppHarness.start();
        app = RuntimeEnvironment.getApplication();
        data = DataManager.getInstance(app);
        AppHarness.loadKeys(app);
    }

    /**
     * Signs up with a fixed password and binds the session, so later DataManager calls act as this
     * user; returns the bound user.
     */
    private UserEntity signUp(String nick) throws Exception {
        AppHarness.signUp(app, nick, "secret1");
        return AppHarness.bindSession(app);
    }

    /**
     * Stops on a wall-clock deadline of 15000 ms rather than a round count, advancing the looper
     * clock 100 ms per round and yielding the thread. It returns the final check, so callers
     * choose how to fail.
     */
    private static boolean waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.yield();
        }
        return done.getAsBoolean();
    }

    private static String texts(View root) {
        StringBuilder texts = new StringBuilder();
        AppHarness.collectTexts(root, texts);
        return texts.toString();
    }

    @Test
    public void aUserIsReportedWithAReasonFromTheReportScreen() throws Exception {
        // The reported user signs up first and the reporter last, so the reporter's session is the
        // one in force when the report is sent.
        UserEntity bad = signUp("Reported");
        signUp("ReportingUser");
        // A plain activity serves only as the launcher: ReportActivity.start fires an intent from
        // it, which nextStarted hands back to build the report screen.
        android.app.Activity page = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ReportActivity.start(page, ReportActivity.OPTION_ONE, bad.getUserId());
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, AppHarness.nextStarted(page)).setup().get();
        // Drains the main looper's queued tasks before the list's children are read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView reasons = (ListView) report.findViewById(R.id.lv_report);
        // Clicks the fourth row: child, position and id are all 3.
        reasons.performItemClick(reasons.getChildAt(3), 3, 3);
        shadowOf(report).clickMenuItem(R.id.action_submit);
        // The screen finishing marks the submit as done; waitUntil gives false after 15 s and the
        // assertion fails.
        assertTrue(waitUntil(report::isFinishing));
        assertEquals(app.getString(R.string.message_report_success), ShadowToast.getTextOfLatestToast());
        // Reporting the same user again straight through DataManager must fail with
        // ReportAlreadyExistsError, which shows the screen's report was stored. The code is parsed
        // from the first onError event of the awaited call.
        assertEquals("ReportAlreadyExistsError", ErrorMetaParser.parse(
                await(data.reportUser(bad.getUserId(), 4)).getOnErrorEvents().get(0)).getCode());
    }

    /** Hosts the fragment alone in an activity and returns its list once a row shows the text. */
    private static RecyclerView host(Fragment fragment, int list, String text) {
        // A bare AppCompatActivity provides the support fragment manager and a content view;
        // commitNow makes the fragment's view exist before getView.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView rows = (RecyclerView) fragment.getView().findViewById(list);
        // The assertion message is the list's current text, so a timeout shows what the rows did
        // read.
        assertTrue(texts(rows), waitUntil(() -> texts(rows).contains(text)));
        return rows;
    }

    @Test
    public void theIdolGridAndTheFeedsListTheirRowsFromTheServer() throws Exception {
        // Age, photo and follow target are set up while signed in as the idol; then the fan signs
        // up and follows, so the fan's session is active for all three hosted screens.
        UserEntity idol = signUp("GridIdol");
        // twenty tomorrow, so nineteen today
        await(data.updateUser("birthday", java.time.LocalDate.now().plusDays(1).minusYears(20).toString())).assertNoErrors();
        AddStatusRequest status = new AddStatusRequest();
        status.setDataType(1);
        status.setOrigin("origin.jpg");
        status.setPresent("present.jpg");
        status.setText("the idol's photo");
        await(data.addStatus(status)).assertNoErrors();
        UserEntity fan = signUp("GridFan");
        await(data.followUser(idol.getUserId())).assertNoErrors();

        RecyclerView grid = host(IdolListFragment.newInstance(fan.getUserId()), R.id.idol_rv, "GridIdol");
        // Expected: the age 19 as a fixed prefix, then the uncover-count string formatted with 0,
        // since nobody has asked about the photo.
        assertEquals("19岁," + app.getString(R.string.text_user_uncover_count, 0),
                ((TextView) grid.getChildAt(0).findViewById(R.id.tv_age_and_request)).getText().toString());
        // Both feeds only have to show the idol's nick somewhere among their rows; host asserts
        // that itself.
        host(FeedCommonFragment.newInstance(FeedCommonFragment.TYPE_PRIMARY), R.id.feed_common_rv, "GridIdol");
        host(new FeedMainFragment(), R.id.feed_main_rv, "GridIdol");
    }
}
