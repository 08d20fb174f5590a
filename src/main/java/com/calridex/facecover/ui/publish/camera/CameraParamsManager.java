package com.calridex.facecover.ui.publish.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.util.List;

/**
 * Camera settings of the in-app camera: JPEG quality, preview format, white balance and
 * anti-banding, and the picture and preview sizes that match the screen's shape.
 */
public class CameraParamsManager {

    private static final CameraParamsManager INSTANCE = new CameraParamsManager();

    private static final float RATIO_TOLERANCE = 0.05f;
    private static final int JPEG_QUALITY = 90;

    private CameraParamsManager() {
    }

    public static CameraParamsManager getInstance() {
        return INSTANCE;
    }

    public void applyPictureParameters(Camera.Parameters parameters) {
        parameters.setJpegQuality(JPEG_QUALITY);
    }

    public void applyPreviewParameters(Camera.Parameters parameters) {
        List<Integer> formats = parameters.getSupportedPreviewFormats();
        if (formats != null && formats.contains(ImageFormat.NV21)) {
            parameters.setPreviewFormat(ImageFormat.NV21);
        }
    }

    public void applyAdditionalParameters(Camera.Parameters parameters) {
        List<String> whiteBalances = parameters.getSupportedWhiteBalance();
        if (whiteBalances != null && whiteBalances.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        List<String> antibandings = parameters.getSupportedAntibanding();
        if (antibandings != null && antibandings.contains(Camera.Parameters.ANTIBANDING_AUTO)) {
            parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
        }
    }

    public Camera.Size choosePictureSize(List<Camera.Size> sizes, float screenProp, int screenWidth, int screenHeight) {
        return chooseSize(sizes, screenProp, screenWidth, screenHeight);
    }

    public Camera.Size choosePreviewSize(List<Camera.Size> sizes, float screenProp, int screenWidth, int screenHeight) {
        return chooseSize(sizes, screenProp, screenWidth, screenHeight);
    }

    /**
     * The smallest size of the screen's shape (screenProp when that is a plausible long/short ratio,
     * else the screen's own, else 16:9) whose long side covers the screen's; else the largest of
     * that shape; else the size of the closest shape.
     */
    private static Camera.Size chooseSize(List<Camera.Size> sizes, float screenProp, int screenWidth, int screenHeight) {
        int screenLong = Math.max(screenWidth, screenHeight);
        int screenShort = Math.min(screenWidth, screenHeight);
        float ratio;
        if (screenProp >= 1f && screenProp <= 3f) {
            ratio = screenProp;
        } else {
            ratio = screenShort > 0 ? (float) screenLong / screenShort : 16f / 9f;
        }

        Camera.Size covering = null;
        Camera.Size largest = null;
        Camera.Size closest = null;
        float closestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = Math.abs(longSide(size) / (float) shortSide(size) - ratio);
            if (diff < closestDiff) {
                closest = size;
                closestDiff = diff;
            }
            if (diff > RATIO_TOLERANCE) {
                continue;
            }
            if (longSide(size) >= screenLong && (covering == null || longSide(size) < longSide(covering))) {
                covering = size;
            }
            if (largest == null || longSide(size) > longSide(largest)) {
                largest = size;
            }
        }
        return covering != null ? covering : largest != null ? largest : closest;
    }

    private static int longSide(Camera.Size size) {
        return Math.max(size.width, size.height);
    }

    private static int shortSide(Camera.Size size) {
        return Math.min(size.width, size.height);
    }
}
