/*
 * Singleton wrapper over three private SharedPreferences files: "system", the shop file and the
 * user file, all opened once in the private constructor. System settings (auth and AES keys, time
 * difference, launch ad, language, barrage and dialog switches) go in the first file. The common
 * pack update time goes in the second, and the access token, open type, open id and search history
 * go in the third. Every setter writes with apply(), so the in-memory value changes at once and
 * the disk write happens later in the background. Each getter falls back to a fixed default when
 * its key is absent.
 */
package com.calridex.facecover.data.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

public final class AppPreferences {

    public static final String PREFS_SYSTEM = "system";
    public static final String KEY_AUTH_KEY = "authKey";
    public static final String KEY_AES_KEY = "aesKey";
    public static final String KEY_TIME_DIFF = "timeDiff";
    public static final String KEY_SHOW_LAUNCH_AD = "isShowLaunchAd";
    public static final String KEY_LAUNCH_AD_IMAGE_URL = "LaunchAdImageUrl";
    public static final String KEY_LAUNCH_AD_URL = "LaunchAdUrl";
    public static final String KEY_LANG = "lang";
    public static final String KEY_SHOW_BARRAGE = "isShowBarrage";
    public static final String KEY_SHOW_UNCOVER_MSG_DIALOG = "isShowUncoverMsgDialog";
    /**
     * This static is read only in the constructor, together with userPrefsName, so changing either
     * one after the first getInstance call does not reopen the files.
     */
    public static String shopPrefsName = "shop";
    public static final String KEY_COMMON_PACK_UPDATE_TIME = "common_pack_update_time";

    //user
    public static String userPrefsName = "user";
    public static final String KEY_USER_ACCESS_TOKEN = "user_access_token";
    public static final String KEY_OPEN_TYPE = "open_type";
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_SEARCH_HISTORY = "search_history";

    private final SharedPreferences systemPrefs;
    private static AppPreferences instance;
    private final SharedPreferences shopPrefs;
    private final SharedPreferences userPrefs;

