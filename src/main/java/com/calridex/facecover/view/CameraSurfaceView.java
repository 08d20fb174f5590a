package com.calridex.facecover.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The preview surface of the old generation's camera screens; they open, preview on its holder
 * and stop camera.CameraInterface themselves.
 */
public class CameraSurfaceView extends SurfaceView {

	private final SurfaceHolder holder;

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		holder = getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public SurfaceHolder getSurfaceHolder() {
		return holder;
	}
}
