/*
 * Drives old-generation screens end to end under Robolectric with native graphics. Each test
 * either signs a user up and opens the old tab host through myTab, or seeds ImageUtil's static
 * bitmaps and builds a screen nothing reaches. It then clicks through the screens and checks the
 * result on the user, on the server or in the UI. Screens are chained by taking the intent the
 * previous activity started and building its target with open, so each click must have started
 * exactly that activity. Background work is awaited with until, server state is read back with
 * latestStatus, and gallery requests are answered by pick.
 */
package com.calridex.facecover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.calridex.facecover.activity.AnswerUnlockActivity;
import com.calridex.facecover.activity.CreatTagActivity;
import com.calridex.facecover.activity.FaceCoverOldActivity;
import com.calridex.facecover.activity.HeadEditCameraActivity;
import com.calridex.facecover.activity.HeadEditConfirmActivity;
import com.calridex.facecover.activity.HeadEditFaceCoverActivity;
import com.calridex.facecover.activity.HotTagListActivity;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.activity.ReleaseActivity;
import com.calridex.facecover.activity.ReleaseActivityNew;
import com.calridex.facecover.activity.ShopContributeActivity;
import com.calridex.facecover.entity.MateralEntity;
import com.calridex.facecover.util.Coder;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CustomImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Old-generation jobs with no successor in the primary app, driven from MainActivity's old tab host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldJobsTwoTest {

    @Test
    public void anAvatarPickedAndCoveredWithAFaceIsUploadedAndStoredOnTheUser() throws Throwable {
        LauncherActivity tabs = myTab("Facer");
        tabs.findViewById(R.id.btn2MySpace).performClick();
        MySpaceActivity space = open(MySpaceActivity.class, AppHarness.nextStarted(tabs));
        // headEdit is looked up inside the gvImg view, so the avatar editor is reached from the
        // space's grid and not from the activity's top level.
        space.findViewById(R.id.gvImg).findViewById(R.id.headEdit).performClick();
        HeadEditCameraActivity camera = open(HeadEditCameraActivity.class, AppHarness.nextStarted(space));
        camera.findViewById(R.id.btnOpenPhoto).performClick();
        pick(camera);
        HeadEditConfirmActivity confirm = open(HeadEditConfirmActivity.class, AppHarness.nextStarted(camera));
        confirm.findViewById(R.id.btnNext).performClick();
        HeadEditFaceCoverActivity cover = open(HeadEditFaceCoverActivity.class, AppHarness.nextStarted(confirm));
        // Sticker 1 is clicked once fully on screen, and its id must then be the face id of the
        // cover view's first overlay, showing the click placed that sticker.
        String face = pickSticker(cover, 1);
        assertEquals(face, ((CustomImageView) cover.findViewById(R.id.cover)).getBmp().get(0).getFace_id());
        // The avatar is read before completing so the check below can tell a newly stored avatar
        // from the one the sign-up left.
        String before = Tools.userEntity.getAvatar();
        cover.findViewById(R.id.btnComplete).performClick();
        // The avatar is read again only after the cover screen has finished.
        until("the new avatar", cover::isFinishing);
        String avatar = Tools.userEntity.getAvatar();
        assertTrue(before + " -> " + avatar, avatar.endsWith(".png") && !avatar.equals(before));
        // A real HTTP request to the stored URL must answer 200, so the image has to be served,
        // not just named.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(avatar).openConnection()).getResponseCode());
    }

    @Test
    public void theOldFaceCoverScreenCoversThePhotoAndHandsItToTheReleaseScreen() throws Throwable {
        myTab("Hider");
        // Nothing in the app opens this screen; it is started by itself with the photo it reads, the user signed in by the My tab.
        ImageUtil.sourceBitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        FaceCoverOldActivity cover = Robolectric.buildActivity(FaceCoverOldActivity.class).setup().get();
        // One overlay is present right after setup, before any sticker is picked, and exactly one
        // face id is forwarded below.
        assertEquals(1, ((CustomImageView) cover.findViewById(R.id.cover)).getBmp().size());
        cover.findViewById(R.id.btnComplete).performClick();
        Intent release = AppHarness.nextStarted(cover);
        // Completing must start the old ReleaseActivity, not ReleaseActivityNew, with the face ids
        // as a string list extra.
        assertEquals(ReleaseActivity.class.getName(), release.getComponent().getClassName());
        assertEquals(1, release.getStringArrayListExtra("usedFaceIds").size());
    }

    @Test
    public void facesContributedToTheShopAreUploadedAndAcceptedByTheServer() throws Throwable {
        myTab("Giver");
        // Nothing in the app opens this screen; it is started by itself, with the user signed in by the My tab.
        ShopContributeActivity contribute = Robolectric.buildActivity(ShopContributeActivity.class).setup().get();
        // The album icon must start the gallery request that pick answers, or pick fails.
        contribute.findViewById(R.id.sc_album_iv).performClick();
        pick(contribute);
        ((EditText) contribute.findViewById(R.id.sc_et)).setText("my best faces");
        contribute.findViewById(R.id.btnRight).performClick();
        until("the contribution", contribute::isFinishing);
        // The latest toast must be the upload-success string, so a screen that finishes after an
        // error toast still fails the test.
        assertEquals(contribute.getString(R.string.head_upload_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTagCreatedOnTheReleaseScreenIsPostedWithTheStatus() throws Throwable {
        ReleaseActivityNew release = releaseScreen("Tagger");
        release.findViewById(R.id.tvTagHot).performClick();
        // The hot tag list's intent is taken from Robolectric's queue of activities started for a
        // result.
        HotTagListActivity tags = open(HotTagListActivity.class, shadowOf(release).getNextStartedActivityForResult().intent);
        ListView list = (ListView) tags.findViewById(R.id.listview);
        // Row 0 is clicked only after an adapter exists; the click passes no view and id 0.
        until("the tag list", () -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        CreatTagActivity create = open(CreatTagActivity.class, AppHarness.nextStarted(tags));
        ((EditText) create.findViewById(R.id.etTag)).setText("rainyday");
        create.findViewById(R.id.btnRight).performClick();
        ReleaseActivityNew tagged = open(ReleaseActivityNew.class, AppHarness.nextStarted(create));
        // The new tag comes back wrapped in # marks in the description, e.g. rainyday becomes
        // #rainyday#.
        assertEquals("#rainyday#", ((EditText) tagged.findViewById(R.id.etDescription)).getText().toString());
        tagged.findViewById(R.id.btnRight).performClick();
        // The posted status must list the tag without the # marks.
        until("the tagged status", () -> latestStatus().contains("\"tags\":[\"rainyday\"]"));
    }

    @Test
    public void aPollPostedFromTheReleaseScreenIsStoredWithItsQuestionAndOptions() throws Throwable {
        postPoll(releaseScreen("Asker"), "Where was this taken?");
        until("the poll", () -> latestStatus().contains("\"text\":\"Where was this taken?\""));
        // The options must be stored in the order they were typed, Paris before Rome.
        assertTrue(latestStatus(), latestStatus().contains("\"answers\":[\"Paris\",\"Rome\"]"));
        // A freshly built poll screen's second list shows hot questions, and its first item must
        // be the question just posted.
        ListView hot = (ListView) Robolectric.buildActivity(AnswerUnlockActivity.class).setup().get().findViewById(R.id.au_lv2);
        until("the hot question", () -> hot.getAdapter() != null && hot.getAdapter().getItem(0).equals("Where was this taken?"));
    }

    @Test
    public void anOptionAddedToAPollIsDeletedByItsLongPress() throws Throwable {
        ReleaseActivityNew release = releaseScreen("Chooser");
        release.findViewById(R.id.release_au_relat).performClick();
        AnswerUnlockActivity poll = open(AnswerUnlockActivity.class, AppHarness.nextStarted(release));
        ListView options = (ListView) poll.findViewById(R.id.au_lv1);
        poll.findViewById(R.id.au_iv_plus).performClick();
        // The plus button adds a third row to the two the poll screen starts with; the wait counts
        // laid-out child views.
        until("the third option", () -> options.getChildCount() == 3);
        // The long-click listener is called directly with the third row's view, position 2 and id
        // 2, instead of simulating a touch; it opens a confirmation dialog.
        options.getOnItemLongClickListener().onItemLongClick(options, options.getChildAt(2), 2, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        // After OK only the two original options remain in the adapter.
        assertEquals(2, options.getAdapter().getCount());
    }

    /**
     * A poll asked on the release screen: the question after what the poll screen fills in (the tag page's tag), the
     * options Paris and Rome, the first one right; sent.
     */
    static void postPoll(ReleaseActivityNew release, String question) {
        release.findViewById(R.id.release_au_relat).performClick();
        AnswerUnlockActivity poll = open(AnswerUnlockActivity.class, AppHarness.nextStarted(release));
        ((EditText) poll.findViewById(R.id.au_et)).append(question);
        // Rows 0 and 1 must already be laid out; each row has its own option field, found inside
        // the row view.
        ListView options = (ListView) poll.findViewById(R.id.au_lv1);
        ((EditText) options.getChildAt(0).findViewById(R.id.au_et_add_option)).setText("Paris");
        ((EditText) options.getChildAt(1).findViewById(R.id.au_et_add_option)).setText("Rome");
        poll.findViewById(R.id.btnRight).performClick();
        // Sending asks for confirmation, and OK on the latest dialog posts the poll.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
    }

    /** The old release screen, as the face cover screens open it with the covered photo; nothing reachable opens it. */
    static ReleaseActivityNew releaseScreen(String nick) throws Throwable {
        myTab(nick);
        // The statics are set before the activity is built so they are in place when setup creates
        // it; the two copies are mutable and separate, so changing one leaves the others as they
        // are.
        ImageUtil.originBitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        ImageUtil.presentBitmap = ImageUtil.originBitmap.copy(Bitmap.Config.ARGB_8888, true);
        ImageUtil.coverBitmap = ImageUtil.originBitmap.copy(Bitmap.Config.ARGB_8888, true);
        return Robolectric.buildActivity(ReleaseActivityNew.class).setup().get();
    }

    /** The newest status on the server, as the old launcher list gets it. */
    static String latestStatus() {
        // Asks for one public status, the newest, which the tests match against.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(Constants.DEFAULT_URL + "statuses/public?count=1").openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // would throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            // The checked exception is rethrown unchecked because until's BooleanSupplier lambdas
            // cannot throw IOException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A user signed up on the server whose mail sign-in the old app keeps (as RegisterActivity does), and the old tab
     * host, on its My tab once that sign-in answered.
     */
    static LauncherActivity myTab(String nick) throws Throwable {
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.loadKeys(app);
        // signUp returns the phone number, which is kept as the old app's mail sign-in.
        String phone = AppHarness.signUp(app, nick, "secret1");
        Tools.saveStringToPeference(app, Constants.XML_NAME_USER, "mail", phone);
        // The password is stored Base64-encoded and must be the same secret1 passed to signUp for
        // the stored sign-in to match the account.
        Tools.saveStringToPeference(app, Constants.XML_NAME_USER, "password", Coder.encryptBASE64("secret1".getBytes()));
        // Both values are written before MainActivity is built, so the tab host it starts can read
        // them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LauncherActivity tabs = open(LauncherActivity.class, AppHarness.nextStarted(main));
        tabs.findViewById(R.id.btnMy).performClick();
        // The My tab counts as ready once btn2MySpace exists and is shown; the nick is not checked
        // here.
        until("the My tab", () -> tabs.findViewById(R.id.btn2MySpace) != null && tabs.findViewById(R.id.btn2MySpace).isShown());
        return tabs;
    }

    /** Answers the gallery the activity opened with a photo of the album (MediaStore's provider, its file). */
    static void pick(Activity activity) throws Exception {
        // The album photo is a solid-color 300x400 JPEG in the app's files dir, overwritten on
        // each call.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri uri = Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/1");
        MatrixCursor row = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        row.addRow(new Object[]{photo.getPath()});
        // The MediaStore provider is replaced by one serving a single row whose DATA column is the
        // file's path, for code that resolves the uri to a path.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new AppHarness.CursorProvider(row));
        // Code that opens the uri as a stream gets the same file; both registrations come before
        // the result is delivered, because the activity may read the photo as soon as it gets it.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(photo);
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        // The activity must have started a GET_CONTENT request for a result, which is answered
        // with RESULT_OK and the uri as its data.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Picks by hand the sticker at position in the face cover screen's row of stickers, where it shows; its face id. */
    static String pickSticker(Activity cover, int position) throws InterruptedException {
        AdapterView<?> stickers = (AdapterView<?>) cover.findViewById(R.id.scrollView_material);
        Rect shown = new Rect();
        // A sticker counts as shown only if its visible rect covers its full height, so a partly
        // scrolled sticker is not clicked.
        until("sticker on the screen", () -> stickers.getChildAt(position) != null
                && stickers.getChildAt(position).getGlobalVisibleRect(shown) && shown.height() == stickers.getChildAt(position).getHeight());
        stickers.performItemClick(stickers.getChildAt(position), position, position);
        // The returned id comes from the adapter's item at the same position that was clicked.
        return ((MateralEntity) stickers.getAdapter().getItem(position)).getId();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails naming the expected screen if nothing was started, and fails if a different
        // activity was started; otherwise builds the target with that intent and takes it through
        // setup.
        assertNotNull("nothing opened " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void until(String what, BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds, each advancing the main looper's clock 100 ms and sleeping 20 ms of
        // real time for background threads, so at most 20 s of looper time; the condition is
        // checked before each round, so one already true costs no round.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is evaluated once more for the assertion, whose message names what never
        // arrived.
        assertTrue("no " + what, done.getAsBoolean());
    }
}
