/*
 * Static shortcuts for reading and writing single values in named SharedPreferences files, where
 * keyFile names the file and each call opens it afresh through the Context. Getters return false,
 * 0 or null when a key is absent. Writes go through apply, which updates memory at once and saves
 * to disk in the background, while clearPreferences commits synchronously and reports the outcome.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class PreferenceUtils {
    private PreferenceUtils() {
    }

    public static boolean getBoolean2(Context context, String keyFile, String key) {
        return context.getSharedPreferences(keyFile, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String keyFile, String key, boolean value) {
        SharedPreferences mSettings = context.getSharedPreferences(keyFile,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int getInt2(Context context, String keyFile, String key) {
        // A stored 0 and a missing key read the same, so callers cannot tell them apart.
        return context.getSharedPreferences(keyFile, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void putInt(Context context, String keyFile, String key, int value) {
        SharedPreferences mSettings = context.getSharedPreferences(keyFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static long getLong2(Context context, String keyFile, String key) {
        return context.getSharedPreferences(keyFile, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void putLong(Context context, String keyFile, String key, long value) {
        SharedPreferences mSettings = context.getSharedPreferences(keyFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static String getString2(Context context, String keyFile, String key) {
        SharedPreferences mSettings = context.getSharedPreferences(keyFile, Context.MODE_PRIVATE);

        // Null means no string is stored under the key in this file.
        return mSettings.getString(key, null);
    }

    public static void putString(Context context, String keyFile, String key, String value) {
        SharedPreferences mSettings = context.getSharedPreferences(keyFile,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putStringSet(Context context, String keyFile, String key, Set<String> set) {
        SharedPreferences mSettings = context.getSharedPreferences(keyFile,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        // Replaces any set stored under the key in full.
        editor.putStringSet(key, set);
        editor.apply();
    }

    public static Set<String> getStringSet2(Context context, String keyFile, String key) {
        SharedPreferences mSettings = context.getSharedPreferences(keyFile,
                Context.MODE_PRIVATE);

        return mSettings.getStringSet(key, null);
    }

    public static void putStrings(Context context, String keyFile, Map<String, String> maps) {
        SharedPreferences mSettings = context.getSharedPreferences(keyFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        // All entries go into one editor and one apply, so they are saved together; keys not in
        // the map keep their values.
        for (Map.Entry<String, String> entry : maps.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static boolean clearPreferences(Context context, String keyFile) {
        SharedPreferences mSettings = context.getSharedPreferences(keyFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        // Removes every key in this file, not only those written by this class, and returns
        // whether the write to disk succeeded.
        return editor.clear().commit();
    }
}
