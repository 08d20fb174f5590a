package com.calridex.facecover.util;

import android.hardware.Camera;

import java.util.List;

/** Picks the camera's picture and preview sizes for the screen, and logs what the camera supports. */
public class CamParaUtil {
	private static final String TAG = "CamParaUtil";
	private static CamParaUtil instance;

	public static CamParaUtil getInstance() {
		if (instance == null) {
			instance = new CamParaUtil();
		}
		return instance;
	}

	/**
	 * The size whose width/height ratio is nearest to rate, among those at least minWidth wide, or
	 * the largest one when none is; sizes are landscape, so the screen's height is passed as width.
	 */
	public Camera.Size getPropPictureSize(List<Camera.Size> sizes, float rate, int minWidth, int minHeight) {
		return pick(sizes, rate, minWidth);
	}

	public Camera.Size getPropPreviewSize(List<Camera.Size> sizes, float rate, int minWidth, int minHeight) {
		return pick(sizes, rate, minWidth);
	}

	private static Camera.Size pick(List<Camera.Size> sizes, float rate, int minWidth) {
		Camera.Size best = null, largest = null;
		for (Camera.Size s : sizes) {
			if (largest == null || s.width > largest.width) largest = s;
			if (s.width < minWidth) continue;
			if (best == null || Math.abs((float) s.width / s.height - rate) < Math.abs((float) best.width / best.height - rate)) {
				best = s;
			}
		}
		return best != null ? best : largest;
	}

	public void printSupportPictureSize(Camera.Parameters params) {
		for (Camera.Size s : params.getSupportedPictureSizes()) HlLog.i(TAG, "picture size " + s.width + "x" + s.height);
	}

	public void printSupportPreviewSize(Camera.Parameters params) {
		for (Camera.Size s : params.getSupportedPreviewSizes()) HlLog.i(TAG, "preview size " + s.width + "x" + s.height);
	}

	public void printSupportFocusMode(Camera.Parameters params) {
		for (String mode : params.getSupportedFocusModes()) HlLog.i(TAG, "focus mode " + mode);
	}
}
