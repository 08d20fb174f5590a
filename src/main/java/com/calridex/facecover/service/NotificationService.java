package com.calridex.facecover.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The old generation's unread-notification poll (started by LauncherActivity and
 * Tools.startServer): while a user is signed in, it asks the server for the notification counts
 * every 10 seconds, keeps them in Tools.notificationCountEntity and broadcasts the total as
 * "notification_totle_count" under the action LauncherActivity listens to. Started only; it
 * cannot be bound.
 */
public class NotificationService extends Service {

    private static final String ACTION_UPDATE = "com.facecover.notification.update";
    private static final long INTERVAL_SECONDS = 10;

    private ScheduledExecutorService poller;

    @Override
    public void onCreate() {
        super.onCreate();
        Tools.serviceIsStart = true;
        poller = Executors.newSingleThreadScheduledExecutor();
        poller.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                poll();
            }
        }, 0, INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private void poll() {
        if (Tools.isNull(Tools.userEntity.getId())) {
            return;
        }
        int total = ParseJson.getNotificationCount(Tools.notificationCountEntity).getTotal();
        sendBroadcast(new Intent(ACTION_UPDATE).putExtra("notification_totle_count", total));
    }

    @Override
    public void onDestroy() {
        poller.shutdownNow();
        Tools.serviceIsStart = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
