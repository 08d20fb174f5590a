/*
 * Builds a query-string fragment that describes the device and app, for appending to request URLs.
 * buildUrlParams gathers the device model, the manifest channel entry, a fixed source tag, the SDK
 * level, the app version name and the network type from the static getters below. It URL-encodes
 * the free-text values. getChannel and getVersionName may throw, so their failures reach
 * buildUrlParams' catch, while getNetworkType swallows its own.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class AppUtil {
    public static final String SOURCE_ANDROID = "Android";

    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_UNKNOWN = "";

    /**
     * Every parameter starts with "&", so the result is meant to follow an existing query. If a
     * getter throws mid-chain, the catch returns whatever was already appended: a failing channel
     * lookup yields only "&_platform=<model>&_channel=".
     */
    public static String buildUrlParams(Context context) {
        StringBuffer sb = new StringBuffer();
        try {
            // Source, SDK level and network type go in unencoded because they are fixed tokens or
            // digits.
            sb.append("&_platform=").append(Uri.encode(getDeviceModel()))
                    .append("&_channel=").append(Uri.encode(getChannel(context)))
                    .append("&_source=").append(SOURCE_ANDROID)
                    .append("&_source_ver=").append(getSdkVersion())
                    .append("&_version=").append(Uri.encode(getVersionName(context)))
                    .append("&_net=").append(getNetworkType(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getChannel(Context context) throws Exception {
        ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        // Reads the "UMENG_CHANNEL" entry of the application's manifest meta-data. A missing
        // bundle, a missing key or an empty value all give "".
        String msg = appInfo.metaData == null ? null : appInfo.metaData.getString("UMENG_CHANNEL");
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getVersionName(Context context) throws Exception {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
        String version = info.versionName;
        return version;
    }

    /**
     * Returns "" unless the active network is both available and connected and its type is mobile
     * or wifi; any other connection type also stays "". Any exception is discarded and likewise
     * yields "".
     */
    public static String getNetworkType(Context context) {
        String netType = AppUtil.NETWORK_UNKNOWN;
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        netType = AppUtil.NETWORK_MOBILE;
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        netType = AppUtil.NETWORK_WIFI;
                    }
                }
            }
        } catch (Exception e) {
        }

        return netType;
    }
}
