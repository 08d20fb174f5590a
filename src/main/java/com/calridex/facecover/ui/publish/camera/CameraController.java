/*
 * Runs the camera for the capture screen. openCamera opens a camera, startPreview sets JPEG
 * picture and preview sizes through CameraParamsManager and starts a portrait preview on a
 * surface, switchCamera swaps front and back, and releaseCamera tears everything down. takePicture
 * sets the flash and fires the capture. The JPEG callback decodes the shot, mirrors front-camera
 * images, rotates to portrait and hands off to a new thread. That thread crops to a square, turns
 * the image by the tilt recorded at the shutter, stores it in MediaStore and opens
 * PhotoProcessActivity. Calls go open, then startPreview, then takePicture; the previewing flag
 * gates switching and capture.
 */
package com.calridex.facecover.ui.publish.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.calridex.facecover.common.DebugLog;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.DisplayUtils;
import com.calridex.facecover.ui.publish.process.PhotoProcessActivity;

import java.io.IOException;

/**
 * Process-wide singleton that owns the one open Camera. It keeps state between the shutter and the
 * JPEG callback, which passes it on to the background save: cropOffset, activity, and the
 * orientation snapshot.
 */
public class CameraController {

    /**
     * These values are passed straight to Camera.open as ids. cameraId is also compared with
     * CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT, so id 0 is treated as the back camera
     * and id 1 as the front.
     */
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    private static final String TAG = "CameraInterface";

    /**
     * Pixel offset along the longer side of the rotated shot at which cropToSquare starts its
     * square; takePicture sets it for each capture.
     */
    private int cropOffset = 0;

    /**
     * -1 until a camera opens. It matches neither facing constant, so switchCamera takes its
     * default branch and opens the back camera.
     */
    private int cameraId = -1;

    private Camera camera;
    private Camera.Parameters parameters;
    /**
     * True only after startPreview completes without an IOException. It is cleared before a
     * restart, by releaseCamera, and once the JPEG callback has decoded a shot.
     */
    private boolean previewing = false;
    /**
     * Holds the screenProp of the last successful preview; -1 after release.
     */
    private float previewRate = -1f;

    /**
     * Copies of OrientationValues taken in takePicture, so the save uses the tilt from the moment
     * of the shutter rather than a later reading.
     */
    private float roll;
    private float pitch;
    private float azimuth;
    private Activity activity;

    private static CameraController instance;

    private CameraController() {}

    /**
     * Synchronized so concurrent first calls still create a single instance; the instance fields
     * themselves are not guarded.
     */
    public synchronized static CameraController getInstance() {
        if(instance == null){
            instance = new CameraController();
        }
        return instance;
    }

    /**
     * 打开Camera
     */
    public void openCamera(CameraOpenListener listener, int cameraFacing){
        Log.i(TAG, "Camera open....");
        // cameraFacing is used directly as the camera id. If Camera.open throws, the listener is
        // not called and camera and cameraId keep their previous values.
        try {
            camera = Camera.open(cameraFacing);
            cameraId = cameraFacing;

            Log.i(TAG, "Camera open over....");
            listener.onOpened();
        } catch (Exception e) {
        }
    }

    public interface CameraOpenListener {
        void onOpened();
    }

