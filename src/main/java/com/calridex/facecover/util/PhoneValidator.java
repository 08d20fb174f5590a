/*
 * Accepts only "+861" followed by exactly ten digits, the form formatPhone gives for an
 * eleven-digit number starting with 1.
 */
package com.calridex.facecover.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {
    public static boolean isChinaPhone(String phoneNumber) {
        String regexChinaPhone = "^\\+861\\d{10}$";
        Pattern pattern = Pattern.compile(regexChinaPhone);
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }
}
