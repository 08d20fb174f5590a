package com.calridex.facecover.ui.publish.preview;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the recording size for a preview area.
 */
public class VideoSizeSelector {

    private static final double ASPECT_TOLERANCE = 0.1;

    /**
     * Returns the video size, also offered as a preview size, whose shape is within 0.1 of the
     * area's and whose short side is closest to the area's; without such a size, the video size
     * with the closest short side. Camera sizes are landscape, so the area is compared long side to
     * long side whichever way w and h are given. Without video sizes, the preview sizes are used.
     */
    public static Camera.Size getOptimalSize(List<Camera.Size> videoSizes, List<Camera.Size> previewSizes,
                                             int w, int h) {
        List<Camera.Size> sizes = videoSizes != null ? videoSizes : previewSizes;
        double targetRatio = (double) Math.max(w, h) / Math.min(w, h);
        int targetShortSide = Math.min(w, h);

        Camera.Size optimal = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double ratio = (double) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE || !previewSizes.contains(size)) {
                continue;
            }
            int diff = Math.abs(Math.min(size.width, size.height) - targetShortSide);
            if (diff < minDiff) {
                optimal = size;
                minDiff = diff;
            }
        }
        if (optimal == null) {
            for (Camera.Size size : sizes) {
                int diff = Math.abs(Math.min(size.width, size.height) - targetShortSide);
                if (diff < minDiff) {
                    optimal = size;
                    minDiff = diff;
                }
            }
        }
        return optimal;
    }
}
