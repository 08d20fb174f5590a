package com.calridex.facecover.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.chat.domain.User;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's link to the chat SDK (Easemob demo style): starts the SDK, keeps the chat id and
 * password of the last login (in the default shared preferences, keys "username" and "pwd") and
 * the contact list in memory, and logs out.
 */
public class DemoHXSDKHelper {
    private static final String PREF_USERNAME = "username";
    private static final String PREF_PWD = "pwd";

    private Context appContext;
    private String hxId;
    private String password;
    private Map<String, User> contactList;

    /** Starts the chat SDK. Called once, from the first screen. */
    public synchronized void onInit(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        EMChat.getInstance().init(appContext);
    }

    public synchronized String getHXId() {
        if (hxId == null && preferences() != null) {
            hxId = preferences().getString(PREF_USERNAME, null);
        }
        return hxId;
    }

    public synchronized void setHXId(String hxId) {
        this.hxId = hxId;
        save(PREF_USERNAME, hxId);
    }

    public synchronized String getPassword() {
        if (password == null && preferences() != null) {
            password = preferences().getString(PREF_PWD, null);
        }
        return password;
    }

    public synchronized void setPassword(String password) {
        this.password = password;
        save(PREF_PWD, password);
    }

    /** The contacts kept in memory, by chat id; empty until set. */
    public synchronized Map<String, User> getContactList() {
        if (contactList == null) {
            contactList = new HashMap<String, User>();
        }
        return contactList;
    }

    public synchronized void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    /**
     * Logs out of the chat server; forgets the password and the contacts (the chat id stays, for
     * the next login). The callback may be null.
     */
    public void logout(EMCallBack callback) {
        setPassword(null);
        setContactList(null);
        EMChatManager.getInstance().logout(callback);
    }

    private SharedPreferences preferences() {
        Context context = appContext != null ? appContext : CustomApplication.applicationContext;
        return context == null ? null : PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void save(String key, String value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putString(key, value).apply();
        }
    }
}
