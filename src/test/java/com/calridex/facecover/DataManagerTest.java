/*
 * Exercises DataManager against the server: each test starts the harness, loads the keys, signs a
 * fresh phone user up and then blocks on DataManager calls with await, reading results from the
 * TestSubscriber's events. Refusals are checked by the error code that ErrorMetaParser reads from
 * the single error event.
 */
package com.calridex.facecover;

import static com.calridex.facecover.AppHarness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.model.PackEntity;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.model.UserStatusEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.data.request.AddStatusRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.observers.TestSubscriber;

/** The data layer against the API server stand-in: keys, AES bodies, tokens, and the server's rules. */
@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private DataManager data;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        AppHarness.start();
        Context app = RuntimeEnvironment.getApplication();
        data = DataManager.getInstance(app);
        prefs = AppPreferences.getInstance(app);
        AppHarness.loadKeys(app);
    }

    /** Signs up a new phone user the way VerifyCodeActivity and LoginInfoActivity do. */
    private String signUp(String password) throws Exception {
        return AppHarness.signUp(RuntimeEnvironment.getApplication(), "Ann", password);
    }

    /**
     * Asserts exactly one error event first, so a call that emitted no error fails here with a
     * clear count mismatch instead of an index exception.
     */
    private static String errorCode(TestSubscriber<?> subscriber) {
        assertEquals(1, subscriber.getOnErrorEvents().size());
        return ErrorMetaParser.parse(subscriber.getOnErrorEvents().get(0)).getCode();
    }

    @Test
    public void signUpThenSignInWithTheSamePhoneAndAWrongPasswordIsRefused() throws Exception {
        String phone = signUp("secret1");
        // Clearing the token that sign-up stored means the non-empty token checked next can only
        // come from the sign-in call.
        prefs.setUserAccessToken("");

        await(data.signInWithPhone(phone, "secret1")).assertNoErrors();
        assertFalse(prefs.getUserAccessToken().isEmpty());

        // Same phone, wrong password: the server must refuse with the UserPasswordError code, not
        // sign in.
        assertEquals("UserPasswordError", errorCode(await(data.signInWithPhone(phone, "secret2"))));
    }

    @Test
    public void aPostedStatusIsReadBack() throws Exception {
        signUp("secret1");
        AddStatusRequest request = new AddStatusRequest();
        request.setDataType(1);
        request.setOrigin("origin-of-the-test.jpg");
        request.setPresent("present-of-the-test.jpg");
        request.setText("hello from the test");
        // get(0) throws if addStatus emitted nothing, so a silent failure also fails the test.
        StatusEntity status = await(data.addStatus(request)).getOnNextEvents().get(0);

        String me = await(data.getSelf()).getOnNextEvents().get(0).getUserId();
        boolean found = false;
        for (UserStatusEntity s : await(data.getStatusesByUser(me, "0")).getOnNextEvents().get(0).getData()) {
            // The |= keeps found true once any listed status has the posted id, whatever follows
            // it.
            found |= s.getStatusId().equals(status.getStatusId());
        }
        assertTrue(found);
    }

    @Test
    public void anUploadOfAFileThatWasNeverWrittenIsReportedAsFailed() throws Exception {
        signUp("secret1");
        // Only a path is built; the file is never created, and assertValue(false) below requires
        // exactly one emitted false rather than an error.
        java.io.File never = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "never-written.png");
        await(data.uploadFile(com.calridex.facecover.data.remote.ApiConfig.getAvatarBucket(), "never-written.png", never))
                .assertValue(false);
    }

    @Test
    public void aBuyIsRefusedWhenCoinsRunShort() throws Exception {
        signUp("secret1");
        PackEntity paid = null;
        // Keeps the last pack whose price is above zero; if none is priced, paid stays null and
        // the buy below throws NullPointerException.
        for (PackEntity pack : await(data.getPacks("0", "zh")).getOnNextEvents().get(0).getData()) {
            if (pack.getPackPrice() > 0) {
                paid = pack;
            }
        }
        // The just signed-up user is expected to hold too few coins, so the server answers
        // NoCoinError.
        assertEquals("NoCoinError", errorCode(await(data.buyPack(paid.getPackId()))));
    }
}
