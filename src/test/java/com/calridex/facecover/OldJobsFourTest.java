/*
 * Drives old-generation screens under Robolectric against the server that AppHarness starts, and
 * each test creates its own users before it opens any screen. Users come from AppHarness.signUp
 * and bindSession, or from OldJobsTwoTest.myTab, and server state is set up through DataManager
 * and then checked through the screens. Results are read back from result intents, the static
 * Tools.userEntity, stored preferences or OldStatusPageTest.server. Work that finishes on other
 * threads is awaited by polling, with idleUntil here and OldJobsTwoTest.until elsewhere, because
 * screens fill in only after their requests answer.
 */
package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.facecover.activity.AtListActivity;
import com.calridex.facecover.activity.ContactsActivity;
import com.calridex.facecover.activity.EditUserDescriptionActivity;
import com.calridex.facecover.activity.LauncherActivity;
import com.calridex.facecover.activity.SearchActivity;
import com.calridex.facecover.activity.SettingActivity;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.entity.AtListUploadEntity;
import com.calridex.facecover.entity.FindTabUserEntity;
import com.calridex.facecover.fragment.TabUserFragment;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Old-generation jobs of the release screens: mentioning the people one follows; then the sign-in answer counts unread notices.
 * A user followed from the button of their row on the find tab's people.
 */
@RunWith(RobolectricTestRunner.class)
public class OldJobsFourTest {

