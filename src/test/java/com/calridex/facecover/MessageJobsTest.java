/*
 * Runs message features end to end from the app's entry points: each test signs users up and in
 * through DataManager, builds activities with Robolectric, and polls the main looper until the
 * expected texts, badges or started intents appear. The application context and DataManager set in
 * setUp are shared by every helper, and bob and statusId are filled in by
 * annWithACommentAndABuyFromBob for later comment calls. The polling helpers next, waitForText and
 * waitUntil each advance the looper's clock by 100 ms and sleep 50 ms of real time per round, so
 * both background work and delayed posts get a chance to finish.
 */
package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.data.request.CommentStatusRequest;
import com.calridex.facecover.ui.activities.ConversationListActivity;
import com.calridex.facecover.ui.activities.LauncherActivity;
import com.calridex.facecover.ui.activities.NotificationDetailActivity;
import com.calridex.facecover.ui.activities.PersonalPageActivity;
import com.calridex.facecover.ui.chat.ChatActivity;
import com.calridex.facecover.ui.fragments.MsgFragment;
import com.calridex.facecover.ui.fragments.NotificationMsgFragment;
import com.calridex.facecover.ui.fragments.RewardMsgFragment;
import com.calridex.facecover.ui.home.HomeActivity;
import com.hyphenate.chat.EMClient;
import com.tencent.android.tpush.XGPushManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Msg tab, its unread badges, the notifications of a group, one-to-one chat and push jumps, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    private Context app;
    private DataManager data;

    @Before
    public void setUp() throws Exception {
        AppHarness.start();
        app = RuntimeEnvironment.getApplication();
        // The same DataManager serves every sign-in below; signIn switches its session before a
        // screen is built, so the screens see that user.
        data = DataManager.getInstance(app);
        AppHarness.loadKeys(app);
        // Logging EMClient out lets each test begin without a chat login; the chat test does the
        // same again before Bob signs in.
        EMClient.getInstance().logout(true);
    }

    /** A new phone user, signed in on the server (its token in the preferences); returns the phone. */
    private String signUp(String nick) throws Exception {
        return AppHarness.signUp(app, nick, "secret1");
    }

    /** Signs in as LoginEntryActivity does: the server's token, then the session bound to the stored user. */
    private UserEntity signIn(String phone) {
        // assertNoErrors fails the test at once if the server refuses the phone or the password.
        await(data.signInWithPhone(phone, "secret1")).assertNoErrors();
        return AppHarness.bindSession(app);
    }

    /**
     * bob holds Bob's phone and statusId holds Ann's paid status; both are set by
     * annWithACommentAndABuyFromBob and read by comment and by the badge test.
     */
    private String bob;
    private String statusId;

    /** Ann posts a paid status; Bob comments on it and buys it. Returns Ann's phone, signed in again. */
    private String annWithACommentAndABuyFromBob() throws Exception {
        String ann = signUp("Ann");
        AddStatusRequest status = new AddStatusRequest();
        status.setDataType(1);
        status.setOrigin("origin.jpg");
        status.setPresent("present.jpg");
        status.setText("my photo");
        status.setPrice(5);
        // The first emitted event carries the new status's id, which both the comment and
        // buyStatus need.
        statusId = await(data.addStatus(status)).getOnNextEvents().get(0).getStatusId();
        // signUp leaves Bob signed in, so the comment and the buy below are his.
        bob = signUp("Bob");
        comment("nice one");
        // Bob completes the "invite" daily coin task before buying the status, which is priced at
        // 5.
        await(data.finishDailyCoin("invite")).assertNoErrors();
        await(data.buyStatus(statusId)).assertNoErrors();
        // Signing Ann in again makes her the session user for the screens each test builds next.
        signIn(ann);
        return ann;
    }

    private void comment(String text) {
        CommentStatusRequest comment = new CommentStatusRequest();
        comment.setStatusId(statusId);
        comment.setType(0);
        comment.setText(text);
        await(data.commentStatus(comment)).assertNoErrors();
    }

    /** The app's start: the launcher intent, the splash, then HomeActivity. */
    private ActivityController<HomeActivity> startHome(Intent launch) throws InterruptedException {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        // next drives the looper until the splash starts HomeActivity; a null result here would
        // throw at getComponent.
        Intent home = next(launcher.get());
        // Pausing and stopping the launcher leaves HomeActivity as the only screen in front.
        launcher.pause().stop();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, home).setup();
    }

    /** Runs the main looper, with its clock, for up to 20 s of real time until the activity starts another. */
    private static Intent next(Activity activity) throws InterruptedException {
        Intent started = null;
        // 400 rounds with a 50 ms sleep give about 20 s of real time and 40 s of looper clock; the
        // loop stops as soon as an intent is seen, and null comes back if none is.
        for (int i = 0; i < 400 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            started = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        return started;
    }

    private static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.calridex.facecover", LauncherActivity.class.getName());
    }

    /** Idles the main looper (and its clock) until the texts of the view contain the text. */
    private static String waitForText(View root, String text) throws InterruptedException {
        String shown = "";
        // 200 rounds give about 10 s of real time; the texts are collected fresh each round, and
        // the last ones are returned even when the text never showed, so callers assert on them.
        for (int i = 0; i < 200 && !shown.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            StringBuilder texts = new StringBuilder();
            AppHarness.collectTexts(root, texts);
            shown = texts.toString();
        }
        return shown;
    }

    private static boolean waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Returns the supplier's final answer, so a caller's assertTrue fails with false after
        // about 10 s of real time.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    /**
     * Searches only the child fragments of MsgFragment, where the Msg tab keeps its pages; returns
     * null if no page of that type has been built.
     */
    private static Fragment page(HomeActivity home, Class<?> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MsgFragment) {
                for (Fragment p : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(p)) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void theMsgTabShowsBuyAndCommentNoticesAndDeletesANotification() throws Exception {
        annWithACommentAndABuyFromBob();
        HomeActivity home = startHome(launcherIntent()).get();
        home.findViewById(R.id.btn_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForText(home.findViewById(R.id.vp_msg), "nice one"); // the two pages load apart
        String shown = waitForText(home.findViewById(R.id.vp_msg), "Bob bought your status");
        // Both notices come from Bob's actions in annWithACommentAndABuyFromBob: his "nice one"
        // comment and his buy.
        assertTrue(shown, shown.contains("Bob commented: nice one") && shown.contains("Bob bought your status"));

        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_notify_msg);
        // A long press on the first notification row opens a confirm dialog, and its positive
        // button deletes that notice.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first page of the server's type "0" notifications must end up empty.
        assertTrue(waitUntil(() -> await(data.getNotifications("0")).getOnNextEvents().get(0).getData().isEmpty()));
        assertEquals(1, list.getAdapter().getItemCount()); // the footer only
    }

    @Test
    public void theNotificationsOfAGroupAreListed() throws Exception {
        signIn(signUp("Ann"));
        // Nothing in the app starts this screen: started with the extra of its start(), the events group.
        NotificationDetailActivity screen = Robolectric.buildActivity(NotificationDetailActivity.class,
                new Intent(app, NotificationDetailActivity.class).putExtra("notification_type", 2)).setup().get();
        String shown = waitForText(screen.findViewById(R.id.notify_rv), "#selfie");
        assertTrue(shown, shown.contains("Party faces") && shown.contains("#selfie"));
        assertEquals("活动通知", screen.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theSocketCountShowsTheBadgesAndReadingClearsThem() throws Exception {
        String ann = annWithACommentAndABuyFromBob();
        HomeActivity home = startHome(launcherIntent()).get();
        TextView tabBadge = (TextView) home.findViewById(R.id.tv_unread_msg);
        assertTrue(waitUntil(tabBadge::isShown));
        // The badge reads 2: one for Bob's comment and one for his buy.
        assertEquals("2", tabBadge.getText().toString());

        home.findViewById(R.id.btn_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForText(home.findViewById(R.id.vp_msg), "nice one");
        ((RewardMsgFragment) page(home, RewardMsgFragment.class)).onRefresh();
        ((NotificationMsgFragment) page(home, NotificationMsgFragment.class)).onRefresh();
        assertTrue(waitUntil(() -> !tabBadge.isShown()));
        // The server was told: the next start counts them no more.
        assertTrue(waitUntil(() -> await(data.getNotificationCount2()).getOnNextEvents().get(0) == 0));

        // One that comes while the tab is open is read when its row is.
        signIn(bob);
        comment("once more");
        signIn(ann);
        // Bob's second comment brings Ann's server count to 1 before the open tab is refreshed.
        assertEquals(1, (int) await(data.getNotificationCount2()).getOnNextEvents().get(0));
        ((NotificationMsgFragment) page(home, NotificationMsgFragment.class)).onRefresh();
        waitForText(home.findViewById(R.id.vp_msg), "once more");
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_notify_msg);
        // Row 0 must hold the new notice; clicking it reads that notice, which brings the server
        // count back to 0.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(waitForText(row, "once more").contains("once more"));
        row.performClick();
        assertTrue(waitUntil(() -> await(data.getNotificationCount2()).getOnNextEvents().get(0) == 0));
    }

    @Test
    public void aChatMessageShowsInTheChatInTheOtherUsersListAndInANotification() throws Exception {
        String bob = signUp("Bob");
        String ann = signUp("Ann");
        // signIn returns the session user, whose id opens Bob's personal page; after that, Ann
        // becomes the signed-in user.
        UserEntity bobUser = signIn(bob);
        signIn(ann);
        ActivityController<HomeActivity> annHome = startHome(launcherIntent());
        ActivityController<PersonalPageActivity> pageController = Robolectric.buildActivity(PersonalPageActivity.class,
                new Intent(app, PersonalPageActivity.class).putExtra("userId", bobUser.getUserId())).setup();
        PersonalPageActivity page = pageController.get();
        waitForText(page.getWindow().getDecorView(), "Bob");
        // The chat button on Bob's page starts ChatActivity, and next catches that intent.
        page.findViewById(R.id.btn_chat).performClick();
        Intent chatIntent = next(page);
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup();
        ViewGroup chatRoot = (ViewGroup) chat.get().findViewById(R.id.chat_container);
        ((EditText) find(chatRoot, EditText.class)).setText("hello Bob");
        find(chatRoot, Button.class).performClick();
        String shown = waitForText(chatRoot, "hello Bob");
        assertTrue(shown, shown.contains("hello Bob"));
        // Stopping all of Ann's screens leaves none in front, so Bob's incoming message goes to a
        // system notification.
        chat.pause().stop();
        pageController.pause().stop();
        annHome.pause().stop();

        // Bob signs in on this device; his chat login hands him the message while no screen is in front,
        // and his Msg tab badge counts it once a refresh of his notices totals them.
        EMClient.getInstance().logout(true);
        signIn(bob);
        ActivityController<HomeActivity> bobHome = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class)).create().start();
        bobHome.get().findViewById(R.id.btn_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must exist, for Ann's message.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // postCreate, resume and visible finish the lifecycle that create and start began.
        bobHome.postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        ((NotificationMsgFragment) page(bobHome.get(), NotificationMsgFragment.class)).onRefresh();
        TextView tabBadge = (TextView) bobHome.get().findViewById(R.id.tv_unread_msg);
        assertTrue(waitUntil(() -> "1".contentEquals(tabBadge.getText())));
        // The notification's PendingIntent is read back as its saved Intent, which then builds
        // Bob's chat screen.
        Intent opened = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        ChatActivity bobChat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        shown = waitForText(bobChat.findViewById(R.id.chat_container), "hello Bob");
        assertTrue(shown, shown.contains("Ann") && shown.contains("hello Bob"));

        ConversationListActivity conversations = Robolectric.buildActivity(ConversationListActivity.class,
                new Intent(app, ConversationListActivity.class)).setup().get();
        shown = waitForText(conversations.findViewById(R.id.fragment_conversation_layout), "hello Bob");
        assertTrue(shown, shown.contains("Ann") && shown.contains("hello Bob"));
    }

    /**
     * Searches depth-first, children in index order; returns the view itself when it matches, and
     * null when nothing in the tree does.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPushClickOpensItsJumpThroughTheLauncherAndHome() throws Exception {
        UserEntity bob = signIn(signUp("Bob"));
        signIn(signUp("Ann"));
        // The push payload names jump_type 6 with Bob's user id as jump_id; the test expects the
        // jump to end on Bob's PersonalPageActivity.
        String jump = "{\"jump_type\":6,\"jump_id\":\"" + bob.getUserId() + "\"}";
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class,
                XGPushManager.clickIntent(app, LauncherActivity.class, jump)).setup();
        // The home intent is expected right after setup, with no idling.
        Intent homeIntent = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        // The splash's load goes on until it queues its opening of home (the clock stands still); then the finished
        // launcher is destroyed, and opens no second home.
        android.os.Handler splash = org.robolectric.util.ReflectionHelpers.getField(launcher.get(), "handler");
        for (int i = 0; i < 200 && !splash.hasMessagesOrCallbacks(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        launcher.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of clock after destroy must not start anything more from the launcher.
        assertNull(shadowOf(launcher.get()).getNextStartedActivity());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // HomeActivity passes the jump on, which starts PersonalPageActivity for Bob.
        Intent target = next(home);
        assertEquals(PersonalPageActivity.class.getName(), target.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(PersonalPageActivity.class, target).setup().get();
        String shown = waitForText(page.getWindow().getDecorView(), "Bob");
        assertTrue(shown, shown.contains("Bob"));
    }
}
