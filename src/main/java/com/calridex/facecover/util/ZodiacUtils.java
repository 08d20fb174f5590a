/*
 * Date helpers for profiles and lists: a zodiac sign name from a date or a month and day, an age
 * in whole years from a birthday, and a relative "time ago" text. The sign lookup compares the day
 * with a fixed cutoff per zero-based month. The time text picks minutes, hours or days from string
 * resources and switches to a month-day date after six days.
 */
package com.calridex.facecover.util;

import android.content.Context;

import com.calridex.facecover.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ZodiacUtils {
    public static final String[] SIGN_NAMES = new String[]{"水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};
    /**
     * Index is the zero-based month, value the first day of that month's later sign; these match
     * the cutoffs in getZodiacSignByMonthDay.
     */
    public static final int[] SIGN_CUTOFF_DAYS = new int[]{20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};

    public ZodiacUtils() {
    }

    public static String getZodiacSign(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // MONTH is zero-based.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return getZodiacSignByMonthDay(month, day);
    }

    // month is zero-based, as in Calendar.MONTH
    public static String getZodiacSignByMonthDay(int month, int day) {
        String sign = "";
        // A day outside 1 to 31 or a month outside 0 to 11 gives "". For month 0, day 19 gives the
        // earlier sign and day 20 the later one.
        if (day <= 31 && day >= 1) {
            switch(month) {
                case 0:
                    sign = day < 20 ? "摩羯座" : "水瓶座";
                    break;
                case 1:
                    sign = day < 19 ? "水瓶座" : "双鱼座";
                    break;
                case 2:
                    sign = day < 21 ? "双鱼座" : "白羊座";
                    break;
                case 3:
                    sign = day < 21 ? "白羊座" : "金牛座";
                    break;
                case 4:
                    sign = day < 21 ? "金牛座" : "双子座";
                    break;
                case 5:
                    sign = day < 22 ? "双子座" : "巨蟹座";
                    break;
                case 6:
                    sign = day < 23 ? "巨蟹座" : "狮子座";
                    break;
                case 7:
                    sign = day < 23 ? "狮子座" : "处女座";
                    break;
                case 8:
                    sign = day < 23 ? "处女座" : "天秤座";
                    break;
                case 9:
                    sign = day < 23 ? "天秤座" : "天蝎座";
                    break;
                case 10:
                    sign = day < 22 ? "天蝎座" : "射手座";
                    break;
                case 11:
                    sign = day < 22 ? "射手座" : "摩羯座";
            }
        } else {
            sign = "";
        }

        return sign;
    }

    /**
     * The years are subtracted, less one while this year's birthday is still ahead.
     */
    public static int getAge(Date birthday) {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Month and day are packed as month*100+day: March 5 is 2*100+5 = 205. A birthday of June
        // 10 packs to 510, which is greater, so one year is taken off.
        int currentDay = calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(birthday);
        int age = currentYear - calendar.get(Calendar.YEAR);
        return calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH) > currentDay ? age - 1 : age;
    }

    public static String getTimeAgoText(long time, Context context) {
        // A time in the future makes this negative, which falls into the first branch.
        long seconds = (System.currentTimeMillis() - time) / 1000L;
        String[] texts = context.getResources().getStringArray(R.array.time);
        if (seconds <= 60L) {
            // Up to 60 seconds gives the first string of the time array resource.
            return texts[0];
        } else if (seconds <= 3600L) {
            long minutes = seconds / 60L;
            // Integer division: 150 seconds gives 2, which replaces "#" in the resource text.
            return context.getString(R.string.minutes_ago).replace("#", minutes + "");
        } else if (seconds <= 86400L) {
            long hours = seconds / 3600L;
            return context.getString(R.string.hour_ago).replace("#", hours + "");
        } else if (seconds <= 518400L) {
            long days = seconds / 86400L;
            return context.getString(R.string.day_ago).replace("#", days + "");
        } else {
            return formatShortDate(time);
        }
    }

    private static String formatShortDate(long time) {
        Date date = new Date(time);
        // A new formatter for each call, using the default locale.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
        return format.format(date);
    }
}
