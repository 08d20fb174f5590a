package com.calridex.facecover.util;

import android.content.res.Resources;

import com.calridex.facecover.config.AppConstants;

/**
 * Settings of the old generation: the server address, the app's data folder, the names of its
 * SharedPreferences files and the screen size.
 */
public class Constants {

    /**
     * The API server. It is the same server as the primary app's, so it comes from the same setting
     * (AppConstants.API_BASE_URL: the system property facecover.api.url). It ends in '/', since
     * callers append paths such as "signIn" or "user/" directly.
     */
    public static final String DEFAULT_URL = withTrailingSlash(AppConstants.API_BASE_URL);

    /**
     * The data folder, files/FaceCover/materal/ of the app, ending in '/': materials copied from
     * the assets (one folder per category), the city list (data/city), shop packs
     * (title_packId/), emoticons (Emoticon/) and images saved for upload (square/). MainActivity
     * sets it at start; the primary app keeps the same folder in BitmapUtils.filePath, which is
     * the value until then.
     */
    public static String IMAGE_CREATEPATH = defaultDataFolder();

    /** SharedPreferences of the signed-in user: uid, uToken, uName, name, mail, password. */
    public static final String XML_NAME_USER = "xml_user";
    /** SharedPreferences of the WeChat sign-in: openid, type. */
    public static final String XML_NAME_WX_USER = "xml_wx_user";
    /** SharedPreferences of the cover shop: face ids per pack, update times, new_packs_count. */
    public static final String XML_NAME_SHOP = "xml_shop";
    /** SharedPreferences of the app itself: the version last started. */
    public static final String XML_MANE_SYSTEM = "xml_system";
    /** SharedPreferences of the profile hints (PersonalDescription). */
    public static final String PREFS_NAME = "xml_prefs";
    /** SharedPreferences of the search history. */
    public static final String PREFERENCE_NAME = "xml_search";
    /** SharedPreferences of the photo detail settings (barrage_status). */
    public static final String SETTINGS_PREF = "xml_settings";
    /** SharedPreferences of the one-time tips (photo_detail_slide). */
    public static final String IS_SHOW_TIPS_1 = "xml_tips";
    /** SharedPreferences of the categories still marked new (facecover_new_icon). */
    public static final String NEW_ICON_PREFS = "xml_new_icon";

    /** The Qiniu bucket uploads go to by default, the one of the statuses. */
    public static final String BASE_BUCKET = "hl-fc-status";

    /** Put before the text of an invitation sent by SMS. */
    public static final String inviteSmsPrefix = "[FaceCover]";

    /** The screen size in pixels; MainActivity sets it at start from Tools.screenWH. */
    public static int WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int HEIGHT = Resources.getSystem().getDisplayMetrics().heightPixels;

    private static String withTrailingSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The data folder before MainActivity sets it: the one the primary app's LauncherActivity has
     * set in BitmapUtils.filePath (null before either launcher has run).
     */
    private static String defaultDataFolder() {
        return BitmapUtils.filePath;
    }
}
