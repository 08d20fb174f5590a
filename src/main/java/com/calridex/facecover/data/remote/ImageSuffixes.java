/*
 * Builds image suffix strings; for example sizedWebpSuffix(300) returns "-webp300x".
 */
package com.calridex.facecover.data.remote;

public class ImageSuffixes {
    public static String sizedWebpSuffix(int size) {
        return "-webp" + size + "x";
    }

    public static String blurWebpSuffix() {
        return "-webp750x.blur";
    }
}
