/*
 * Routes uncaught exceptions to a crash log screen. install builds the singleton lazily and sets
 * it as the default handler for every thread. uncaughtException then starts CrashLogActivity with
 * the throwable and ends the process.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calridex.facecover.activity.CrashLogActivity;

/**
 * Crash handler which opens CrashLogActivity with the uncaught exception and then kills the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;
    private Context appContext;


    /**
     * Double-checked creation, so only the first caller's context is kept; later contexts are
     * ignored.
     */
    private static CrashHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null)
                    instance = new CrashHandler(context);
            }
        }
        return instance;
    }

    private CrashHandler(Context appContext) {
        // Stores the application context, so an activity passed to install is not retained.
        this.appContext = appContext.getApplicationContext();
    }

    public static void install(Context context) {
        Thread.UncaughtExceptionHandler ueh = getInstance(context);
        Thread.setDefaultUncaughtExceptionHandler(ueh);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {


        Intent i = new Intent(appContext, CrashLogActivity.class);
        // NEW_TASK is needed because the activity is started from a non-activity context.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The throwable travels as a Serializable extra under the key "e".
        bundle.putSerializable("e", exception);
        i.putExtras(bundle);
        appContext.startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
