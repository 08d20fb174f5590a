package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.TopicStatusActivity;
import com.calridex.facecover.activity.TopicUserActivity;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.entity.FindTabUserEntity;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.TabFindTopicEntity;
import com.calridex.facecover.fragment.TabFindTopicFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue #16: the old tab host's find tab lists the topics; a topic opens with the statuses under its tag, or with the people who posted them. */
@RunWith(RobolectricTestRunner.class)
public class OldTopicsTest {

    @Test
    public void findTabsTopicShowsTheStatusesUnderItsTag() throws Exception {
        LauncherActivity tabs = findTab();
        Intent next = open(tabs, TabFindTopicFragment.TOPIC_TYPE_STATUS);
        assertEquals(TopicStatusActivity.class.getName(), next.getComponent().getClassName());

        TopicStatusActivity topic = Robolectric.buildActivity(TopicStatusActivity.class, next).setup().get();
        waitForText(topic, "[Cover your face, show your smile]");
        for (int i = 0; i < 100 && (topic.lv.getAdapter() == null || topic.lv.getAdapter().getCount() < 2); i++) idle();
        LauncherEntity row = (LauncherEntity) topic.lv.getAdapter().getItem(1); // below the topic's header
        assertEquals("a selfie for the topic", row.getDescription());
        assertEquals("Topical", row.getNick());
    }

    @Test
    public void findTabsPeopleTopicShowsWhoPostedUnderItsTag() throws Exception {
        LauncherActivity tabs = findTab();
        Intent next = open(tabs, TabFindTopicFragment.TOPIC_TYPE_USER);
        assertEquals(TopicUserActivity.class.getName(), next.getComponent().getClassName());
        ListView people = (ListView) Robolectric.buildActivity(TopicUserActivity.class, next).setup().get().findViewById(R.id.listview);
        for (int i = 0; i < 100 && (people.getAdapter() == null || people.getAdapter().getCount() < 2); i++) idle();
        assertEquals("Topical", ((FindTabUserEntity) people.getAdapter().getItem(1)).getNick()); // below the topic's header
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
        await(DataManager.getInstance(app).addStatus(status)).assertNoErrors();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LauncherActivity tabs = Robolectric.buildActivity(LauncherActivity.class, AppHarness.nextStarted(main)).setup().get();
        tabs.findViewById(R.id.btnFind).performClick();
        idle();
        tabs.findViewById(R.id.btnTopic).performClick();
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
        for (TabFindTopicEntity t; !"selfie".equals((t = (TabFindTopicEntity) topics.getAdapter().getItem(selfie)).getName()) || t.getType() != type; ) selfie++;
        topics.performItemClick(null, selfie, selfie);
        return AppHarness.nextStarted(tabs);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(20);
    }

    /** Runs the main looper until the activity shows the text. */
    private static void waitForText(Activity activity, String text) throws InterruptedException {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < 100 && texts.indexOf(text) < 0; i++) {
            idle();
            texts.setLength(0);
            AppHarness.collectTexts(activity.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.indexOf(text) >= 0);
    }
}