    /**
     * Polls done up to 100 times. Each round advances the main looper's clock by 100 ms and then
     * sleeps 20 ms of real time, so at most about 10 s of looper time and 2 s of wall time pass
     * before the final check fails with "not in time".
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The condition is tested before each round, so a condition that is already true returns
        // without idling the looper at all.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep lets threads other than the main looper make progress; idling alone
            // only runs what has already been posted to the looper.
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one that turns true in the last
        // round still passes.
        assertTrue("not in time", done.getAsBoolean());
    }

    @Test
    public void mentionListOffersTheFollowedAndHandsBackThePicked() throws Exception {
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.loadKeys(app);
        String beaPhone = AppHarness.signUp(app, "Bea", "secret1");
        // Bea's id is read from the session bound right after her sign-up, before Ann's session
        // replaces it.
        String beaId = AppHarness.bindSession(app).getUserId();
        String phone = AppHarness.signUp(app, "Ann", "secret1");
        // Ann's session is bound last, so the follow below comes from Ann. That single follow is
        // why the mention list holds one row and why Bea later counts one fan.
        AppHarness.bindSession(app);
        await(DataManager.getInstance(app).followUser(beaId)).assertNoErrors();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // AppHarness.nextStarted hands over the intent MainActivity started, so the tab host opens
        // the way the old start opens it.
        LauncherActivity tabs = Robolectric.buildActivity(LauncherActivity.class, AppHarness.nextStarted(main)).setup().get();
        ParseJson.login(tabs, ((CustomApplication) app).getmQueue(), new Handler(), phone, "secret1", true);
        // The login answers on another thread; a non-empty stored "uid" is the sign that the
        // answer was handled.
        idleUntil(() -> !Tools.readStringPeference(tabs, Constants.XML_NAME_USER, "uid").isEmpty());

        // as ReleaseActivityNew starts it from its "@" button
        Intent intent = new Intent(app, AtListActivity.class).putParcelableArrayListExtra("atUserList", new ArrayList<AtListUploadEntity>())
                .putStringArrayListExtra("avatarList", new ArrayList<String>()).putExtra("atCount", 0);
        // With empty lists and a count of 0, nothing is picked yet, so the only pick comes from
        // the click below.
        AtListActivity at = Robolectric.buildActivity(AtListActivity.class, intent).setup().get();
        ListView list = (ListView) at.findViewById(R.id.lvAttention);
        // The adapter is set only once the followed users have loaded.
        idleUntil(() -> list.getAdapter() != null);
        // Footers are subtracted so that only user rows count; Ann follows just Bea, which gives
        // 1.
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        // A fresh row from the adapter is clicked, which runs the row's own click handler rather
        // than the list's item click.
        list.getAdapter().getView(0, null, list).performClick();
        // Completing finishes the screen with its picks in the result intent that is read below.
        at.findViewById(R.id.tvComplete).performClick();

        assertEquals(AtListActivity.RESULT_AT_DONE, shadowOf(at).getResultCode());
        ArrayList<AtListUploadEntity> picked = shadowOf(at).getResultIntent().getParcelableArrayListExtra("atUserList");
        assertEquals(1, picked.size());
        assertEquals("Bea", picked.get(0).getNick());
        assertEquals(beaId, picked.get(0).getUserID());

        // Bea signs in: the answer counts her unread notices, and the contacts screen shows her new fan.
        ParseJson.login(tabs, ((CustomApplication) app).getmQueue(), new Handler(), beaPhone, "secret1", true);
        // Tools.userEntity is replaced by each login answer. Its id turning to Bea's shows that
        // Bea's answer was handled, not Ann's earlier one.
        idleUntil(() -> beaId.equals(Tools.userEntity.getId()));
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // The count shown comes from Ann's single follow of Bea.
        assertEquals("1", ((TextView) contacts.findViewById(R.id.tvFansCount)).getText().toString());
    }

    @Test
    public void theOldSettingsOpenTheDescriptionEditorWhichSavesItOnTheServer() throws Throwable {
        // A tab host with the user "Scribe", from OldJobsTwoTest's shared helper.
        LauncherActivity tabs = OldJobsTwoTest.myTab("Scribe");
        tabs.findViewById(R.id.btnSetting).performClick();
        SettingActivity settings = OldJobsTwoTest.open(SettingActivity.class, AppHarness.nextStarted(tabs));
        settings.findViewById(R.id.layoutDescription).performClick();
        // The editor is opened from the intent the settings screen started, as a user's tap would
        // open it.
        EditUserDescriptionActivity editor = OldJobsTwoTest.open(EditUserDescriptionActivity.class, AppHarness.nextStarted(settings));
        ((EditText) editor.findViewById(R.id.etDescription)).setText("a smile behind a sticker");
        editor.findViewById(R.id.btnRelease).performClick();
        // The editor finishing is taken as the sign that the save was answered, so the server is
        // read only afterwards.
        OldJobsTwoTest.until("the saved description", editor::isFinishing);
        // Reads the signed-in user's record as the server's JSON text; the check matches the raw
        // field, quotes included.
        String user = OldStatusPageTest.server("user/" + Tools.getUserID());
        assertTrue(user, user.contains("\"description\":\"a smile behind a sticker\""));
    }

    @Test
    public void theOldSearchFromTheFindTabFindsAStatusAndItsAuthor() throws Throwable {
        LauncherActivity tabs = OldJobsTwoTest.myTab("Quester");
        AddStatusRequest status = new AddStatusRequest();
        status.setDataType(1);
        status.setOrigin("origin-quest.jpg");
        status.setPresent("present-quest.jpg");
        status.setText("Quester behind a sticker");
        // The status is posted before the find tab opens, so the search has something to find.
        await(DataManager.getInstance(RuntimeEnvironment.getApplication()).addStatus(status)).assertNoErrors();
        tabs.findViewById(R.id.btnFind).performClick();
        // The find tab's views appear only once it is shown, so the search button is waited for.
        OldJobsTwoTest.until("the find tab", () -> tabs.findViewById(R.id.btnSearch) != null && tabs.findViewById(R.id.btnSearch).isShown());
        tabs.findViewById(R.id.btnSearch).performClick();
        SearchActivity search = OldJobsTwoTest.open(SearchActivity.class, AppHarness.nextStarted(tabs));
        ((EditText) search.findViewById(R.id.search_et)).setText("Quester");
        ListView photos = (ListView) search.findViewById(R.id.search_photo_lv);
        // Child views exist only once results are laid out, so a child count above 0 means the
        // search answered.
        OldJobsTwoTest.until("the status found", () -> photos.getChildCount() > 0);
        assertEquals("Quester behind a sticker", ((TextView) photos.getChildAt(0).findViewById(R.id.sp_tv)).getText().toString());
        // Switching to the users tab searches the same text among users.
        search.findViewById(R.id.search_tab_user).performClick();
        ListView users = (ListView) search.findViewById(R.id.search_user_lv);
        OldJobsTwoTest.until("the user found", () -> users.getChildCount() > 0);
        assertEquals("Quester", ((TextView) users.getChildAt(0).findViewById(R.id.su_tv)).getText().toString());
    }

    @Test
    public void theFindTabsPeopleAreFollowedFromTheButtonOfTheirRow() throws Throwable {
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        AppHarness.loadKeys(app);
        // Potter is signed up first only so that Onlooker has someone to follow.
        AppHarness.signUp(app, "Potter", "secret1");
        LauncherActivity tabs = OldJobsTwoTest.myTab("Onlooker");
        // Waiting for the nick makes sure Tools.userEntity holds Onlooker, not Potter.
        OldJobsTwoTest.until("the sign-in", () -> "Onlooker".equals(Tools.userEntity.getNick()));
        tabs.findViewById(R.id.btnFind).performClick();
        OldJobsTwoTest.until("the find tab", () -> tabs.findViewById(R.id.btnUser) != null && tabs.findViewById(R.id.btnUser).isShown());
        tabs.findViewById(R.id.btnUser).performClick(); // the find tab's people (fragment/TabUserFragment)
        // The first row of the first page that the user doesn't follow: the list is not scrolled, as its pages load on
        // another thread. The pager's page slides in as it is drawn, which Robolectric doesn't: the button is checked in its row.
        ViewGroup[] row = new ViewGroup[1];
        // One-element arrays let the polling lambda hand back the row and id it finds.
        String[] userId = new String[1];
        OldJobsTwoTest.until("a row to follow", () -> {
            View page = OldStatusPageTest.fragment(tabs, TabUserFragment.class).getView();
            ListView people = page == null ? null : (ListView) page.findViewById(R.id.listview);
            // The loop stops at the first match, because row[0] is then no longer null. Child i
            // sits at adapter position firstVisible + i.
            for (int i = 0; people != null && row[0] == null && i < people.getChildCount(); i++) {
                Object user = people.getItemAtPosition(people.getFirstVisiblePosition() + i);
                // Only user items whose follow button shows are taken, so other items and rows
                // without the button are skipped.
                if (user instanceof FindTabUserEntity && people.getChildAt(i).findViewById(R.id.btnAttention).isShown()) {
                    row[0] = (ViewGroup) people.getChildAt(i);
                    userId[0] = ((FindTabUserEntity) user).getUserID();
                }
            }
            // The row itself must also be shown, not merely found.
            return row[0] != null && row[0].isShown();
        });
        View follow = row[0].findViewById(R.id.btnAttention);
        Rect button = new Rect(0, 0, follow.getWidth(), follow.getHeight());
        // Converts the button's bounds into its row's coordinates, so that the check below
        // compares both in one space.
        row[0].offsetDescendantRectToMyCoords(follow, button);
        // A button of zero size, or one reaching outside its row, fails here even when isShown is
        // true.
        assertTrue("the follow button " + button + " not in its row", follow.isShown() && !button.isEmpty()
                && new Rect(0, 0, row[0].getWidth(), row[0].getHeight()).contains(button));
        follow.performClick();
        OldJobsTwoTest.until("the follow on the server", () -> {
            try {
                // Polls the followed user's fans on the server until the signed-in user's id
                // appears among them.
                return OldStatusPageTest.server("user/" + userId[0] + "/fans").contains(Tools.getUserID());
            } catch (IllegalStateException e) { // none yet: the list's error
                return false;
            }
        });
        // The row's followed mark is checked only after the server has taken the follow.
        assertTrue("no followed mark", row[0].findViewById(R.id.ivHasFollow).isShown());
    }
}