    /**
     * MODE_PRIVATE limits the three files to this app; the context is used only here and is not
     * kept.
     */
    private AppPreferences(Context context) {
        this.systemPrefs = context.getSharedPreferences(PREFS_SYSTEM, Context.MODE_PRIVATE);
        this.shopPrefs = context.getSharedPreferences(shopPrefsName, Context.MODE_PRIVATE);
        this.userPrefs = context.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked lock: the outer test skips locking once the instance exists, and the inner
     * test stops two threads that both saw null from each building one. Only the first caller's
     * context is used, and later contexts are ignored.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (AppPreferences.class) {

                if (instance == null) {
                    instance = new AppPreferences(context);
                }
            }
        }
        return instance;
    }

    /**
     * Empties all three files, each with its own apply(), so the three clears are not one atomic
     * step.
     */
    public void clearAll() {
        clearSystem();
        clearShop();
        clearUser();
    }

    public void clearSystem() {
        systemPrefs.edit().clear().apply();
    }

    public void clearShop() {
        shopPrefs.edit().clear().apply();
    }

    /**
     * Clears the whole user file at once: access token, open type, open id and search history.
     */
    public void clearUser() {
        userPrefs.edit().clear().apply();
    }

    public void setCommonPackUpdateTime(String commonPackUpdateTime) {
        shopPrefs.edit().putString(KEY_COMMON_PACK_UPDATE_TIME, commonPackUpdateTime).apply();
    }

    @Nullable
    public String getShopName() {
        return shopPrefs.getString(shopPrefsName, null);
    }

    public void setShowLaunchAd(boolean isShowLaunchAd) {
        systemPrefs.edit().putBoolean(KEY_SHOW_LAUNCH_AD, isShowLaunchAd).apply();
    }

    public boolean isShowLaunchAd() {
        // The launch ad stays off until it is explicitly enabled.
        return systemPrefs.getBoolean(KEY_SHOW_LAUNCH_AD, false);
    }

    public void setLaunchAdImageUrl(String launchAdImageUrl) {
        systemPrefs.edit().putString(KEY_LAUNCH_AD_IMAGE_URL, launchAdImageUrl).apply();
    }

    @Nullable
    public String getLaunchAdImageUrl() {
        return systemPrefs.getString(KEY_LAUNCH_AD_IMAGE_URL, null);
    }

    public void setLaunchAdUrl(String launchAdUrl) {
        systemPrefs.edit().putString(KEY_LAUNCH_AD_URL, launchAdUrl).apply();
    }

    @Nullable
    public String getLaunchAdUrl() {
        return systemPrefs.getString(KEY_LAUNCH_AD_URL, null);
    }


    public void setLang(String lang) {
        systemPrefs.edit().putString(KEY_LANG, lang).apply();
    }

    @Nullable
    public String getLang() {
        return systemPrefs.getString(KEY_LANG, null);
    }

    @Nullable
    public String getAuthKey() {
        // Falls back to an empty string rather than null when no key is stored, and so does
        // getAesKey.
        return systemPrefs.getString(KEY_AUTH_KEY, "");
    }

    public void setAuthKey(String authKey) {
        systemPrefs.edit().putString(KEY_AUTH_KEY, authKey).apply();
    }

    @Nullable
    public String getAesKey() {
        return systemPrefs.getString(KEY_AES_KEY, "");
    }

    public void setAesKey(String aesKey) {
        systemPrefs.edit().putString(KEY_AES_KEY, aesKey).apply();
    }

    @Nullable
    public long getTimeDiff() {
        // Returns 0 when no time difference has been stored yet.
        return systemPrefs.getLong(KEY_TIME_DIFF, 0);
    }

    public void setTimeDiff(long timeDiff) {
        systemPrefs.edit().putLong(KEY_TIME_DIFF, timeDiff).apply();
    }

    public boolean isShowBarrage() {
        // The barrage shows by default until it is set to false.
        return systemPrefs.getBoolean(KEY_SHOW_BARRAGE, true);
    }

    public void setShowBarrage(boolean showBarrage) {
        systemPrefs.edit().putBoolean(KEY_SHOW_BARRAGE, showBarrage).apply();
    }

    public boolean isShowUncoverMsgDialog() {
        // Like the barrage, the uncover message dialog defaults to on.
        return systemPrefs.getBoolean(KEY_SHOW_UNCOVER_MSG_DIALOG, true);
    }

    public void setShowUncoverMsgDialog(boolean showUncoverMsgDialog) {
        systemPrefs.edit().putBoolean(KEY_SHOW_UNCOVER_MSG_DIALOG, showUncoverMsgDialog).apply();
    }

    public void setUserAccessToken(String accessToken) {
        userPrefs.edit().putString(KEY_USER_ACCESS_TOKEN, accessToken).apply();
    }

    @Nullable
    public String getUserAccessToken() {
        // Unlike the open type and open id getters, this one falls back to an empty string rather
        // than null.
        return userPrefs.getString(KEY_USER_ACCESS_TOKEN, "");
    }

    public void setOpenType(String openType) {
        userPrefs.edit().putString(KEY_OPEN_TYPE, openType).apply();
    }

    @Nullable
    public String getOpenType() {
        return userPrefs.getString(KEY_OPEN_TYPE, null);
    }

    public void setOpenId(String openId) {
        userPrefs.edit().putString(KEY_OPEN_ID, openId).apply();
    }

    @Nullable
    public String getOpenId() {
        return userPrefs.getString(KEY_OPEN_ID, null);
    }

    /**
     * The whole history is kept as one string; any splitting or joining happens in the caller.
     */
    public void setSearchHistory(String history) {
        userPrefs.edit().putString(KEY_SEARCH_HISTORY, history).apply();
    }

    @Nullable
    public String getSearchHistory() {
        return userPrefs.getString(KEY_SEARCH_HISTORY, null);
    }
}
