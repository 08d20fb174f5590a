/*
 * Runs a callback only the first time a given key is seen, remembering used keys as booleans in
 * the private "once" preferences file.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.StringRes;

public class OnceRunner {
    SharedPreferences preferences;
    Context context;

    public OnceRunner(Context context) {
        this.preferences = context.getSharedPreferences("once", Context.MODE_PRIVATE);
        this.context = context;
    }

    public void runOnce(String onceKey, Callback callback) {
        // The flag is written only after the callback returns, so a callback that throws will run
        // again next time.
        if (!preferences.getBoolean(onceKey, false)) {
            callback.run();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(onceKey, true);
            editor.apply();
        }
    }

    public void runOnce(@StringRes int keyId, Callback callback) {
        runOnce(context.getString(keyId), callback);
    }

    public interface Callback {
        void run();
    }
}
