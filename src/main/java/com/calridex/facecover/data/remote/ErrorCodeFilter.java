/*
 * Decides whether a server error code may be ignored: isIgnorable returns true only for exact,
 * case-sensitive matches against three ErrorCodes constants, and false for null or any other
 * string.
 */
package com.calridex.facecover.data.remote;

import java.util.ArrayList;
import java.util.List;

public class ErrorCodeFilter {
    // 可忽略的错误码
    private static final List<String> IGNORABLE_CODES = new ArrayList<>();

    static {
        IGNORABLE_CODES.add(ErrorCodes.ACCESS_TOKEN_ERROR);
        IGNORABLE_CODES.add(ErrorCodes.SHIELD_BY_TARGET_ADMIN_ERROR);
        IGNORABLE_CODES.add(ErrorCodes.SYSTEM_VERSION_ERROR);
    }

    public static boolean isIgnorable(String code) {
        return IGNORABLE_CODES.contains(code);
    }
}
