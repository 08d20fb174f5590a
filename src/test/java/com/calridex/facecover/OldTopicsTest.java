/*
 * Robolectric tests of the old tab host's find tab: topics that open statuses or posters under a
 * tag, a tag that opens its statuses, and the list of recommended people. findTab prepares each
 * topic and tag test: it signs up Topical, posts a selfie status through DataManager, starts
 * MainActivity, opens LauncherActivity from the intent MainActivity started, and switches to the
 * topics. open finds the selfie topic of a given type in TabFindTopicFragment, taps it and returns
 * the intent it started. Waiting is done by idle, which advances the main looper by 100 ms and
 * then sleeps briefly so background work can post back; waits are capped at 100 rounds.
 */
package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static com.calridex.facecover.OldJobsTwoTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.ListByTagActivity;
import com.calridex.facecover.activity.RecommendUserAllActivity;
import com.calridex.facecover.activity.TopicStatusActivity;
import com.calridex.facecover.activity.TopicUserActivity;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.entity.FindTabTagEntity;
import com.calridex.facecover.entity.FindTabUserEntity;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.RecommendUserEntity;
import com.calridex.facecover.entity.TabFindTopicEntity;
import com.calridex.facecover.fragment.TabFindTopicFragment;
import com.calridex.facecover.fragment.TabTagFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The old tab host's find tab lists the topics; a topic opens with the statuses under its tag, or with the people who posted them; a tag of its tags opens with its statuses. The list of all the recommended people. */
@RunWith(RobolectricTestRunner.class)
public class OldTopicsTest {

    @Test
    public void findTabsTopicShowsTheStatusesUnderItsTag() throws Exception {
        LauncherActivity tabs = findTab();
        // The intent is checked before the activity is built, so the test proves which screen the
        // topic opens.
        Intent next = open(tabs, TabFindTopicFragment.TOPIC_TYPE_STATUS);
        assertEquals(TopicStatusActivity.class.getName(), next.getComponent().getClassName());

        TopicStatusActivity topic = Robolectric.buildActivity(TopicStatusActivity.class, next).setup().get();
        waitForText(topic, "[Cover your face, show your smile]");
        // Idles for up to 100 rounds until the list holds the header and at least one status; if
        // the cap is reached, getItem below fails.
        for (int i = 0; i < 100 && (topic.lv.getAdapter() == null || topic.lv.getAdapter().getCount() < 2); i++) idle();
        LauncherEntity row = (LauncherEntity) topic.lv.getAdapter().getItem(1); // below the topic's header
        assertEquals("a selfie for the topic", row.getDescription());
        assertEquals("Topical", row.getNick());
        // The row must be laid out and visible on the window, not only present in the adapter.
        until("the status's row on the window", () -> rowShown(topic.lv, 1));
    }

    @Test
    public void findTabsPeopleTopicShowsWhoPostedUnderItsTag() throws Exception {
        LauncherActivity tabs = findTab();
        // TOPIC_TYPE_USER picks the selfie topic's people entry rather than its status entry.
        Intent next = open(tabs, TabFindTopicFragment.TOPIC_TYPE_USER);
        assertEquals(TopicUserActivity.class.getName(), next.getComponent().getClassName());
        ListView people = (ListView) Robolectric.buildActivity(TopicUserActivity.class, next).setup().get().findViewById(R.id.listview);
        // Same bounded wait as for the statuses: the header at 0 and the poster at 1.
        for (int i = 0; i < 100 && (people.getAdapter() == null || people.getAdapter().getCount() < 2); i++) idle();
        assertEquals("Topical", ((FindTabUserEntity) people.getAdapter().getItem(1)).getNick()); // below the topic's header
        until("the poster's row on the window", () -> rowShown(people, 1));
    }

