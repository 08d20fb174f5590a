/*
 * A layout-declared preview surface that logs its lifecycle callbacks and releases the shared
 * camera through CameraController when the surface is destroyed.
 */
package com.calridex.facecover.ui.publish.camera;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraSurfaceView";
    Context context;
    SurfaceHolder holder;
    CameraController cameraController;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.holder = getHolder();
        //surfaceview不维护一个缓冲区，等待屏幕渲染引擎将内容显示到屏幕上，而是直接将数据刷新到屏幕上
        holder.setFormat(PixelFormat.TRANSPARENT);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        //初始化完成后加入到回调中，方便图像改变时在这里通知改变
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated...");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i(TAG, "surfaceChanged...");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed...");
        // The camera is released here as well as in the fragment's onPause, so it is not left open
        // on a destroyed surface.
        CameraController.getInstance().releaseCamera();
    }

    /**
     * Returns the holder captured in the constructor, the one this view registered its callback
     * on.
     */
    public SurfaceHolder getSurfaceHolder ()
    {
        return holder;
    }

}
