/*
 * Runs the app under Robolectric against the API server process that AppHarness starts. Each test
 * signs up a new phone user, goes from the launcher to home and then moves through screens by
 * clicking views. It checks what a screen shows against server state read back through
 * DataManager. Screens are opened through controllers held in one static list and destroyed after
 * every test. Asynchronous work is waited for by advancing the main looper's clock in small steps,
 * with short real sleeps so the server and background threads can answer. setUp must start the
 * server and load the keys before any request that needs them.
 */
package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static com.calridex.facecover.AppHarness.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.PackEntity;
import com.calridex.facecover.ui.activities.AlipayRelatingActivity;
import com.calridex.facecover.ui.activities.CoinDetailActivity;
import com.calridex.facecover.ui.activities.LauncherActivity;
import com.calridex.facecover.ui.activities.WithdrawActivity;
import com.calridex.facecover.ui.activities.ZCoinActivity;
import com.calridex.facecover.ui.home.HomeActivity;
import com.calridex.facecover.ui.publish.preview.PhotoPreviewActivity;
import com.calridex.facecover.ui.publish.process.PhotoProcessActivity;
import com.calridex.facecover.ui.shop.PackDetailActivity;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.FileUtils;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coins (balance and daily tasks, history, withdrawal) and sticker packs (buy, download, remove, editor), from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoinAndPackJobsTest {

    private Application app;
    private DataManager data;
    /**
     * The home screen reached from the launcher. Helpers that open screens start from its views.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Starts the server on the first call only, so later tests in this JVM reuse the same
        // process.
        AppHarness.start();
        app = RuntimeEnvironment.getApplication();
        data = DataManager.getInstance(app);
        // Must come before signUp, which encrypts the sign-up request with the AES key stored
        // here.
        AppHarness.loadKeys(app);
        // A new user, signed in as LoginEntryActivity does it.
        await(data.signInWithPhone(AppHarness.signUp(app, "Coin", "secret1"), "secret1")).assertNoErrors();
        AppHarness.bindSession(app);

        // The app's start: the launcher (keys, the face folder) opens home.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.calridex.facecover", LauncherActivity.class.getName());
        // setup takes the launcher through create, start and resume, so it begins its start work.
        ActivityController<LauncherActivity> start = Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        // Registered so tearDown destroys the launcher too.
        opened.add(start);
        LauncherActivity launcher = start.get();
        final Intent[] next = new Intent[1];
        // A one-element array lets the lambda hand back the intent it found.
        until("the home screen", () -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        home = open(HomeActivity.class, next[0]);
    }

    /**
     * Advances the main looper's clock, which runs posted and delayed tasks that fall due within
     * that time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Polls up to 200 times, each time advancing 100ms of looper time and sleeping 20ms of real
     * time. That gives 20s on the looper clock before it fails with the given description.
     */
    private static void until(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (condition.call()) {
                return;
            }
            idle(100);
            Thread.sleep(20);
        }
        throw new AssertionError("timed out: " + what);
    }

    /**
     * Static so the static open helper can record every controller for tearDown.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("nothing was started", intent);
        // Checks that the intent targets the expected screen before building it, so a wrong
        // navigation fails here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        // Gives the new screen 300ms of looper time to run its posted start work.
        idle(300);
        return controller.get();
    }

    /** Screens left started would get the next test's download events (EventBus is one for the JVM). */
    @After
    public void tearDown() {
        // Each started screen is paused, stopped and destroyed. A screen that already finished
        // itself throws, and it is skipped.
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // a screen that finished itself
            }
        }
        opened.clear();
    }

    /** The coin screen, from the My tab's coin row. */
    private ZCoinActivity openCoins() throws Exception {
        // The My tab is opened first. The coin row is then clicked after 500ms of looper time.
        home.findViewById(R.id.btn_my).performClick();
        idle(500);
        home.findViewById(R.id.btn_zcoin).performClick();
        final ZCoinActivity coins = open(ZCoinActivity.class, nextStarted(home));
        // The balance reads "0" before the coin info arrives, so wait for the tasks it brings.
        until("the coin info", () -> ((TextView) coins.findViewById(R.id.task_checkin).findViewById(R.id.tv_task_rule)).length() > 0);
        return coins;
    }

    /**
     * Assumes the id names a TextView. Returns its current text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the balance from the server, not from a screen, so the checks cover what was really
     * stored.
     */
    private int serverCoins() {
        return await(data.getCoinInfo()).getOnNextEvents().get(0).getCoin();
    }

    private PackEntity pack(int price) {
        // Takes the first pack at that price from the server's list, requested with the arguments
        // "0" and "en". If none matches, it fails with the price.
        for (PackEntity p : await(data.getPacks("0", "en")).getOnNextEvents().get(0).getData()) {
            if (p.getPackPrice() == price) {
                return p;
            }
        }
        throw new AssertionError("no pack at " + price);
    }

    /** A pack screen as the push jump 7 opens it. */
    private PackDetailActivity openPack(PackEntity pack) throws Exception {
        // Opened directly with the pack_id extra, without going through the shop list.
        final PackDetailActivity screen = open(PackDetailActivity.class,
                new Intent(home, PackDetailActivity.class).putExtra("pack_id", pack.getPackId()));
        // The download button is only found once the pack's data has loaded.
        until("the pack", () -> packButton(screen) != null);
        return screen;
    }

    private static Button packButton(PackDetailActivity screen) {
        return (Button) screen.findViewById(R.id.btn_pack_download);
    }

    private static File packFolder(PackEntity pack) {
        // Files are counted under BitmapUtils.filePath plus the title, an underscore and the pack
        // id.
        return new File(BitmapUtils.filePath + pack.getPackTitle() + "_" + pack.getPackId());
    }

    @Test
    public void theCoinScreenShowsTheTasksAndChecksIn() throws Exception {
        ZCoinActivity coins = openCoins();
        // A new user starts with no coins.
        assertEquals("0", text(coins, R.id.tv_total_coin));
        Button checkin = (Button) coins.findViewById(R.id.task_checkin).findViewById(R.id.btn_task);
        assertEquals("+5 coins", ((TextView) coins.findViewById(R.id.task_checkin).findViewById(R.id.tv_task_rule)).getText().toString());
        assertEquals("+20 coins", ((TextView) coins.findViewById(R.id.task_invite).findViewById(R.id.tv_task_rule)).getText().toString());

        // Check-in credits 5, so balance and today's count both become 5. The button turns
        // disabled with the done label, and the server holds 5.
        checkin.performClick();
        until("the credit", () -> "5".equals(text(coins, R.id.tv_total_coin)));
        assertEquals("5", text(coins, R.id.tv_today_coin));
        assertFalse(checkin.isEnabled());
        assertEquals(app.getString(R.string.btn_task_done), checkin.getText().toString());
        assertEquals(5, serverCoins());
    }

    @Test
    public void theCoinHistoryListsEachCreditAndSpend() throws Exception {
        // Status 10 plus invite 20 gives 30, which the 30-coin pack then spends in full.
        await(data.finishDailyCoin("status")).assertNoErrors();
        await(data.finishDailyCoin("invite")).assertNoErrors();
        await(data.buyPack(pack(30).getPackId())).assertNoErrors();
        ZCoinActivity coins = openCoins();
        coins.findViewById(R.id.btn_coin_detail).performClick();
        final CoinDetailActivity history = open(CoinDetailActivity.class, nextStarted(coins));
        // Waits for the three entries to appear: the two credits and the one spend.
        until("the rows", () -> history.findViewById(R.id.listView).isShown()
                && ((android.widget.ListView) history.findViewById(R.id.listView)).getAdapter().getCount() >= 3);
        idle(300);
        StringBuilder texts = new StringBuilder();
        AppHarness.collectTexts(history.findViewById(R.id.listView), texts);
        // The rows appear newest first, so the spend comes before invite and invite before status,
        // the reverse of the calls above.
        assertTrue(texts.toString(), texts.toString().matches(".*Bought the pack Party faces -30 .*Daily task: invite 20 .*Daily task: status 10 .*"));
        // 10 + 20 - 30 leaves 0.
        assertEquals("0", text(history, R.id.tv_coin_count));
    }

    @Test
    public void withdrawingBindsAnAccountFirstAndRefusesLessThanTheMinimum() throws Exception {
        // The four tasks credit 40 together (with checkin 5, status 10 and invite 20 as the other
        // tests show, share_topic brings the last 5).
        for (String task : new String[]{"checkin", "status", "share_topic", "invite"}) {
            await(data.finishDailyCoin(task)).assertNoErrors();
        }
        ZCoinActivity coins = openCoins();
        until("the balance", () -> "40".equals(text(coins, R.id.tv_total_coin)));
        coins.findViewById(R.id.btn_withdraw).performClick();
        // Kept so the withdrawal screen can be opened again once an account is bound.
        Intent withdrawIntent = nextStarted(coins);
        WithdrawActivity withdraw = open(WithdrawActivity.class, withdrawIntent);
        // With no account bound, the withdrawal screen starts the Alipay binding screen at once.
        AlipayRelatingActivity bind = open(AlipayRelatingActivity.class, nextStarted(withdraw));
        ((EditText) bind.findViewById(R.id.et_bind_alipay)).setText("ann@example.com");
        // Submits through the toolbar menu item. performIdentifierAction returns true only if the
        // item exists and handled the action.
        assertTrue(((Toolbar) bind.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_submit, 0));
        // The binding screen finishes itself once the server accepts, and the server then reports
        // the bound address.
        until("the binding", () -> bind.isFinishing());
        assertEquals("ann@example.com", await(data.getCashInfo()).getOnNextEvents().get(0).getCashAccount().getAlipay());

        // A fresh withdrawal screen from the same intent loads the account that now exists.
        final WithdrawActivity again = open(WithdrawActivity.class, withdrawIntent);
        until("the account", () -> "ann@example.com".equals(text(again, R.id.tv_aipay_nick)));
        ((EditText) again.findViewById(R.id.tv_withdraw_money)).setText("10");
        again.findViewById(R.id.btn_withdraw).performClick();
        // Gives the withdrawal request a second of looper time to come back and show its dialog.
        idle(1000);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused != null && refused.isShowing());
        assertEquals("Your cash is under the minimum of 10 for a withdrawal", ((TextView) refused.findViewById(R.id.tv_withdraw_msg)).getText().toString());
        // The refusal leaves the server balance and the screen both at 40.
        assertEquals(40, serverCoins());
        assertEquals("40", text(again, R.id.tv_total_coin));
    }

    @Test
    public void aPackIsBoughtWithEnoughCoinsAndTheEditorListsItsFaces() throws Exception {
        await(data.finishDailyCoin("status")).assertNoErrors();
        await(data.finishDailyCoin("invite")).assertNoErrors();
        // The 30 coins earned above exactly match this pack's price.
        final PackEntity party = pack(30);
        final PackDetailActivity screen = openPack(party);
        // Before buying, the button shows the price through the zcoin_num format.
        assertEquals(app.getString(R.string.zcoin_num, 30), packButton(screen).getText().toString());

        packButton(screen).performClick();
        // Buying downloads the pack. The button then offers removal, the balance drops to 0 and
        // one file exists per face.
        until("the download", () -> app.getString(R.string.text_remove).equals(packButton(screen).getText().toString()));
        assertEquals(0, serverCoins());
        assertEquals(party.getPackFaceCount(), FileUtils.countFiles(packFolder(party)));
        // its camera action enters the photo flow
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_camera));
        assertEquals(PhotoPreviewActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        // The editor, opened as the camera opens it (the photo itself plays no part): the bought pack's row opens its faces.
        File photo = new File(app.getCacheDir(), "IMG_none.jpg");
        final PhotoProcessActivity editor = open(PhotoProcessActivity.class,
                new Intent(home, PhotoProcessActivity.class).putExtra("imageUri", Uri.fromFile(photo)));
        final RecyclerView packRows = (RecyclerView) editor.findViewById(R.id.pack_rv);
        // More than one row, since the editor's list holds a leading row ahead of the packs.
        until("the packs", () -> packRows.getAdapter().getItemCount() > 1);
        List<PackEntity> packs = await(data.getPacks("0", "en")).getOnNextEvents().get(0).getData();
        // Row numbers are the pack's list index plus one for that leading row. The loop assumes
        // the bought pack is in the list.
        int row = 1;
        while (!packs.get(row - 1).getPackId().equals(party.getPackId())) {
            row++;
        }
        // Scrolls first so the row is laid out. Otherwise findViewHolderForAdapterPosition can
        // return null.
        packRows.scrollToPosition(row);
        idle(300);
        packRows.findViewHolderForAdapterPosition(row).itemView.performClick();
        final RecyclerView faces = (RecyclerView) editor.findViewById(R.id.face_rv);
        // Clicking the pack's row fills the face list with exactly that pack's faces.
        until("the faces", () -> faces.getAdapter().getItemCount() == party.getPackFaceCount());
    }

    @Test
    public void aPackIsRefusedWithTooFewCoins() throws Exception {
        // Leaves 5 coins, well under the 120-coin pack.
        await(data.finishDailyCoin("checkin")).assertNoErrors();
        PackEntity golden = pack(120);
        final PackDetailActivity screen = openPack(golden);
        packButton(screen).performClick();
        // Waits for the app's toast that refuses the purchase.
        until("the refusal", () -> "您的金币数不足,购买失败!".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing changes: the coins stay at 5, the pack is not marked bought and nothing is
        // downloaded.
        assertEquals(5, serverCoins());
        assertFalse(pack(120).getUserIsBuy());
        assertEquals(0, FileUtils.countFiles(packFolder(golden)));
    }

    @Test
    public void aFreePackIsDownloadedThenRemoved() throws Exception {
        // A price of 0 means it needs no coins, and its button reads download, not a price.
        final PackEntity free = pack(0);
        final PackDetailActivity screen = openPack(free);
        assertEquals(app.getString(R.string.text_download), packButton(screen).getText().toString());
        packButton(screen).performClick();
        until("the download", () -> app.getString(R.string.text_remove).equals(packButton(screen).getText().toString()));
        assertEquals(free.getPackFaceCount(), FileUtils.countFiles(packFolder(free)));

        // On a downloaded pack the same button now removes it.
        packButton(screen).performClick();
        idle(300);
        // Removal deletes its files, turns the button into recover and drops the local pack
        // record.
        assertEquals(0, FileUtils.countFiles(packFolder(free)));
        assertEquals(app.getString(R.string.text_recover), packButton(screen).getText().toString());
        assertTrue(data.findLocalPack(free.getPackId()) == null);
    }
}
