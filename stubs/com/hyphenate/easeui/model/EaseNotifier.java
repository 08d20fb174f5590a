// Stand-in for the EaseUI 3.x chat UI kit (not served by any registry): simple code-built UI over the in-memory chat SDK stand-in.
package com.hyphenate.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Posts a status-bar notification for a new message, with the texts, icon and launch intent the
 * app's {@link EaseNotificationInfoProvider} gives (defaults where it gives none).
 */
public class EaseNotifier {
    /** Lets the app choose what a new-message notification shows and opens. */
    public interface EaseNotificationInfoProvider {
        /** The ticker text for the message. */
        String getDisplayedText(EMMessage message);

        /** The content text, given how many users sent how many messages so far; null for the default. */
        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        /** The title; null for the app's name. */
        String getTitle(EMMessage message);

        /** The small icon resource; 0 for the app's icon. */
        int getSmallIcon(EMMessage message);

        /** What a tap on the notification opens; null for the app's launch activity. */
        Intent getLaunchIntent(EMMessage message);
    }

    private static final int NOTIFY_ID = 0x1555;
    private static final String CHANNEL_ID = "ease_chat_messages";
    private static final int FLAG_IMMUTABLE = 0x04000000;

    private Context appContext;
    private EaseNotificationInfoProvider infoProvider;
    private final Set<String> fromUsers = new HashSet<String>();
    private int messageCount;

    public EaseNotifier() {
    }

    /** Called by {@link EaseUI#init}: the context notifications are posted with. */
    public synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        fromUsers.clear();
        messageCount = 0;
    }

    public synchronized void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
        this.infoProvider = provider;
    }

    /** Notifies the user of a new message, unless the kit is not initialised or the settings forbid it. */
    @SuppressWarnings("deprecation")
    public synchronized void onNewMsg(EMMessage message) {
        if (appContext == null || message == null) {
            return;
        }
        EaseUI.EaseSettingsProvider settings = EaseUI.getInstance().getSettingsProvider();
        if (settings != null && !settings.isMsgNotifyAllowed(message)) {
            return;
        }
        messageCount++;
        fromUsers.add(String.valueOf(message.getFrom()));

        EaseNotificationInfoProvider provider = infoProvider;
        String ticker = provider != null ? provider.getDisplayedText(message) : null;
        if (ticker == null) {
            ticker = message.getFrom() + ": " + EaseCommonUtils.getMessageDigest(message, appContext);
        }
        String content = provider != null ? provider.getLatestText(message, fromUsers.size(), messageCount) : null;
        if (content == null) {
            content = ticker;
        }
        String title = provider != null ? provider.getTitle(message) : null;
        if (title == null) {
            title = String.valueOf(appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()));
        }
        int icon = provider != null ? provider.getSmallIcon(message) : 0;
        if (icon == 0) {
            icon = appContext.getApplicationInfo().icon;
        }
        if (icon == 0) {
            icon = android.R.drawable.stat_notify_chat;
        }
        Intent launch = provider != null ? provider.getLaunchIntent(message) : null;
        if (launch == null) {
            launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        }

        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "Chat messages", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(appContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(appContext);
            if (settings == null || settings.isMsgSoundAllowed(message)) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        if (launch != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, launch, flags));
        }
        manager.notify(NOTIFY_ID, builder.build());
    }
}
