/*
 * Runs as a started Android service that polls the notification count every ten seconds and
 * rebroadcasts each result. onStartCommand builds an RxJava chain: an interval on the io scheduler
 * triggers one count request per tick, and a failed request yields nothing. Results then move to
 * the main thread, where each one is sent as a broadcast carrying the count as an extra. The
 * subscription field is the shared state: each start replaces it and onDestroy ends it.
 */
package com.calridex.facecover.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.calridex.facecover.data.DataManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;

import java.util.concurrent.TimeUnit;

public class NotificationService extends Service {

    private static final String TAG = "NotificationService";
    private Subscription subscription;
    /**
     * One Intent is reused for every broadcast; each tick overwrites its count extra before
     * sending.
     */
    private Intent updateIntent = new Intent("com.calridex.facecover.notification.update");

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start replaces the polling rather than adding to it.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // interval emits its first tick after 10 seconds, not at once, and then every 10 seconds.
        subscription = Observable.interval(10L, TimeUnit.SECONDS, Schedulers.io())
                .flatMap(new Func1<Long, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Long aLong) {
                        // A failed request skips this tick and the polling goes on.
                        return DataManager.getInstance(getApplicationContext()).getNotificationCount2()
                                .onErrorResumeNext(Observable.<Integer>empty());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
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

                    public void sendCount(Integer count) {
                        updateIntent.putExtra("notification_total_count", count);
                        sendBroadcast(updateIntent);
                    }

                });

        // Returns the base Service result, so the platform's default restart behaviour applies.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only through start calls.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this unsubscribe, the interval would keep polling after the service is
        // destroyed.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

}