    @Test
    public void findTabsTagShowsTheStatusesUnderIt() throws Exception {
        LauncherActivity tabs = findTab();
        // btnTab switches the find tab to its tags.
        tabs.findViewById(R.id.btnTab).performClick();
        ListView tags = null;
        // If several TabTagFragment children exist, the last one found wins.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof TabTagFragment) tags = ((TabTagFragment) child).lv;
            }
        }
        ListView tagList = tags;
        until("the selfie tag", () -> tagList.getAdapter() != null && texts(tagList).contains("selfie"));
        int selfie = 0;
        while (!"selfie".equals(((FindTabTagEntity) tagList.getAdapter().getItem(selfie)).getTag())) selfie++;
        tagList.performItemClick(null, selfie, selfie);
        ListByTagActivity tagged = OldJobsTwoTest.open(ListByTagActivity.class, AppHarness.nextStarted(tabs));
        until("the tag's status on the window", () -> tagged.lv.getAdapter() != null && rowShown(tagged.lv, 0));
        // A list taller than half the window shows that it fills the height left below the top
        // bar.
        assertTrue("the list takes the height left", tagged.lv.getHeight() > tagged.lv.getRootView().getHeight() / 2);
        assertEquals("a selfie for the topic", ((LauncherEntity) tagged.lv.getAdapter().getItem(0)).getDescription());
    }

    @Test
    public void recommendedPeopleAreListed() throws Exception {
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        // Keys are loaded before sign-up; the sign-up makes Newcomer the newest user.
        AppHarness.loadKeys(app);
        AppHarness.signUp(app, "Newcomer", "secret1");
        // Nothing in the app opens the list of all the recommended people: it is opened by itself.
        ListView people = (ListView) Robolectric.buildActivity(RecommendUserAllActivity.class).setup().get().findViewById(R.id.listview);
        until("the newcomer's row on the window", () -> people.getAdapter() != null && rowShown(people, 0));
        assertEquals("Newcomer", ((RecommendUserEntity) people.getAdapter().getItem(0)).getNick()); // the newest first
    }

    /** The list's row at that position is laid out and shown on the window. */
    private static boolean rowShown(ListView list, int position) {
        // getChildAt indexes only laid-out children, so the first visible position is subtracted;
        // for example, position 1 with first visible 0 gives child 1.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // All four checks must pass: the row exists, is shown, has a height and has part of it on
        // the window.
        return row != null && row.isShown() && row.getHeight() > 0 && row.getGlobalVisibleRect(new Rect());
    }

    /**
     * Joins the texts of all views under the given view so callers can search them with contains.
     */
    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        AppHarness.collectTexts(view, texts);
        return texts.toString();
    }

    /** The old tab host on its find tab's topics, with a status of a new user under the selfie tag. */
    private static LauncherActivity findTab() throws Exception {
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.loadKeys(app);
        AppHarness.signUp(app, "Topical", "secret1");
        AddStatusRequest status = new AddStatusRequest();
        status.setDataType(1);
        status.setOrigin("origin-topic.jpg");
        status.setPresent("present-topic.jpg");
        status.setText("a selfie for the topic");
        status.setTags("[\"selfie\"]");
        // The status must exist before the tab host loads, so the selfie tag and topic list
        // include it.
        await(DataManager.getInstance(app).addStatus(status)).assertNoErrors();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts LauncherActivity on its own; nextStarted gives that intent.
        LauncherActivity tabs = Robolectric.buildActivity(LauncherActivity.class, AppHarness.nextStarted(main)).setup().get();
        tabs.findViewById(R.id.btnFind).performClick();
        // Lets the find tab inflate before btnTopic is looked up.
        idle();
        tabs.findViewById(R.id.btnTopic).performClick();
        // Waits for a topic's text, meaning the topic list has loaded.
        waitForText(tabs, "[Make us laugh]");
        return tabs;
    }

    /** Taps the selfie topic of that type; the screen it opens. */
    private static Intent open(LauncherActivity tabs, int type) {
        ListView topics = null;
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof TabFindTopicFragment) topics = ((TabFindTopicFragment) child).lv;
            }
        }
        int selfie = 0;
        // Both name and type must match, since the selfie topic appears once for each type.
        for (TabFindTopicEntity t; !"selfie".equals((t = (TabFindTopicEntity) topics.getAdapter().getItem(selfie)).getName()) || t.getType() != type; ) selfie++;
        topics.performItemClick(null, selfie, selfie);
        return AppHarness.nextStarted(tabs);
    }

    private static void idle() throws InterruptedException {
        // Advancing the looper runs posted UI work; the short sleep gives background threads time
        // to post their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** Runs the main looper until the activity shows the text. */
    private static void waitForText(Activity activity, String text) throws InterruptedException {
        StringBuilder texts = new StringBuilder();
        // The collected texts are reset on each round, so text from an earlier round can't satisfy
        // the check.
        for (int i = 0; i < 100 && texts.indexOf(text) < 0; i++) {
            idle();
            texts.setLength(0);
            AppHarness.collectTexts(activity.getWindow().getDecorView(), texts);
        }
        // On failure, the message is the last text collected from the window.
        assertTrue(texts.toString(), texts.indexOf(text) >= 0);
    }
}
