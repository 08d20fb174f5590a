package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.request.AddStatusRequest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue #15: the old generation starts from MainActivity and reaches its tab host, which lists the server's statuses. */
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

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = AppHarness.nextStarted(main);
        assertNotNull("MainActivity opened nothing", next);
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());

        LauncherActivity tabs = Robolectric.buildActivity(LauncherActivity.class, next).setup().get();
        assertTrue(tabs.findViewById(R.id.btnLaunch).isShown());
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < 100 && texts.indexOf("hello from the old tabs") < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            texts.setLength(0);
            AppHarness.collectTexts(tabs.getWindow().getDecorView(), texts);
        }
        System.out.println("The old tab host shows:" + texts);
        assertTrue(texts.toString(), texts.indexOf("[hello from the old tabs]") >= 0 && texts.indexOf("[Oldie]") >= 0);
    }
}