    /**
     * Scans every camera and keeps the last id found for each facing. cameraId is set to the
     * requested facing even when no such camera exists, and null is returned in that case.
     */
    private Camera openCameraByFacing(int cameraFacing) {

        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int backCameraId = -1;
        int frontCameraId = -1;
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
            }
        }

        cameraId = cameraFacing;

        Camera camera = null;
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontCameraId != -1) {
            camera = Camera.open(frontCameraId);
        } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK && backCameraId != -1) {
            camera = Camera.open(backCameraId);
        }
        return camera;
    }

    /**
     * Acts only when a camera is open and previewing; otherwise nothing changes and true is
     * returned. From id 0 it opens id 1 and returns true, and from id 1 it opens id 0 and returns
     * false. If the new open throws, it reopens previousId and reports that camera's facing.
     */
    public boolean switchCamera(SurfaceHolder holder, float screenProp, Handler handler) {
        // stays true unless the switch opened the back camera
        boolean isFacingFront = true;
        // Kept so a failed open can fall back to the camera that was in use.
        int previousId = cameraId;
        if (camera != null && previewing) {
            // The current camera is stopped and released before another is opened. camera is
            // nulled so a throwing open leaves no stale reference.
            camera.stopPreview();
            camera.release();
            camera = null;

            try {
                if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    camera = Camera.open(FACING_FRONT);
                    cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                } else if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera = Camera.open(FACING_BACK);
                    cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                    isFacingFront = false;
                } else {
                    //如果都不是，则默认打开后置
                    camera = Camera.open(FACING_BACK);
                    cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                    isFacingFront = false;
                }
            } catch (Exception e) {
                Log.e(TAG, "Camera switch failed", e);
                cameraId = previousId;
                isFacingFront = previousId == Camera.CameraInfo.CAMERA_FACING_FRONT;
                try {
                    camera = Camera.open(previousId);
                } catch (Exception reopenError) {
                    Log.e(TAG, "Camera reopen failed", reopenError);
                }
            }

            // Cleared so startPreview does not stop the newly opened camera. If no camera could
            // be opened, camera is null and startPreview does nothing.
            previewing = false;

            startPreview(holder, screenProp, handler);
        }

        return isFacingFront;
    }

    public void startPreview(SurfaceHolder holder, float screenProp, Handler handler) {
        Log.i(TAG, "doStartPreview...");
        // When already previewing, the preview is stopped first. Full setup then runs whenever a
        // camera is open.
        if (previewing) {
            camera.stopPreview();
            previewing = false;
        }
        if(camera != null){
            // Parameters are read fresh from the current camera, because after a switch the old
            // object belongs to a different device.
            parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);//设置拍照后存储的图片格式

            //设置PictrueSize
            CameraParamsManager.getInstance().applyPictureParameters(parameters);
            CameraParamsManager.getInstance().applyPreviewParameters(parameters);
            // Explicit picture and preview sizes are chosen after the CameraParamsManager presets
            // are applied, so these sizes are the ones that end up set.
            Camera.Size pictureSize = CameraParamsManager.getInstance()
                    .choosePictureSize(parameters.getSupportedPictureSizes(), screenProp, DisplayUtils.screenWidth, DisplayUtils.screenHeight);

            parameters.setPictureSize(pictureSize.width, pictureSize.height);
            //设置PreviewSize
            Camera.Size previewSize = CameraParamsManager.getInstance()
                    .choosePreviewSize(parameters.getSupportedPreviewSizes(), screenProp, DisplayUtils.screenWidth, DisplayUtils.screenHeight);

            parameters.setPreviewSize(previewSize.width, previewSize.height);
            // arg1 and arg2 carry the preview width and height in the camera's own orientation,
            // before the 90-degree display rotation below; what is left at 0.
            Message message = new Message();
            message.arg1 = previewSize.width;
            message.arg2 = previewSize.height;
            if(handler != null) {
                handler.sendMessage(message);
            }

            // A fixed 90 degrees gives a portrait preview. The JPEG callback applies the same
            // 90-degree rotation to the saved picture.
            camera.setDisplayOrientation(90);

            CameraParamsManager.getInstance().applyAdditionalParameters(parameters);
            // Set after applyAdditionalParameters, so when the device supports continuous-video
            // focus it takes precedence over any focus mode set there.
            if (parameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)){
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            // All changes reach the camera in this one setParameters call, before the surface is
            // attached and the preview starts.
            camera.setParameters(parameters);
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Reached only when setPreviewDisplay and startPreview did not throw.
            previewing = true;
            previewRate = screenProp;

            // Re-read so the logs show the sizes the camera actually accepted.
            parameters = camera.getParameters();
            Log.i(TAG, "最终设置:PreviewSize--With = " + parameters.getPreviewSize().width
                    + "Height = " + parameters.getPreviewSize().height);
            Log.i(TAG, "最终设置:PictureSize--With = " + parameters.getPictureSize().width
                    + "Height = " + parameters.getPictureSize().height);
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                previewing = false;
                previewRate = -1f;
                camera.release();
            } catch (RuntimeException exception) {
                //ignore runtime exception
            }
            // The reference is cleared even when teardown throws, so a later openCamera starts
            // from a null camera.
            camera = null;
        }
    }

    /**
     * cropOffset, activity and the orientation snapshot are stored before the previewing check, so
     * they are overwritten even when no picture is taken. A flashMode outside the three cases
     * leaves the camera's current flash setting unchanged.
     */
    public void takePicture(Activity activity, int flashMode, int cropOffset) {
        this.cropOffset = cropOffset;
        this.activity = activity;
        roll = OrientationValues.roll;
        pitch = OrientationValues.pitch;
        azimuth = OrientationValues.azimuth;
        if(previewing && camera != null) {
            Camera.Parameters parameters = camera.getParameters();

            // 0 = off, 1 = auto, 2 = on
            switch (flashMode) {
                case CameraFragment.FLASH_AUTO:
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                    break;
                case CameraFragment.FLASH_ON:
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                    break;
                case CameraFragment.FLASH_OFF:
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    break;

            }

            try {
                camera.setParameters(parameters);
                // No raw callback is passed, only the shutter and JPEG callbacks.
                camera.takePicture(shutterCallback, null, jpegCallback);
            } catch (RuntimeException exception) {
                //ignore the runtime exception
            }
        }
    }

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            Log.i(TAG, "myShutterCallback:onShutter...");
        }
    };

    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i(TAG, "myRawCallback:onPictureTaken...");
        }
    };

    /**
     * With null data nothing is decoded and the preview keeps running. Otherwise the preview is
     * stopped and previewing cleared even if decoding fails, so a new startPreview is needed
     * before the next shot.
     */
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            Log.i(TAG, "myJpegCallback:onPictureTaken...");
            final Bitmap b;
            if (null != data) {
                b = BitmapFactory.decodeByteArray(data, 0, data.length);
                CameraController.this.camera.stopPreview();
                previewing = false;
            } else {
                b = null;
            }

            if (b != null) {
                // front camera shots are mirrored before being rotated to portrait
                Bitmap mirroredBitmap = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                        BitmapUtils.scaleBitmap(b, -1.0f, 1.0f) : b;
                // Matches the 90-degree display orientation set in startPreview, so the saved
                // image is upright like the preview.
                final Bitmap processed = BitmapUtils.rotateBitmap(mirroredBitmap, 90.0f);
                // Shared fields are copied into finals, so a later takePicture cannot change the
                // values this save uses.
                final int offset = cropOffset;
                final float shotRoll = roll, shotPitch = pitch;
                final Activity target = activity;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveImage(processed, offset, shotRoll, shotPitch, target);
                    }
                }).start();
            }
        }
    };

    /**
     * Runs on the background thread. The order is square crop first, then the tilt rotation, then
     * MediaStore insertion. PhotoProcessActivity opens only when insertImage returns a non-empty
     * URL string.
     */
    private void saveImage(Bitmap b, int cropOffset, float roll, float pitch, Activity activity) {
        Bitmap oriented = b;
        oriented = cropToSquare(oriented, cropOffset);
        if (oriented == null) {
            return;
        }
        float scale = 1.0f;
        if (oriented.getWidth() != DisplayUtils.screenWidth) {
            scale = (float) DisplayUtils.screenWidth / oriented.getWidth();
        }

        oriented = rotateForOrientation(oriented, roll, pitch);
        if (activity!=null && activity.getContentResolver()!=null) {
            String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), oriented, null, null);
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                activity.startActivity(new Intent()
                        .setClass(activity, PhotoProcessActivity.class).putExtra("imageUri", uri));
            }
        }
    }

    /**
     * Rotation is applied only past a threshold of 9. roll is checked before pitch, so roll 12
     * with pitch -20 gives a -90 rotation only. roll 3 with pitch -20 gives 180, and readings
     * between -9 and 9 on both axes leave the bitmap as it is.
     */
    private Bitmap rotateForOrientation(Bitmap source, float roll, float pitch) {
        Bitmap result = source;
        if (roll >= 9) {
            result = BitmapUtils.rotateBitmap(source, -90f);
        } else if (roll <= -9) {
            result = BitmapUtils.rotateBitmap(source, 90f);
        } else if (pitch <= -9) {
            result = BitmapUtils.rotateBitmap(source, 180f);
        }
        return result;
    }

    /**
     * A taller-than-wide image yields a width-by-width square starting at row cropOffset;
     * otherwise a height-by-height square starting at column cropOffset. For a 1080x1920 image,
     * offset 500 takes rows 500 to 1579. Offset 900 gives 900 + 1080 = 1980 > 1920, so the offset
     * is reset to 0.
     */
    private Bitmap cropToSquare(Bitmap source, int cropOffset) {
        if (source == null) {
            return null;
        }
        Bitmap dstBmp;
        if (source.getHeight() > source.getWidth()) {
            if (cropOffset + source.getWidth() > source.getHeight()) {
                cropOffset = 0;
            }
            dstBmp = Bitmap.createBitmap(
                    source,
                    0,
                    cropOffset,
                    source.getWidth(), source.getWidth()
            );

        } else {
            if (cropOffset + source.getHeight() > source.getWidth()) {
                cropOffset = 0;
            }
            dstBmp = Bitmap.createBitmap(
                    source,
                    cropOffset,
                    0,
                    source.getHeight(), source.getHeight()
            );
        }

        DebugLog.debug(TAG, "bitmap.getWidth() = " + source.getWidth() + " bitmap.getHeight() = " + source.getHeight());

        source.recycle();
        return dstBmp;
    }
}
