/*
 * Walks the old publishing chain from the tab host's camera button through the camera, an album
 * pick, confirm and face cover to the release screen. It then checks the posted status on the
 * server, its face record through the app's DataManager, and its appearance in the old feed.
 * Sign-up, pick, open and until come from OldJobsTwoTest, and coverScreen is the reusable path to
 * the cover screen.
 */
package com.calridex.facecover;

import static com.calridex.facecover.OldJobsTwoTest.latestStatus;
import static com.calridex.facecover.OldJobsTwoTest.open;
import static com.calridex.facecover.OldJobsTwoTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.calridex.facecover.activity.CameraActivity;
import com.calridex.facecover.activity.ConfirmActivity;
import com.calridex.facecover.activity.FaceCoverActivity;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.ReleaseActivity;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.StatusDetailEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The old tab host's camera button, the old camera and the old chain that publishes a covered photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldPublishTest {

    @Test
    public void aPhotoFromTheOldCameraIsCoveredPostedAndShownInTheOldFeed() throws Throwable {
        FaceCoverActivity cover = coverScreen(OldJobsTwoTest.myTab("Coverer"));
        String face = OldJobsTwoTest.pickSticker(cover, 1);
        cover.findViewById(R.id.btnComplete).performClick();
        ReleaseActivity release = open(ReleaseActivity.class, AppHarness.nextStarted(cover));
        ((EditText) release.findViewById(R.id.etDescription)).setText("my covered face");
        shadowOf(release).clearNextStartedActivities(); // the album's request, still queued
        release.findViewById(R.id.btnRelease).performClick();
        LauncherActivity feed = open(LauncherActivity.class, AppHarness.nextStarted(release));
        until("the posted status", () -> latestStatus().contains("\"text\":\"my covered face\""));
        // The first "_id" made of digits in the newest status is taken as the posted status's id.
        Matcher id = Pattern.compile("\"_id\":\"(\\d+)\"").matcher(latestStatus());
        assertTrue(id.find());
        // The detail is fetched through the app's DataManager and its first emitted entity must
        // carry exactly one face, with the id of the sticker picked above.
        StatusDetailEntity posted = AppHarness.await(DataManager.getInstance(feed).getStatusDetail(id.group(1))).getOnNextEvents().get(0);
        assertEquals(1, posted.getStatusFaces().size());
        assertEquals(face, posted.getStatusFaces().get(0).getFaceId());
        StringBuilder texts = new StringBuilder();
        until("the status in the old feed", () -> {
            // The buffer is cleared on every try so texts from earlier passes cannot satisfy the
            // match.
            texts.setLength(0);
            AppHarness.collectTexts(feed.getWindow().getDecorView(), texts);
            return texts.indexOf("[my covered face]") >= 0;
        });
    }

    /** The old face cover screen, reached by the tab host's camera button with a photo picked from the album. */
    static FaceCoverActivity coverScreen(LauncherActivity tabs) throws Exception {
        tabs.findViewById(R.id.btnCamera).performClick();
        // Each click must start exactly the next screen of the chain, or open fails.
        CameraActivity camera = open(CameraActivity.class, AppHarness.nextStarted(tabs));
        camera.findViewById(R.id.btnOpenPhoto).performClick();
        OldJobsTwoTest.pick(camera);
        ConfirmActivity confirm = open(ConfirmActivity.class, AppHarness.nextStarted(camera));
        confirm.findViewById(R.id.btnNext).performClick();
        return open(FaceCoverActivity.class, AppHarness.nextStarted(confirm));
    }
}
