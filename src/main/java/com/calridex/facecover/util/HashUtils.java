/*
 * Hashes a string with MD5, SHA-1 or any named MessageDigest algorithm and returns the digest as
 * lowercase hex. Each hash method returns "" when the algorithm is not available.
 */
package com.calridex.facecover.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public HashUtils() {
    }

    public static String md5(String text) {
        String result = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so hashes of non-ASCII text follow that
            // charset.
            digest.update(text.getBytes());
            result = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String sha1(String text) {
        String result = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(text.getBytes());
            result = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The name goes straight to MessageDigest.getInstance, for example "SHA-256"; an unknown name
     * gives "".
     */
    public static String digest(String algorithm, String text) {
        String result = "";

        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.update(text.getBytes());
            result = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);

        for(int i = 0; i < bytes.length; ++i) {
            // Each byte becomes two characters, high nibble first: 0x3c gives "3c". The mask keeps
            // a negative byte from sign-extending, so -1 gives "ff".
            builder.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            builder.append(HEX_DIGITS[bytes[i] & 15]);
        }

        return builder.toString();
    }
}
