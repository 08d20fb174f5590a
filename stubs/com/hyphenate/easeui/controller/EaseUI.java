// Stand-in for the EaseUI 3.x chat UI kit (not served by any registry): simple code-built UI over the in-memory chat SDK stand-in.
package com.hyphenate.easeui.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseNotifier;

/**
 * The UI kit's singleton: holds the app's providers (user profiles, notification settings), the
 * notifier, and whether any activity of the app is in the foreground.
 */
public class EaseUI {
    /** Gives the name and avatar to show for a user. */
    public interface EaseUserProfileProvider {
        EaseUser getUser(String username);
    }

    /** Tells whether new messages may notify, play a sound or vibrate. */
    public interface EaseSettingsProvider {
        boolean isMsgNotifyAllowed(EMMessage message);

        boolean isMsgSoundAllowed(EMMessage message);

        boolean isMsgVibrateAllowed(EMMessage message);

        boolean isSpeakerOpened();
    }

    private static final EaseUI INSTANCE = new EaseUI();

    private final EaseNotifier notifier = new EaseNotifier();
    private Context appContext;
    private EMOptions options;
    private volatile EaseUserProfileProvider userProvider;
    private volatile EaseSettingsProvider settingsProvider;
    private int resumedActivities;

    private EaseUI() {
    }

    public static EaseUI getInstance() {
        return INSTANCE;
    }

    /**
     * Initialises the kit for the application of {@code context}. Returns false, doing nothing,
     * when it was already initialised for that application.
     */
    public synchronized boolean init(Context context, EMOptions options) {
        if (context == null) {
            return false;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app == appContext) {
            return false;
        }
        appContext = app;
        this.options = options;
        resumedActivities = 0;
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new ForegroundTracker(app));
        }
        notifier.init(app);
        return true;
    }

    public void setUserProfileProvider(EaseUserProfileProvider provider) {
        this.userProvider = provider;
    }

    public EaseUserProfileProvider getUserProfileProvider() {
        return userProvider;
    }

    public void setSettingsProvider(EaseSettingsProvider provider) {
        this.settingsProvider = provider;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public EaseNotifier getNotifier() {
        return notifier;
    }

    /** True while an activity of the app is resumed (counted from {@link #init} on). */
    public synchronized boolean hasForegroundActivies() {
        return resumedActivities > 0;
    }

    private synchronized void activityResumed(Context app, int delta) {
        if (app == appContext) {
            resumedActivities = Math.max(0, resumedActivities + delta);
        }
    }

    private final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        private final Context app;

        ForegroundTracker(Context app) {
            this.app = app;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activityResumed(app, 1);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            activityResumed(app, -1);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
