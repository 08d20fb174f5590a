package com.calridex.facecover.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.calridex.facecover.data.DataManager;

import e.a.b.a_2;
import e.d.o;
import e.d_2;
import e.i.c_2;
import e.j_2;
import e.k_2;

import java.util.concurrent.TimeUnit;

/**
 * Started-only service: onBind returns null, so it cannot be bound.
 */
public class NotificationService extends Service {

    private static final String TAG = "NotificationService";
    private k_2 subscription;
    /**
     * One Intent is reused for every broadcast. Each putExtra replaces the previous count under
     * the same key, so listeners only ever see the latest value.
     */
    private Intent updateIntent = new Intent("com.calridex.facecover.notification.update");

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        subscription = d_2.a(10L, TimeUnit.SECONDS, c_2.e())
                .p(new o<Long, d_2<Integer>>() {
                    @Override
                    public d_2<Integer> call(Long aLong) {
                        return DataManager.getInstance(getApplicationContext()).getNotificationCount2();
                    }
                })
                .a(a_2.a())
                .b(new j_2<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, e.getMessage(), e);
                    }

                    @Override
                    public void onNext(Integer integer) {
                        sendCount(integer);
                    }

                    public void sendCount(Integer entity) {
                        // Receivers must read the count under "notification_total_count" on
                        // broadcasts with the action set on updateIntent.
                        updateIntent.putExtra("notification_total_count", entity);
                        sendBroadcast(updateIntent);
                    }

                });

        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onStartCommand never ran.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

}
