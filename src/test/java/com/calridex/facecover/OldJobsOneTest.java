package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.calridex.facecover.activity.AnswerUnlockShareActivity;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.update.UpdatePromptActivity1;
import com.calridex.facecover.activity.update.UpdatePromptActivity2;
import com.calridex.facecover.activity.update.UpdatePromptActivity3;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.entity.MySpaceEntity;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Issue #16: old-generation jobs with no successor in the primary app: the update prompts and the poll's share card. */
@RunWith(RobolectricTestRunner.class)
public class OldJobsOneTest {

    /** Opens the old start (MainActivity, then its tab host) and signs the phone user in as the old LoginActivity does. */
    private static LauncherActivity oldStartSignedIn(String nick, String... statusTexts) throws Exception {
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.loadKeys(app);
        String phone = AppHarness.signUp(app, nick, "secret1");
        for (String text : statusTexts) {
            AddStatusRequest status = new AddStatusRequest();
            status.setDataType(1);
            status.setOrigin("origin-" + text + ".jpg");
            status.setPresent("present-" + text + ".jpg");
            status.setText(text);
            await(DataManager.getInstance(app).addStatus(status)).assertNoErrors();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LauncherActivity tabs = Robolectric.buildActivity(LauncherActivity.class, AppHarness.nextStarted(main)).setup().get();
        ParseJson.login(tabs, ((CustomApplication) app).getmQueue(), new Handler(), phone, "secret1", true);
        idleUntil(() -> !Tools.readStringPeference(tabs, Constants.XML_NAME_USER, "uid").isEmpty());
        return tabs;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("not in time", done.getAsBoolean());
    }

    @Test
    public void updatePromptsLeadASignedInUserToDeleteChosenPhotos() throws Exception {
        oldStartSignedIn("Updater", "keep me", "drop me");
        UpdatePromptActivity1 first = Robolectric.buildActivity(UpdatePromptActivity1.class).setup().get();
        first.findViewById(R.id.btnCheckUpdateInfo).performClick();
        Intent toSecond = AppHarness.nextStarted(first);
        assertEquals(UpdatePromptActivity2.class.getName(), toSecond.getComponent().getClassName());
        UpdatePromptActivity2 second = Robolectric.buildActivity(UpdatePromptActivity2.class, toSecond).setup().get();
        assertTrue(second.findViewById(R.id.layout2Skip).isShown());
        second.findViewById(R.id.btnToDelete).performClick();
        Intent toThird = AppHarness.nextStarted(second);
        assertEquals(UpdatePromptActivity3.class.getName(), toThird.getComponent().getClassName());

        UpdatePromptActivity3 third = Robolectric.buildActivity(UpdatePromptActivity3.class, toThird).setup().get();
        GridView grid = (GridView) third.findViewById(R.id.gv_update_prompt3);
        ListAdapter photos = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
        idleUntil(() -> photos.getCount() == 2);
        int drop = "drop me".equals(((MySpaceEntity.StatusesEntity) photos.getItem(0)).getText()) ? 0 : 1;
        grid.performItemClick(null, drop, drop);
        third.findViewById(R.id.btnSkip_update_prompt3).performClick();
        assertEquals(1, photos.getCount());

        // The server deleted it: the page opened again lists only the photo kept.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        UpdatePromptActivity3 again = Robolectric.buildActivity(UpdatePromptActivity3.class, toThird).setup().get();
        ListAdapter photosAgain = ((WrapperListAdapter) ((GridView) again.findViewById(R.id.gv_update_prompt3)).getAdapter()).getWrappedAdapter();
        idleUntil(() -> photosAgain.getCount() > 0);
        assertEquals(1, photosAgain.getCount());
        assertEquals("keep me", ((MySpaceEntity.StatusesEntity) photosAgain.getItem(0)).getText());
        again.findViewById(R.id.btnRight).performClick();
        assertEquals(LauncherActivity.class.getName(), AppHarness.nextStarted(again).getComponent().getClassName());
    }

    /** The poll's share card (nothing in the tree opens it; the poll screens it belongs to stay out of the build). */
    @Test
    public void answerUnlockShareCardPostsToWeChatMomentsAndCloses() {
        AnswerUnlockShareActivity card = Robolectric.buildActivity(AnswerUnlockShareActivity.class).setup().get();
        card.findViewById(R.id.aus_btn).performClick();
        assertTrue(card.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("ShareAction").get(0).msg.startsWith("share to WEIXIN_CIRCLE from AnswerUnlockShareActivity"));
    }
}
