/*
 * Runs the app's three publish flows end to end under Robolectric: a covered photo with a tag and
 * a mention, a word status with one covered character, and an album video that is cut and masked.
 * setUp creates a friend and an author through AppHarness and DataManager, has the author follow
 * the friend, binds the session, then starts LauncherActivity and keeps the HomeActivity it opens
 * in home. Each test starts at home's camera dialog, follows every started intent through open or
 * until, and ends by reading the stored status back through DataManager and the feed's text. Every
 * screen open builds is recorded in the static opened list, and tearDown pauses and stops those
 * screens after each test.
 */
package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static com.calridex.facecover.AppHarness.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.StatusDetailEntity;
import com.calridex.facecover.data.model.StatusFaceEntity;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.activities.LauncherActivity;
import com.calridex.facecover.ui.home.HomeActivity;
import com.calridex.facecover.ui.publish.PublishAtActivity;
import com.calridex.facecover.ui.publish.PublishPhotoActivity;
import com.calridex.facecover.ui.publish.PublishTagActivity;
import com.calridex.facecover.ui.publish.PublishWordActivity;
import com.calridex.facecover.ui.publish.WordEditActivity;
import com.calridex.facecover.ui.publish.preview.CameraActivity;
import com.calridex.facecover.ui.publish.crop.VideoTrimActivity;
import com.calridex.facecover.ui.publish.preview.PhotoPreviewActivity;
import com.calridex.facecover.ui.publish.preview.VideoPreviewActivity;
import com.calridex.facecover.ui.publish.process.VideoProcessActivity;
import com.calridex.facecover.ui.publish.process.PhotoProcessActivity;
import com.calridex.facecover.view.touchimage.TouchImageLayout;
import com.calridex.facecover.view.touchimage.TouchImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The publish jobs, from the app's start through its own screens to the API server stand-in and back to the feed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishJobsTest {

    /**
     * Sign-up counter behind the nick suffixes; it is static, so a new test instance does not
     * reset it and each sign-up gets a suffix no earlier one used.
     */
    private static int phones;

    private Application app;
    private DataManager data;
    /**
     * The friend's id, compared against the mention stored with the published photo.
     */
    private String friendId;
    private String friendNick;
    /**
     * Home screen reached through the launcher; publishRow clicks its camera button, and feedTexts
     * reads its feed.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Throwable {
        AppHarness.start();
        AppHarness.freshEventBus(); // else the feeds of earlier tests' home screens upload the same photo too
        app = RuntimeEnvironment.getApplication();
        data = DataManager.getInstance(app);
        AppHarness.loadKeys(app);
        // A friend to mention, then the user who publishes, following the friend; signed in as LoginEntryActivity does.
        signUp("Friend");
        // getSelf runs right after the friend's sign-up, so the user it returns is the friend.
        UserEntity friend = await(data.getSelf()).getOnNextEvents().get(0);
        friendId = friend.getUserId();
        friendNick = friend.getUserNick();
        // signUp returns the phone it registered, and the author then signs in with it and the
        // same "secret1" password.
        String phone = signUp("Author");
        await(data.signInWithPhone(phone, "secret1")).assertNoErrors();
        await(data.followUser(friendId)).assertNoErrors();
        // The session is bound only after the follow, so it belongs to the signed-in author who
        // follows the friend.
        AppHarness.bindSession(app);

        // The app's start: the launcher (server keys, common faces) opens home.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.calridex.facecover", LauncherActivity.class.getName());
        // setup() takes the launcher through create, start and resume, so it can begin its own
        // start-up work.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        final Intent[] homeIntent = new Intent[1];
        // The launcher opens home only after background work, so the started intent is polled; a
        // one-slot array holds it because the lambda can assign only to effectively final locals.
        until("home", () -> (homeIntent[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), homeIntent[0].getComponent().getClassName());
        home = Robolectric.buildActivity(HomeActivity.class, homeIntent[0]).setup().get();
        // One second of looper time lets home's first feed load and its posted work run before a
        // test clicks anything.
        idle(1000);
    }

    private String signUp(String nick) throws Exception {
        // The counter is incremented before it is appended, so the first call in a fresh run gives
        // "Friend1" and the next gives "Author2".
        return AppHarness.signUp(app, nick + ++phones, "secret1");
    }

    private static void idle(long millis) {
        // The main looper is paused under Robolectric, so this moves its clock forward by millis
        // and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper, with its clock, until the condition holds (background work reaches it). */
    private static void until(String what, Callable<Boolean> condition) throws Exception {
        // Up to 600 rounds, each giving the looper 100 ms of clock and background threads 50 ms of
        // real time. That is at most 60 s of looper time before the AssertionError. A condition
        // that already holds returns before any idling.
        for (int i = 0; i < 600; i++) {
            if (condition.call()) {
                return;
            }
            idle(100);
            Thread.sleep(50);
        }
        throw new AssertionError("timed out: " + what);
    }

    /** The screens a test opened; stopped after it, as leaving them would (EventBus is shared by the tests). */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>();

    /**
     * Stops every screen opened in this test so none stays subscribed to the shared EventBus when
     * the next test starts.
     */
    @org.junit.After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> c : opened) {
            // The screen is paused before it is stopped, the same order an activity leaving the
            // foreground goes through.
            c.pause().stop();
        }
        opened.clear();
    }

    /**
     * Asserts that an intent was started and that it targets type, builds and sets up the screen,
     * records its controller for tearDown, and gives it 300 ms of looper time.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("nothing was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        T activity = controller.get();
        idle(300);
        return activity;
    }

    /** The publish dialog's row, from the home screen's camera button. */
    private Intent publishRow(int row) {
        home.findViewById(R.id.btn_camera).performClick();
        // The camera click shows the publish dialog, so the latest dialog is that one, and the row
        // id picks which publish flow starts.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        return nextStarted(home);
    }

    private static void menu(Toolbar toolbar, int id) {
        // performIdentifierAction returns true only when an item with this id exists and was
        // handled, so a missing or unhandled action fails the test here.
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
    }

    /**
     * Synthesizes a touch gesture in the view's own coordinates: down, a move halfway, a move to
     * the end, and up, 50 ms apart. A zero dx and dy makes a tap at the start point; for example
     * drag(covers, 1, 1, 0, 0) taps at (1, 1).
     */
    private static void drag(View view, float fromX, float fromY, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, fromX + dx / 2, fromY + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, fromX + dx, fromY + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, fromX + dx, fromY + dy, 0));
    }

    /**
     * Collects the visible text of the home feed's rows through AppHarness, so a test can wait for
     * a status to appear there.
     */
    private String feedTexts() {
        StringBuilder texts = new StringBuilder();
        AppHarness.collectTexts(home.findViewById(R.id.feed_rv), texts);
        return texts.toString();
    }

    private String me() {
        return SessionManager.getInstance(app).getUserId();
    }

    private StatusDetailEntity myNewestStatus() {
        // Takes the first status on the author's first page ("0"), then loads its full detail by
        // id.
        String id = await(data.getStatusesByUser(me(), "0")).getOnNextEvents().get(0).getData().get(0).getStatusId();
        return await(data.getStatusDetail(id)).getOnNextEvents().get(0);
    }

    /**
     * GETs the URL, asserts a 200 response, and reads the whole body in 8 KB chunks until read
     * reports the end.
     */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            return out.toByteArray();
        }
    }

    @Test
    public void aPhotoWithACoverATagAndAMentionIsUploadedAndShownAtTheTopOfTheFeed() throws Exception {
        // Coin count before publishing; the last step waits for it to rise.
        int coinsBefore = await(data.getCoinInfo()).getOnNextEvents().get(0).getCoin();
        PhotoPreviewActivity preview = open(PhotoPreviewActivity.class, publishRow(R.id.tv_photo_status));
        RecyclerView album = (RecyclerView) preview.findViewById(R.id.album_rv);
        // Tapping the photo at album position 0 starts the camera screen, which the next line
        // expects.
        album.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo).performClick();
        CameraActivity camera = open(CameraActivity.class, nextStarted(preview));
        // The capture control is found by its exact text anywhere in the camera's window.
        clickText(camera.getWindow().getDecorView(), "Capture");
        final Intent[] next = new Intent[1];
        // The capture is saved in the background, so the intent for the processing screen is
        // polled for.
        until("the captured photo", () -> (next[0] = shadowOf(camera).getNextStartedActivity()) != null);
        PhotoProcessActivity process = open(PhotoProcessActivity.class, next[0]);

        // The cover button places the first common face; it is then moved on the photo.
        until("the packs", () -> ((RecyclerView) process.findViewById(R.id.pack_rv)).getAdapter().getItemCount() > 0);
        process.findViewById(R.id.btn_cover).performClick();
        idle(500);
        TouchImageLayout covers = (TouchImageLayout) process.findViewById(R.id.cover_container);
        // One cover button press places exactly one face.
        assertEquals(1, covers.getViews().size());
        TouchImageView face = covers.getViews().get(0);
        float x0 = face.getCenterPoint().x;
        // Drags the face from its own center by (40, 30); the face follows only if the drag
        // grabbed it, and the x check confirms that.
        drag(covers, face.getCenterPoint().x, face.getCenterPoint().y, 40, 30);
        assertTrue(face.getCenterPoint().x > x0);
        // The selected face's handles: top right mirrors it, bottom right scales and turns it.
        face.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                covers.getWidth(), covers.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        // The face is drawn once onto a bitmap the size of the layout before the handle's bounds
        // are read.
        android.graphics.Rect control = face.getControlDrawable().getBounds();
        // half is the horizontal offset from the face's center to the bottom-right handle. For a
        // center at (100, 100) and a handle at (150, 150), half is 50, and the tap below lands at
        // (150, 50), the top-right handle.
        float half = control.exactCenterX() - face.getCenterPoint().x;
        drag(covers, control.exactCenterX(), control.exactCenterY() - 2 * half, 0, 0);
        assertTrue(face.getFaceMask());
        float scale0 = face.getImageScale();
        // Drags the bottom-right handle half further right. From (150, 150) to (200, 150) its
        // distance from the center grows from about 71 to about 112, and its angle falls from 45°
        // to about 27°, so both scale and degree change.
        drag(covers, control.exactCenterX(), control.exactCenterY(), half, 0);
        assertTrue(face.getImageScale() > scale0);
        assertTrue(face.getImageDegree() != 0);
        // The face strip shows the pack's faces: with none selected (a tap beside them), a tap there places one more.
        RecyclerView strip = (RecyclerView) process.findViewById(R.id.face_rv);
        until("the face strip", () -> strip.getChildCount() > 0);
        // A zero-length drag at (1, 1) is the tap beside the faces that leaves none selected.
        drag(covers, 1, 1, 0, 0);
        strip.getChildAt(0).performClick();
        // The tap on the strip adds a second face instead of changing the first.
        assertEquals(2, covers.getViews().size());
        // Confirming the processed photo starts the publish screen.
        menu((Toolbar) process.findViewById(R.id.toolbar), R.id.action_confirm);
        PublishPhotoActivity publish = open(PublishPhotoActivity.class, nextStarted(process));

        // A tag from the default tags, a mention of the followed friend.
        publish.findViewById(R.id.tag_container).performClick();
        // getNextStartedActivity consumes the intent; it is kept so receiveResult can match the
        // result to this request.
        Intent forTag = shadowOf(publish).getNextStartedActivity();
        PublishTagActivity tagScreen = open(PublishTagActivity.class, forTag);
        ListView tagList = (ListView) tagScreen.findViewById(R.id.listView);
        until("the default tags", () -> tagList.getAdapter().getCount() > 1);
        // Picks list position 1, which the wait above makes sure exists.
        tagList.performItemClick(null, 1, 1);
        String tag = shadowOf(tagScreen).getResultIntent().getStringExtra("tag");
        // Hands the tag screen's result code and intent back to the publish screen, as the
        // platform's onActivityResult would.
        shadowOf(publish).receiveResult(forTag, shadowOf(tagScreen).getResultCode(), shadowOf(tagScreen).getResultIntent());

        publish.findViewById(R.id.tag_group_at).performClick();
        Intent forAt = shadowOf(publish).getNextStartedActivity();
        PublishAtActivity atScreen = open(PublishAtActivity.class, forAt);
        ListView idols = (ListView) atScreen.findViewById(R.id.lv_idol);
        until("the friends", () -> idols.getAdapter().getCount() > 1);
        // Builds the first friend's row view through the adapter and clicks it, since the list may
        // not have laid out its children yet.
        idols.getAdapter().getView(0, null, idols).performClick();
        // The mention screen's result is read only after back is pressed.
        atScreen.onBackPressed();
        shadowOf(publish).receiveResult(forAt, shadowOf(atScreen).getResultCode(), AppHarness.parceled(shadowOf(atScreen).getResultIntent()));
        ((android.widget.EditText) publish.findViewById(R.id.et_description)).setText("my covered photo");
        publish.findViewById(R.id.btn_publish).performClick();

        // The feed uploads it, then shows it at the top.
        until("the upload", () -> !await(data.getStatusesByUser(me(), "0")).getOnNextEvents().get(0).getData().isEmpty());
        until("the new status in the feed", () -> feedTexts().contains("[# " + tag + "]"));
        StatusDetailEntity status = myNewestStatus();
        assertEquals("my covered photo", status.getStatusText());
        assertEquals(2, status.getStatusFaces().size());
        StatusFaceEntity stored = status.getStatusFaces().get(0);
        // The first stored face is the one placed, moved, mirrored and turned above, so its id, a
        // positive x, the mirror flag and a nonzero rotation must all have reached the server.
        assertEquals(face.getFaceId(), stored.getFaceId());
        assertTrue(stored.getFaceX() > 0);
        assertTrue(stored.isFaceM());
        assertTrue(stored.getFaceR() != 0);
        assertTrue(status.getStatusTags().contains(tag));
        assertEquals(friendId, status.getStatusAts().get(0).getUserId());
        // The present URL must serve bytes that BitmapFactory can decode as an image.
        byte[] image = fetch(status.getStatusPresent());
        assertNotNull(android.graphics.BitmapFactory.decodeByteArray(image, 0, image.length));
        // Publishing must also raise the author's coin count; it is polled because the credit can
        // arrive after the status.
        until("the daily coin", () -> await(data.getCoinInfo()).getOnNextEvents().get(0).getCoin() > coinsBefore);
    }

    @Test
    public void aWordStatusWithACoveredCharacterIsStored() throws Exception {
        // The word row of the camera dialog opens the word editor.
        WordEditActivity edit = open(WordEditActivity.class, publishRow(R.id.tv_word_status));
        ((android.widget.EditText) edit.findViewById(R.id.et_input_words)).setText("hi you");
        menu((Toolbar) edit.findViewById(R.id.toolbar), R.id.action_next);
        PublishWordActivity words = open(PublishWordActivity.class, nextStarted(edit));
        // The first character is covered.
        RecyclerView tiles = (RecyclerView) words.findViewById(R.id.words_rv);
        // Clicks the "h" in the first tile, which covers the first character.
        clickText(tiles.findViewHolderForAdapterPosition(0).itemView, "h");
        menu((Toolbar) words.findViewById(R.id.toolbar), R.id.action_publish);

        until("the word status", () -> !await(data.getStatusesByUser(me(), "0")).getOnNextEvents().get(0).getData().isEmpty());
        StatusDetailEntity status = myNewestStatus();
        // The stored data type must be 3 for this status.
        assertEquals(3, status.getStatusDataType());
        assertEquals("hi you", status.getStatusOrigin());
        // The covered text keeps the rest of "hi you" but no longer starts with "h", so the first
        // character was replaced and the other five were kept; the message shows the actual text.
        assertTrue(status.getStatusPresent(), status.getStatusPresent().endsWith("i you")
                && !status.getStatusPresent().startsWith("h"));
        until("the word status in the feed", () -> feedTexts().contains(status.getStatusPresent()));
    }

    @Test
    public void aVideoFromTheAlbumIsCutMaskedUploadedAndShownAsAVideoInTheFeed() throws Exception {
        // A 5 s 480x480 clip in the album. Robolectric's media shadows stand for the platform's MP4 parser and decoder:
        // the clip's track is its bytes, its first frame a plain bitmap.
        byte[] samples = new byte[4096];
        // A fixed seed gives the same 4096 bytes on every run; they are written as the clip file
        // and also registered as the track's samples.
        new java.util.Random(7).nextBytes(samples);
        java.io.File clip = new java.io.File(app.getFilesDir(), "clip.mp4");
        java.nio.file.Files.write(clip.toPath(), samples);
        android.media.MediaFormat format = android.media.MediaFormat.createVideoFormat("video/avc", 480, 480);
        // KEY_DURATION is in microseconds, so 5,000,000 is 5 s, matching the 5000 ms in the album
        // row.
        format.setLong(android.media.MediaFormat.KEY_DURATION, 5000000L);
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(
                org.robolectric.shadows.util.DataSource.toDataSource(clip.getPath()), format, samples);
        // Registers one 480x480 frame for the clip's path at time 1, for the screens that read
        // frames through MediaMetadataRetriever.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1,
                android.graphics.Bitmap.createBitmap(480, 480, android.graphics.Bitmap.Config.ARGB_8888));
        // The album is a fixed cursor with one video row; registering it under the MediaStore
        // authority makes the app's media queries return this row.
        android.database.MatrixCursor album = new android.database.MatrixCursor(new String[]{"_id", "datetaken",
                "date_modified", "mime_type", "_display_name", "_data", "width", "height", "duration"});
        album.addRow(new Object[]{1L, 1L, 1L, "video/mp4", "clip.mp4", clip.getPath(), 480, 480, 5000L});
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY,
                new AppHarness.CursorProvider(album));

        VideoPreviewActivity preview = open(VideoPreviewActivity.class, publishRow(R.id.layout_video_status));
        RecyclerView grid = (RecyclerView) preview.findViewById(R.id.album_rv);
        // Waits until adapter position 1 has a view holder, then taps its photo to open the trim
        // screen.
        until("the album", () -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo).performClick();
        VideoTrimActivity trim = open(VideoTrimActivity.class, nextStarted(preview));
        // The trim screen shows the clip's 5000 ms as "5.0 s" once it has read it.
        until("the clip's length", () -> "5.0 s".contentEquals(((android.widget.TextView) trim.findViewById(R.id.tv_duration)).getText()));
        menu((Toolbar) trim.findViewById(R.id.toolbar), R.id.action_confirm);
        final Intent[] next = new Intent[1];
        // Cutting runs in the background, so the processing screen's intent is polled for; the
        // same slot is reused for the next wait.
        until("the cut", () -> (next[0] = shadowOf(trim).getNextStartedActivity()) != null);
        VideoProcessActivity process = open(VideoProcessActivity.class, next[0]);
        menu((Toolbar) process.findViewById(R.id.toolbar), R.id.action_confirm);
        until("the masked video", () -> (next[0] = shadowOf(process).getNextStartedActivity()) != null);
        PublishPhotoActivity publish = open(PublishPhotoActivity.class, next[0]);
        ((android.widget.EditText) publish.findViewById(R.id.et_description)).setText("my masked video");
        publish.findViewById(R.id.btn_publish).performClick();

        // The feed uploads the cut and the masked video, then shows the status as a video.
        until("the upload", () -> !await(data.getStatusesByUser(me(), "0")).getOnNextEvents().get(0).getData().isEmpty());
        StatusDetailEntity status = myNewestStatus();
        // The stored data type must be 2 for this video status.
        assertEquals(2, status.getStatusDataType());
        assertEquals("my masked video", status.getStatusText());
        // Under these shadows the cut and the masked video keep the sample bytes, so both the
        // present URL and the origin URL must serve exactly the 4096 bytes written above.
        org.junit.Assert.assertArrayEquals(samples, fetch(status.getStatusPresent()));
        org.junit.Assert.assertArrayEquals(samples, fetch(status.getStatusOrigin()));
        RecyclerView feed = (RecyclerView) home.findViewById(R.id.feed_rv);
        // Passes once any visible feed row has a visible video badge.
        until("the video in the feed", () -> {
            for (int i = 0; i < feed.getChildCount(); i++) {
                if (feed.getChildAt(i).findViewById(R.id.iv_video_badge) != null
                        && feed.getChildAt(i).findViewById(R.id.iv_video_badge).getVisibility() == View.VISIBLE) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * Searches depth first and clicks every TextView whose text equals text exactly; the loop goes
     * on to later siblings after a match, and finding nothing is not an error.
     */
    private static void clickText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            view.performClick();
            return;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                clickText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
