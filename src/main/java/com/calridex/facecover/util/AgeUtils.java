package com.calridex.facecover.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Age text for the user lists, from the "yyyy-MM-dd" birthday string the user models hold.
 */
public class AgeUtils {

    /**
     * Returns the age followed by 岁, for example "1990-05-01" gives "26岁" from May 1, 2016; the
     * age is counted as in ZodiacUtils.getAge. A null, empty or unparsable birthday gives
     * "", which the callers treat as no age.
     */
    public static String getAgeText(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        try {
            Date date = format.parse(birthday);
            return ZodiacUtils.getAge(date) + "岁";
        } catch (ParseException e) {
            return "";
        }
    }
}
