/*
 * Reads device model, OS release, app version and current network type as plain strings.
 * buildFeedbackRequest gathers the first three into a feedback request. getAppVersionTag reads the
 * app version through the application singleton, so it needs no context argument. Network and
 * version lookups catch their own exceptions and fall back to "" or a zero version.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calridex.facecover.MyApplication;
import com.calridex.facecover.data.request.FeedBackRequest;

public class DeviceInfoUtils {
    public static final String PLATFORM_ANDROID = "android";
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_MOBILE = "mobile";

    public DeviceInfoUtils() {
    }

    public static FeedBackRequest buildFeedbackRequest(Context context) {
        FeedBackRequest request = new FeedBackRequest();

        // The fields are set in order, so if the version lookup throws, model, platform and OS
        // version are already set and the request is still returned without an app version.
        try {
            request.setPhoneType(getPhoneModel());
            // Same value as PLATFORM_ANDROID.
            request.setPlatform("android");
            request.setPlatformVersion(getOsVersion());
            request.setAppVersion(getAppVersionName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return request;
    }

    public static String getPhoneNumber(Context context) {
        // A null or empty number is returned as "".
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Reading the line number needs the phone-number permission; nothing here catches the
        // SecurityException Android throws without it.
        String number = telephonyManager.getLine1Number();
        if (TextUtils.isEmpty(number)) {
            number = "";
        }

        return number;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    public static String getAppVersionName(Context context) throws Exception {
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 asks for no extra package data; a missing package throws NameNotFoundException
        // to the caller.
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packageInfo.versionName;
    }

    public static int getAppVersionCode(Context context) throws Exception {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        return packageInfo.versionCode;
    }

    public static String getAppVersionTag() {
        String tag = "android:";

        try {
            // For versionCode 37 the tag is "android:37"; any failure gives "android:0".
            tag = tag + getAppVersionCode(MyApplication.getInstance().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
            tag = tag + "0";
        }

        return tag;
    }

    /**
     * Any type other than ConnectivityManager.TYPE_MOBILE and TYPE_WIFI, or no connected network,
     * gives "".
     */
    public static String getNetworkType(Context context) {
        // Also the result when any exception is caught below.
        String networkType = "";

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // The active network must be both available and connected before its type is
                // checked.
                if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        networkType = "mobile";
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkType = "wifi";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return networkType;
    }
}
