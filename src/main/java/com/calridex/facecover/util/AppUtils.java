/*
 * Helpers for locale, permission checks, phone-number and count formatting, and a province and
 * city name lookup. lookupCity parses JSON data files found under BitmapUtils.filePath, so that
 * path must be set before it is called. formatPhone relies on stripNonDigits and yields strings
 * that PhoneValidator.isChinaPhone can test.
 */
package com.calridex.facecover.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {
    /**
     * True when the current configuration locale's language code ends with "zh"; lookupCity uses
     * this to choose which data file to read.
     */
    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language.endsWith("zh");
    }

    public static boolean hasPermission(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        // False when the package manager or the permission name is null; otherwise true only if
        // this package itself holds the permission.
        return (packageManager != null && permission != null)
                && packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static String stripNonDigits(final String input){
        final Pattern pattern = Pattern.compile("[^0-9]");
        final Matcher matcher = pattern.matcher(input);
        return matcher.replaceAll("").trim();
    }

    /**
     * A leading "+86" is removed before stripping so it is not doubled, then "+86" is put back in
     * front of the remaining digits; "+86 123-4567" and "123 4567" both become "+861234567".
     */
    public static String formatPhone(final String phoneNumber) {
        String target = (phoneNumber.startsWith("+86"))? phoneNumber.substring(3) : phoneNumber;
        return "+86" + stripNonDigits(target);
    }

    /**
     * Thresholds are tested largest first and each scaled value is rounded to one decimal: 1234567
     * gives "1.2M", 25000 gives "2.5W" (so "K" only covers 1000 to 9999), 1500 gives "1.5K", and
     * 999 or any negative count is printed as is.
     */
    public static String formatCount(long count) {
        String text;
        if (count / 1000000>=1) {
            text = Math.round(count / 1000000.0 * 10)/10.0 + "M";
        } else if (count / 10000>=1) {
            text = Math.round(count / 10000.0 * 10)/10.0 + "W";
        } else  if (count / 1000>=1) {
            text = Math.round(count / 1000.0 * 10)/10.0 + "K";
        } else {
            text = "" + count;
        }
        return text;
    }

    public static String formatBadge(int badge) {
        // Any value of 99 or more is shown as "99+".
        if (badge >= 99) {
            return "99+";
        } else {
            return ""+badge;
        }
    }

    // returns null when the province or the city is not found
    public static String[] lookupCity(String cnProvinceId, String cityId, Context context) {
        String[] cnProvinceAndCity = new String[2];

        try {
            JSONObject cnCityData      = new JSONObject(FileUtils.readFile(BitmapUtils.filePath + "/data/city"));
            // When the locale is not Chinese the names come from the city-us file instead.
            JSONObject cnCityDataMatch = (isChinese(context))? cnCityData : new JSONObject(FileUtils.readFile(BitmapUtils.filePath + "/data/city-us"));
            // The data is expected as an object with a "provinces" array; each province has "id",
            // "name" and a "citys" array of objects whose keys are city ids and whose values are
            // city names.
            JSONArray provinces        = cnCityDataMatch.getJSONArray("provinces");
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                if (province.getString("id").equals(cnProvinceId)) {
                    cnProvinceAndCity[0] = province.getString("name");
                    JSONArray citys = province.getJSONArray("citys");
                    for (int j = 0; j < citys.length(); j++) {
                        JSONObject cityIdObj = citys.getJSONObject(j);
                        Iterator<?> iter = cityIdObj.keys();
                        while (iter.hasNext()) {
                            String key = (String) iter.next();
                            // The first matching city key ends the search; if a province matches
                            // but holds no such city, the scan goes on through the remaining
                            // provinces before giving null.
                            if (key.equals(cityId)) {
                                cnProvinceAndCity[1] = cityIdObj.getString(cityId);
                                return cnProvinceAndCity;
                            }
                        }
                    }

                }
            }
            cnProvinceAndCity = null;
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed data or a missing field makes the whole lookup return null.
            return null;
        }

        return cnProvinceAndCity;
    }
}
