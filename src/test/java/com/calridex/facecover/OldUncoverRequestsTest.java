package com.calridex.facecover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.UncoverRequestActivity;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.util.Coder;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.Tools;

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
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.loadKeys(app);
        DataManager data = DataManager.getInstance(app);
        String author = AppHarness.signUp(app, "Author", "secret1");
        AppHarness.bindSession(app);
        AddStatusRequest photo = new AddStatusRequest();
        photo.setDataType(1);
        photo.setOrigin("origin-ask.jpg");
        photo.setPresent("present-ask.jpg");
        photo.setText("ask me");
        String statusId = AppHarness.await(data.addStatus(photo)).getOnNextEvents().get(0).getStatusId();
        AppHarness.signUp(app, "Asker", "secret1");
        AppHarness.bindSession(app);
        AppHarness.await(data.uncoverStatus(statusId, 2)).assertNoErrors(); // a first uncover asks the author

        // The author's mail sign-in, kept as RegisterActivity does; the My tab signs in with it.
        Tools.saveStringToPeference(app, Constants.XML_NAME_USER, "mail", author);
        Tools.saveStringToPeference(app, Constants.XML_NAME_USER, "password", Coder.encryptBASE64("secret1".getBytes()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LauncherActivity tabs = Robolectric.buildActivity(LauncherActivity.class, AppHarness.nextStarted(main)).setup().get();
        tabs.findViewById(R.id.btnMy).performClick();
        until("the My tab", () -> tabs.findViewById(R.id.btn2MySpace) != null && tabs.findViewById(R.id.btn2MySpace).isShown());
        ((View) tabs.findViewById(R.id.btn2MySpace).getParent()).findViewById(R.id.btnUncover).performClick();
        UncoverRequestActivity requests = Robolectric.buildActivity(UncoverRequestActivity.class, AppHarness.nextStarted(tabs)).setup().get();
        ListView list = (ListView) requests.findViewById(R.id.listview);
        until("the request", () -> list.getAdapter() != null && texts(list).contains("Asker"));

        list.getChildAt(0).findViewById(R.id.btnAgree).performClick();
        until("the agreement", () -> serverSays(statusId).contains("\"agree\":1"));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.layoutBtn).getVisibility());
    }

    /** The status's request counts as the server keeps them. */
    private static String serverSays(String statusId) {
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(Constants.DEFAULT_URL + "status/" + statusId + "/uncover_count").openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        AppHarness.collectTexts(view, texts);
        return texts.toString();
    }

    private static void until(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("no " + what, done.getAsBoolean());
    }
}
