/*
 * Small formatting helpers for date parts: zero-padding numbers to two digits, and turning a
 * Calendar month constant into its Chinese name.
 */
package com.calridex.facecover.util;

import java.util.Calendar;

public class DataUtils {
    /**
     * Pads only values below 10: 7 gives "07", 12 gives "12", and 123 stays "123".
     */
    public static String formatTwoDigits(int i) {
        return (i < 10) ? ("0" + i) : ("" + i);
    }

    /**
     * Expects Calendar's zero-based month constants, so 0 gives January's name and 11 December's.
     * Any other value returns "".
     */
    public static String getChineseMonthName(int month) {
        switch (month) {
            case Calendar.JANUARY:
                return "一月";
            case Calendar.FEBRUARY:
                return "二月";
            case Calendar.MARCH:
                return "三月";
            case Calendar.APRIL:
                return "四月";
            case Calendar.MAY:
                return "五月";
            case Calendar.JUNE:
                return "六月";
            case Calendar.JULY:
                return "七月";
            case Calendar.AUGUST:
                return "八月";
            case Calendar.SEPTEMBER:
                return "九月";
            case Calendar.OCTOBER:
                return "十月";
            case Calendar.NOVEMBER:
                return "十一月";
            case Calendar.DECEMBER:
                return "十二月";
            default:
                return "";
        }
    }
}
