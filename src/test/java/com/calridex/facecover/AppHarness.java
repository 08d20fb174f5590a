package com.calridex.facecover;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.crypto.CryptoUtil;
import com.calridex.facecover.data.crypto.RsaDecryptor;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.request.PhoneSignUpRequest;
import com.calridex.facecover.data.request.SignUpPhoneRequest;
import com.calridex.facecover.data.session.PhoneSession;
import com.calridex.facecover.data.session.SessionManager;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.time.Duration;

import org.json.JSONObject;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * What the tests share. Runs the API server stand-in (stubs/apiserver) as a process of its own, once per test JVM, points
 * the app's settings at it, and reads the verification codes it "sends" from its output.
 */
final class AppHarness {

    private static final Pattern CODE = Pattern.compile("\\[apiserver\\] verify code for (\\S+): (\\S+)");

    private AppHarness() {
    }

    /** Screens of earlier tests are never destroyed, so stay on the bus: a fresh one keeps them from taking a test's events. */
    static void freshEventBus() {
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void start() {
        // System properties are the one state that Robolectric's sandboxes share in this JVM.
        if (System.getProperty("apiserver.started") != null) {
            return;
        }
        try {
            String javaBin = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            final Process server = new ProcessBuilder(javaBin, "-cp", System.getProperty("java.class.path"),
                    "apiserver.ApiServer", port("facecover.api.url"), port("facecover.socket.url"))
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            final CountDownLatch ready = new CountDownLatch(1);
            Thread reader = new Thread(() -> {
                try (BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()))) {
                    for (String line; (line = out.readLine()) != null; ) {
                        Matcher m = CODE.matcher(line);
                        if (m.find()) {
                            System.setProperty("apiserver.code." + m.group(1), m.group(2));
                        } else if (line.startsWith("[apiserver] socket ")) {
                            ready.countDown();
                        } else if (ready.getCount() > 0) {
                            System.err.println(line);
                        }
                    }
                } catch (java.io.IOException ignored) {
                    // the server ended
                }
            });
            reader.setDaemon(true);
            reader.start();
            assertTrue("the API server did not start", ready.await(30, TimeUnit.SECONDS));
            System.setProperty("apiserver.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The port of the address that the build sets for the app (pom.xml, surefire). */
    private static String port(String setting) {
        return String.valueOf(java.net.URI.create(System.getProperty(setting)).getPort());
    }

    /** The verification code the server "sent" to this phone by SMS. */
    static String sentCode(String phone) throws InterruptedException {
        for (int i = 0; i < 100 && System.getProperty("apiserver.code." + phone) == null; i++) {
            Thread.sleep(50);
        }
        return System.getProperty("apiserver.code." + phone);
    }

    /** What LauncherActivity does at start: the server's keys, decrypted with the bundled key, into the preferences. */
    static void loadKeys(Context app) throws Exception {
        RsaDecryptor decryptor = new RsaDecryptor();
        decryptor.loadPrivateKey(app.getResources().openRawResource(R.raw.pkcs8_private_key));
        JSONObject keys = new JSONObject(decryptor.decrypt(
                await(DataManager.getInstance(app).getServerInfo()).getOnNextEvents().get(0).getSecretKey()));
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.setAesKey(keys.getString("aes_secret_key"));
        prefs.setAuthKey(keys.getString("auth_secret_key"));
    }

    /** Signs up a new phone user as VerifyCodeActivity and LoginInfoActivity do; its token is then the one stored. */
    static String signUp(Context app, String nick, String password) throws Exception {
        int n = Integer.getInteger("apiserver.phones", 0) + 1; // one count for all the sandboxes of this JVM
        System.setProperty("apiserver.phones", String.valueOf(n));
        String phone = String.format("+86139%08d", n);
        DataManager data = DataManager.getInstance(app);
        await(data.sendVerifyCode(phone, 1)).assertNoErrors();
        String code = sentCode(phone);
        await(data.verifyCode(phone, 1, code)).assertNoErrors();
        signUp(app, phone, code, nick, password);
        return phone;
    }

    /** Signs the phone up with the code it was sent, as LoginCityActivity does. */
    static void signUp(Context app, String phone, String code, String nick, String password) throws Exception {
        SignUpPhoneRequest request = new SignUpPhoneRequest();
        request.setUser(CryptoUtil.encrypt(new Gson().toJson(new PhoneSignUpRequest(phone, password, code)),
                AppPreferences.getInstance(app).getAesKey()));
        request.setNick(nick);
        await(DataManager.getInstance(app).signUpWithPhone(request)).assertNoErrors();
    }

    /** Binds the session to the stored user, as LoginEntryActivity does after a sign-in. */
    static UserEntity bindSession(Context app) {
        UserEntity user = await(DataManager.getInstance(app).getLocalUser().first()).getOnNextEvents().get(0);
        SessionManager.getInstance(app).setSession(new PhoneSession(user));
        return user;
    }

    /** Runs the main looper until the observable ends; its results reach the main thread. */
    static <T> TestSubscriber<T> await(Observable<T> observable) {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        long end = System.currentTimeMillis() + 10000;
        while (subscriber.getOnErrorEvents().isEmpty() && subscriber.getCompletions() == 0
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertTrue("no answer in time", System.currentTimeMillis() < end);
        return subscriber;
    }

    /** The intent as another activity gets it on a device, parceled: Robolectric hands on the caller's own list objects. */
    static Intent parceled(Intent intent) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** Runs the main looper, with its clock, until the activity starts another one. */
    static Intent nextStarted(Activity activity) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** A content provider that answers every query with one cursor: the device's contacts or album in a test. */
    static final class CursorProvider extends android.content.ContentProvider {
        private final android.database.Cursor cursor;

        CursorProvider(android.database.Cursor cursor) {
            this.cursor = cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) { return cursor; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }
}
