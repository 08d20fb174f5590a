/*
 * Drives the profile screens end to end against the server. setUp launches LauncherActivity as the
 * system would and keeps the intent it starts; each test builds HomeActivity from that intent.
 * Users are created and switched through newUser, signIn and idOf, each of which leaves that
 * user's session in force. The order of these calls therefore decides who follows, blocks or
 * edits. Screen actions are checked on the views and by reading back through DataManager: from the
 * server (self, relations, getBlacklist) or from the local user table (stored). idleUntil advances
 * the main looper in 100 ms steps while waiting.
 */
package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static com.calridex.facecover.AppHarness.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.activities.BlackListActivity;
import com.calridex.facecover.ui.activities.IdolFanActivity;
import com.calridex.facecover.ui.activities.LauncherActivity;
import com.calridex.facecover.ui.activities.PersonalPageActivity;
import com.calridex.facecover.ui.activities.SelectHobbyActivity;
import com.calridex.facecover.ui.activities.UserInfoEditActivity;
import com.calridex.facecover.ui.chat.ChatActivity;
import com.calridex.facecover.ui.home.HomeActivity;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile and its editing, another user's page, idols and fans, the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    /**
     * JUnit makes a new instance per test, so homeIntent starts null each time and the loop in
     * setUp runs at least once.
     */
    private Context app;
    private DataManager data;
    /**
     * The intent LauncherActivity starts at the end of its start-up; myTab builds HomeActivity
     * from it.
     */
    private Intent homeIntent;

    @Before
    public void setUp() throws Exception {
        AppHarness.start();
        app = RuntimeEnvironment.getApplication();
        // The app's start: keys, the city data in files, then home.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.calridex.facecover", LauncherActivity.class.getName());
        // The intent carries the launcher action and category with an explicit component, the way
        // the system starts the app.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        // Polls up to 20 times with 200 ms of real sleep, about 4 s in all, since nextStarted
        // gives nothing until the launcher has started an activity.
        for (int i = 0; i < 20 && homeIntent == null; i++) {
            homeIntent = nextStarted(launcher);
            Thread.sleep(200);
        }
        assertNotNull(homeIntent);
        data = DataManager.getInstance(app);
    }

    /** Signs up a phone user (VerifyCodeActivity, LoginInfoActivity); the access token is then theirs. */
    private String newUser(String nick) throws Exception {
        // The returned value is what signIn and idOf take as the phone.
        return AppHarness.signUp(app, nick, "secret1");
    }

    /** LoginEntryActivity's sign-in: the server, the stored user, then the session. */
    private UserEntity signIn(String phone) {
        // Signs in on the server, then binds the session; the returned user is whoever is now
        // signed in.
        await(data.signInWithPhone(phone, "secret1")).assertNoErrors();
        return AppHarness.bindSession(app);
    }

    private String idOf(String phone) {
        // This switches the session to that user; tests rely on it when they call idOf before
        // creating the next user.
        signIn(phone);
        return SessionManager.getInstance(app).getUserId();
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        // At most 100 rounds of 100 ms looper time plus 20 ms sleep, about 10 s of looper time;
        // the check is repeated after the loop and fails with "timed out".
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here; idle then runs what the click posted to the main looper.
        assertTrue(a.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails early if the screen started nothing, or started a different activity than the one
        // about to be built.
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Picks an item of the latest list dialog. */
    private static void pickItem(int position) {
        // Works only when the latest dialog is an AlertDialog with a list; the click passes no
        // view, and the id equals the position.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the latest input dialog (DialogUtils.showInputDialog) and presses OK. */
    private static AlertDialog input(String value) {
        // Returns the dialog so the caller can check it is still showing, as the empty-nick check
        // does.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private UserEntity self() {
        // Fetches the signed-in user from the server and returns the first emission; stored, by
        // contrast, reads the local table.
        return await(data.getSelf()).getOnNextEvents().get(0);
    }

    /** The user as the app stored it in its user table. */
    private UserEntity stored() {
        // first() ends the stream after one item, so await returns with a single user.
        return await(data.getLocalUser().first()).getOnNextEvents().get(0);
    }

    private List<RelationUserEntity> relations(int type, String id) {
        // Tests pass type 1 with an empty id to read the signed-in user's own follow list, as the
        // follow and unfollow checks show; the result is the data of the first emitted page.
        return await(data.getRelationUsers(type, id, "0")).getOnNextEvents().get(0).getData();
    }

    private HomeActivity myTab() throws Exception {
        // A fresh HomeActivity on each call, built from the launcher's home intent.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        click(home, R.id.btn_my);
        final String nick = SessionManager.getInstance(app).getNickName();
        // The tab is ready once its nick view exists and shows the session's nick, which also
        // confirms it loaded the current user.
        idleUntil(() -> home.findViewById(R.id.tv_nick) != null && nick.equals(text(home, R.id.tv_nick)));
        return home;
    }

    private void addStatus(String text) {
        AddStatusRequest request = new AddStatusRequest();
        request.setDataType(1);
        // File names follow the text: "mine" gives origin-mine.jpg and present-mine.jpg.
        request.setOrigin("origin-" + text + ".jpg");
        request.setPresent("present-" + text + ".jpg");
        request.setText(text);
        await(data.addStatus(request)).assertNoErrors();
    }

    @Test
    public void myTabShowsCountersMyStatusesAndMyInfo() throws Exception {
        // Ann's school and one status are set while she is still signed in from sign-up; idOf then
        // reads her id.
        String me = newUser("Ann");
        await(data.updateUser("school", "MIT")).assertNoErrors();
        addStatus("mine");
        String myId = idOf(me);
        // Bob signs up and follows Ann, giving her one fan and no idols; signing Ann back in makes
        // the My tab hers.
        newUser("Bob");
        await(data.followUser(myId)).assertNoErrors();
        signIn(me);
        // The job is set last, right before the tab opens, so the wait below passes only once the
        // tab has fetched the user.
        await(data.updateUser("job", "Pilot")).assertNoErrors();

        final HomeActivity home = myTab();
        idleUntil(() -> "Pilot".equals(stored().getUserJob())); // the tab stores the user it fetched
        // Counts as built above: one fan (Bob), no idols, one status.
        assertEquals("1", text(home, R.id.tv_fans_num));
        assertEquals("0", text(home, R.id.tv_attention_num));
        assertEquals("1", text(home, R.id.tv_personal_img_num));
        final android.support.v7.widget.RecyclerView grid =
                (android.support.v7.widget.RecyclerView) home.findViewById(R.id.personal_img_rv);
        idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        click(home, R.id.btn_personal_info);
        // The school line carries a fixed prefix before the MIT value set at the start of the
        // test.
        assertEquals("毕业于 MIT", text(home, R.id.tv_school));
    }

    @Test
    public void editMyProfileStoresEveryFieldAndTheProfileShowsThem() throws Exception {
        signIn(newUser("Ann"));
        // Read before any edit, so the avatar wait below can detect the new one.
        String avatarBefore = self().getUserAvatar();
        final HomeActivity home = myTab();
        click(home, R.id.iv_avatar);
        final UserInfoEditActivity edit = open(UserInfoEditActivity.class, nextStarted(home));

        click(edit, R.id.nickBar);
        // An empty nick leaves the input dialog open and the nick text unchanged; the next input
        // then types into that same dialog, still the latest.
        assertTrue("an empty nick is refused", input("").isShowing());
        assertEquals("Ann", text(edit, R.id.tv_nick));
        input("Neo");
        click(edit, R.id.genderBar);
        // The second gender item is stored as gender 2.
        pickItem(1);
        click(edit, R.id.birthdayBar);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 7 is August and the field reads 1995-08-01 followed
        // by the sign.
        date.getDatePicker().updateDate(1995, 7, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1995-08-01  狮子座", text(edit, R.id.tv_birthday));
        click(edit, R.id.districtBar);
        AlertDialog cityDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View cityWheel = cityDialog.findViewById(R.id.picker_city);
        long now = SystemClock.uptimeMillis();
        // A down, then an up 50 ms later at the same point, is a tap on the city wheel; after OK
        // the district reads Beijing Dongcheng, stored as province 11 and city 1101.
        cityWheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        cityWheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 0, 0));
        cityDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Beijing  Dongcheng", text(edit, R.id.tv_district));
        click(edit, R.id.schoolBar);
        input("Tsinghua");
        click(edit, R.id.jobBar);
        input("Engineer");
        ((EditText) edit.findViewById(R.id.et_description)).setText("Hello there");

        click(edit, R.id.hobbyBar);
        Intent hobbyIntent = nextStarted(edit);
        final SelectHobbyActivity hobbies = open(SelectHobbyActivity.class, hobbyIntent);
        final ListView list = (ListView) hobbies.findViewById(R.id.lv_hobby);
        // Waits for at least two hobbies so items 0 and 1 both exist; picking both gives the two
        // tags checked later.
        idleUntil(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        shadowOf(hobbies).clickMenuItem(R.id.action_finish);
        idleUntil(hobbies::isFinishing);
        // The two activities are built separately, so the hobby screen's result is handed back to
        // edit by hand.
        shadowOf(edit).receiveResult(hobbyIntent, shadowOf(hobbies).getResultCode(), shadowOf(hobbies).getResultIntent());

        click(edit, R.id.iv_avatar);
        pickItem(0);
        // Item 0 of the avatar dialog starts a gallery pick; each returned result starts the next
        // step, a crop, whose data extra carries the 32 by 32 bitmap.
        Intent gallery = nextStarted(edit);
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = nextStarted(edit);
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
        // The wait ends once the server's avatar differs from the one read before editing.
        idleUntil(() -> !self().getUserAvatar().equals(avatarBefore));

        // One server read checks every field the edit screen set.
        UserEntity stored = self();
        assertEquals("Neo", stored.getUserNick());
        assertEquals(2, stored.getUserGender());
        assertEquals("1995-08-01", stored.getUserBirthday());
        assertEquals("11", stored.getUserProvince());
        assertEquals("1101", stored.getUserCity());
        assertEquals("Tsinghua", stored.getUserSchool());
        assertEquals("Engineer", stored.getUserJob());
        assertEquals("Hello there", stored.getUserDescription());
        assertEquals(2, stored.getUserTags().size());
        assertTrue(stored.getUserAvatar().endsWith(".png"));

        // Back finishes the edit screen; the local table and the My tab behind it must then show
        // the new values.
        edit.onBackPressed();
        idleUntil(edit::isFinishing);
        assertEquals("Neo", stored().getUserNick());
        idleUntil(() -> "毕业于 Tsinghua".equals(text(home, R.id.tv_school)));
        assertEquals("常驻地 Beijing Dongcheng", text(home, R.id.tv_location));
        assertTrue(text(home, R.id.tv_gender).endsWith("狮子座"));
        assertEquals("毕业于 Tsinghua", text(home, R.id.tv_school));
        assertEquals("职业是 Engineer", text(home, R.id.tv_job));
        // The hobby line joins the two stored tags, in stored order, with a full-width comma.
        assertEquals("我喜欢 " + stored.getUserTags().get(0) + "，" + stored.getUserTags().get(1), text(home, R.id.tv_hobby));
        assertEquals("Hello there", text(home, R.id.tv_personal_profile));
    }

    @Test
    public void anotherUsersPageFollowsBlocksReportsChatsAndListsTheirFans() throws Exception {
        // Bob's one status is posted under his sign-up session and idOf reads his id; then Ann
        // signs up and in, so the page is viewed as Ann.
        String bob = newUser("Bob");
        addStatus("bobs");
        final String bobId = idOf(bob);
        signIn(newUser("Ann"));

        // The page is opened directly, with Bob's id in the userId extra.
        final PersonalPageActivity page = open(PersonalPageActivity.class,
                new Intent(app, PersonalPageActivity.class).putExtra("userId", bobId));
        idleUntil(() -> "Bob".equals(text(page, R.id.tv_nick)));
        assertEquals("1", text(page, R.id.tv_personal_img_num));

        // Follow, then unfollow, with the same button: Bob's fan count goes to 1, then 0, and
        // Ann's follow list holds Bob, then nothing.
        click(page, R.id.btn_attention);
        idleUntil(() -> "1".equals(text(page, R.id.tv_fans_num)));
        assertEquals(bobId, relations(1, "").get(0).getUserId());
        click(page, R.id.btn_attention);
        idleUntil(() -> "0".equals(text(page, R.id.tv_fans_num)));
        assertTrue(relations(1, "").isEmpty());

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) page.findViewById(R.id.toolbar);
        // The overflow action opens a list dialog; item 1 blocks, and picking it again on a
        // blocked user unblocks, as the blacklist checks show.
        toolbar.getMenu().performIdentifierAction(R.id.action_more_shadow, 0);
        pickItem(1);
        idleUntil(() -> page.getString(R.string.text_cancel_block).equals(text(page, R.id.tv_attention_text)));
        assertEquals(bobId, await(data.getBlacklist("0")).getOnNextEvents().get(0).getData().get(0).getUserId());
        toolbar.getMenu().performIdentifierAction(R.id.action_more_shadow, 0);
        pickItem(1);
        idleUntil(() -> await(data.getBlacklist("0")).getOnNextEvents().get(0).getData().isEmpty());

        toolbar.getMenu().performIdentifierAction(R.id.action_more_shadow, 0);
        // Two list dialogs in turn, the first item of each, end in the report success toast.
        pickItem(0);
        pickItem(0);
        idleUntil(() -> page.getString(R.string.message_report_success).equals(ShadowToast.getTextOfLatestToast()));

        click(page, R.id.btn_chat);
        Intent chat = nextStarted(page);
        // Chat and fans are checked only as started intents carrying Bob's id, under userId and
        // targetId.
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bobId, chat.getStringExtra("userId"));

        click(page, R.id.layout_fans);
        Intent fans = nextStarted(page);
        assertEquals(IdolFanActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(bobId, fans.getStringExtra("targetId"));
    }

    @Test
    public void myFansListFollowsBackAndMyIdolsListShowsThem() throws Exception {
        HomeActivity home = myTabWithAFan();
        // Cat is the only fan, so row 0 is Cat; its follow button follows back.
        ListView list = (ListView) relationList(home, R.id.layout_fans).findViewById(R.id.listView);
        View row = list.getChildAt(0);
        assertEquals("Cat", ((TextView) row.findViewById(R.id.tv_nick)).getText().toString());
        assertTrue(row.findViewById(R.id.btn_attention).performClick());
        idleUntil(() -> !relations(1, "").isEmpty());
        assertEquals("Cat", relations(1, "").get(0).getUserNick());

        ListView idolList = (ListView) relationList(home, R.id.layout_attention).findViewById(R.id.listView);
        // On the idols list, Cat's row shows the followed mark.
        assertEquals(View.VISIBLE, idolList.getChildAt(0).findViewById(R.id.iv_has_followed).getVisibility());
    }

    @Test
    public void aFollowTheServerRefusesLeavesTheFanUnfollowed() throws Exception {
        HomeActivity home = myTabWithAFan();
        ListView list = (ListView) relationList(home, R.id.layout_fans).findViewById(R.id.listView);
        RelationUserEntity cat = (RelationUserEntity) list.getAdapter().getItem(0);
        await(data.blockUser(cat.getUserId())).assertNoErrors(); // the server refuses to follow a blocked user
        assertTrue(list.getChildAt(0).findViewById(R.id.btn_attention).performClick());
        // Pressing hides the button at once, before any reply; the wait then needs it visible
        // again after the refused follow, and the follow list stays empty.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btn_attention).getVisibility());
        idleUntil(() -> list.getChildAt(0).findViewById(R.id.btn_attention).getVisibility() == View.VISIBLE);
        assertTrue(relations(1, "").isEmpty());
    }

    @Test
    public void aBlockedFanIsListedOnTheBlacklistAndRemovedFromIt() throws Exception {
        IdolFanActivity fans = relationList(myTabWithAFan(), R.id.layout_fans);
        ListView list = (ListView) fans.findViewById(R.id.listView);
        // The long-press listener is called directly on row 0; the confirm dialog's positive
        // button then blocks Cat.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> !await(data.getBlacklist("0")).getOnNextEvents().get(0).getData().isEmpty());

        // The fans screen's menu leads to the blacklist screen.
        shadowOf(fans).clickMenuItem(R.id.action_more);
        BlackListActivity blacks = open(BlackListActivity.class, nextStarted(fans));
        final ListView blackList = (ListView) blacks.findViewById(R.id.listView);
        idleUntil(() -> blackList.getChildCount() > 1);
        assertEquals("Cat", ((TextView) blackList.getChildAt(0).findViewById(R.id.tv_nick)).getText().toString());
        // Tapping the blocked row opens Cat's page, whose attention button reads cancel block;
        // pressing it removes Cat from the blacklist.
        blackList.performItemClick(blackList.getChildAt(0), 0, 0);
        final PersonalPageActivity page = open(PersonalPageActivity.class, nextStarted(blacks));
        idleUntil(() -> page.getString(R.string.text_cancel_block).equals(text(page, R.id.tv_attention_text)));
        click(page, R.id.btn_attention);
        idleUntil(() -> await(data.getBlacklist("0")).getOnNextEvents().get(0).getData().isEmpty());
    }

    /** Ann signed in on her My tab, with Cat following her. */
    private HomeActivity myTabWithAFan() throws Exception {
        // Order matters: Ann signs up and her id is read, Cat signs up and follows her while Cat's
        // session is in force, then Ann signs back in before the tab opens.
        String me = newUser("Ann");
        String myId = idOf(me);
        newUser("Cat");
        await(data.followUser(myId)).assertNoErrors();
        signIn(me);
        return myTab();
    }

    /** The fans or idols list that the My tab's row opens, once it shows its people. */
    private static IdolFanActivity relationList(HomeActivity home, int row) throws Exception {
        // Clicks the fans or idols row on the My tab, builds the started IdolFanActivity and waits
        // until its list has more than one child.
        click(home, row);
        IdolFanActivity relations = open(IdolFanActivity.class, nextStarted(home));
        ListView list = (ListView) relations.findViewById(R.id.listView);
        idleUntil(() -> list.getChildCount() > 1);
        return relations;
    }
}
