/*
 * A process-wide singleton that wraps the android.hardware.Camera API; mCamera and isPreviewing
 * tie its calls together. doOpenCamera opens a camera. doStartPreview then picks picture and
 * preview sizes through CamParaUtil and starts the preview on a SurfaceHolder. changeCamera swaps
 * between front and back, doTakePicture shoots, and doStopCamera releases the camera.
 * doTakePicture acts only while a preview is running. The JPEG callback decodes the shot, mirrors
 * front-camera images and rotates them 90 degrees; a worker thread then crops the top square,
 * rotates it by the tilt read from Tools at shutter time, saves it to the media store and starts a
 * confirm activity.
 */
package com.calridex.facecover.camera;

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
import android.util.Log;
import android.view.SurfaceHolder;

import com.calridex.facecover.activity.ConfirmActivity;
import com.calridex.facecover.activity.HeadEditConfirmActivity;
import com.calridex.facecover.util.CamParaUtil;
import com.calridex.facecover.util.ImageUtil;
import com.calridex.facecover.util.Tools;

import java.io.IOException;
import java.util.List;

/**
 * Camera操作类
 */
public class CameraInterface {

	private static final String TAG = "CameraInterface";

	/**
	 * These equal Camera.CameraInfo.CAMERA_FACING_FRONT (1) and CAMERA_FACING_BACK (0).
	 */
	public static final int FRONT = 1;// 前置摄像头标记
	public static final int BACK = 0;// 后置摄像头标记

	private Camera mCamera;
	private Camera.Parameters mParams;// 相机参数对象
	private boolean isPreviewing = false;

	/**
	 * Holds the rate of the running preview and is reset to -1 by doStopCamera.
	 */
	private float mPreviwRate = -1f;

	/**
	 * Stays -1 until a camera is opened; changeCamera toggles between 0 and 1 only.
	 */
	private int currentCameraType = -1;// 当前打开的摄像头标记

	private static CameraInterface mCameraInterface;
	private Activity activity;
	/**
	 * Tilt values copied from Tools in doTakePicture and handed to the save thread; z is stored
	 * but not passed on.
	 */
	private float x, y, z;
	private boolean forEdit;

	private CameraInterface() {
	}

	/**
	 * Synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized CameraInterface getInstance() {
		if (mCameraInterface == null) {
			mCameraInterface = new CameraInterface();
		}
		return mCameraInterface;
	}

	/**
	 * 激活照相机
	 * 
	 * @param callback
	 *            激活后回调
	 * @param cameraId
	 *            CAMERA_FACING_FRONT(1)前置; CAMERA_FACING_BACK(0)后置
	 */
	public void doOpenCamera(CamOpenOverCallback callback, int cameraId) {
		// The id goes straight to Camera.open as a camera index. The callback runs only after a
		// successful open. If open throws, the exception is dropped, the callback is skipped, and
		// mCamera and currentCameraType keep their earlier values.
		Log.i(TAG, "Camera open....");
		try {
			mCamera = Camera.open(cameraId);
			currentCameraType = cameraId;
			Log.i(TAG, "Camera open over....");
			callback.cameraHasOpened();
		} catch (Exception e) {
		}
	}

	/**
	 * Scans every camera and keeps the last index found for each facing. It returns null when the
	 * requested facing is absent or the id is neither 0 nor 1.
	 */
	private Camera openCamera(int cameraId) {
		int frontIndex = -1;// 前置摄像头默认值-1表示无
		int backIndex = -1;// 后置摄像头默认值-1表示无
		int cameraCount = Camera.getNumberOfCameras();// 是否有摄像头，和几个
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {
			Camera.getCameraInfo(cameraIndex, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				frontIndex = cameraIndex;
			} else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				backIndex = cameraIndex;
			}
		}
		currentCameraType = cameraId;
		if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT && frontIndex != -1) {
			return Camera.open(frontIndex);
		} else if (cameraId == Camera.CameraInfo.CAMERA_FACING_BACK && backIndex != -1) {
			return Camera.open(backIndex);
		} else {
			return null;
		}
	}

	/**
	 * 切换摄像头
	 * 
	 * @param holder
	 *            承载预览的holder
	 * @param previewRate
	 *            此时预览界面的宽高比
	 * @param handler
	 *            开启预览后接收预览尺寸消息的handler
	 * @return 切换后是否为前置摄像头
	 */
	public boolean changeCamera(SurfaceHolder holder, float previewRate,
			Handler handler) {
		// Acts only while previewing. Otherwise nothing changes and the method returns true.
		boolean isFront = true;
		int previousType = currentCameraType;
		if (mCamera != null && isPreviewing) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
			// Back switches to front and front to back. If currentCameraType is still -1, neither
			// branch runs, mCamera stays null, and the later doStartPreview does nothing.
			try {
				if (currentCameraType == Camera.CameraInfo.CAMERA_FACING_BACK) {
					mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
					currentCameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
					isFront = true;
				} else if (currentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
					currentCameraType = Camera.CameraInfo.CAMERA_FACING_BACK;
					isFront = false;
				}
			} catch (Exception e) {
				// On failure the previous camera is reopened so a preview can resume; if that also
				// fails, mCamera remains null.
				Log.e(TAG, "Camera switch failed", e);
				currentCameraType = previousType;
				isFront = previousType == Camera.CameraInfo.CAMERA_FACING_FRONT;
				try {
					mCamera = Camera.open(previousType);
				} catch (Exception reopenError) {
					Log.e(TAG, "Camera reopen failed", reopenError);
				}
			}
			// Cleared so doStartPreview does not stop the newly opened camera. If no camera could
			// be opened, mCamera is null and doStartPreview does nothing.
			isPreviewing = false;
			doStartPreview(holder, previewRate, handler);
		}

		return isFront;
	}

	/**
	 * 开启预览
	 */
	public void doStartPreview(SurfaceHolder holder, float previewRate,
			Handler handler) {
		Log.i(TAG, "doStartPreview...");
		// When already previewing, the preview is stopped first. Full setup then runs whenever a
		// camera is open.
		if (isPreviewing) {
			mCamera.stopPreview();
			isPreviewing = false;
		}
		if (mCamera != null) {
			// CamParaUtil picks the sizes from the supported lists using previewRate and the
			// screen dimensions. The chosen preview size is sent to handler with the width in arg1
			// and the height in arg2.
			mParams = mCamera.getParameters();
			mParams.setPictureFormat(ImageFormat.JPEG);
			CamParaUtil.getInstance().printSupportPictureSize(mParams);
			CamParaUtil.getInstance().printSupportPreviewSize(mParams);
			Camera.Size pictrueSize = CamParaUtil.getInstance().getPropPictureSize(
					mParams.getSupportedPictureSizes(), previewRate,
					Tools.screenWH.y, Tools.screenWH.x);
			mParams.setPictureSize(pictrueSize.width, pictrueSize.height);
			Camera.Size previewSize = CamParaUtil.getInstance().getPropPreviewSize(
					mParams.getSupportedPreviewSizes(), previewRate,
					Tools.screenWH.y, Tools.screenWH.x);
			mParams.setPreviewSize(previewSize.width, previewSize.height);
			Message msg = new Message();
			msg.arg1 = previewSize.width;
			msg.arg2 = previewSize.height;
			if (handler != null) {
				handler.sendMessage(msg);
			}
			// Rotates only the on-screen preview; the JPEG bytes keep the sensor orientation,
			// which is why the picture callback rotates the bitmap by 90 degrees.
			mCamera.setDisplayOrientation(90);

			CamParaUtil.getInstance().printSupportFocusMode(mParams);
			List<String> focusModes = mParams.getSupportedFocusModes();
			// Continuous video focus is used only when supported; otherwise the camera's default
			// focus mode stays.
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			}
			mCamera.setParameters(mParams);
			try {
				mCamera.setPreviewDisplay(holder);
				mCamera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			isPreviewing = true;
			mPreviwRate = previewRate;
			// Parameters are read again so the log shows the sizes the camera actually accepted.
			mParams = mCamera.getParameters();
			Log.i(TAG,
					"最终设置:PreviewSize--With = " + mParams.getPreviewSize().width
							+ "Height = " + mParams.getPreviewSize().height);
			Log.i(TAG,
					"最终设置:PictureSize--With = " + mParams.getPictureSize().width
							+ "Height = " + mParams.getPictureSize().height);
		}
	}

	/**
	 * 停止预览，释放Camera
	 */
	public void doStopCamera() {
		if (null != mCamera) {
			// The preview callback is cleared before stopping. A failed release is ignored and
			// mCamera is nulled either way, so the next doOpenCamera starts clean.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			isPreviewing = false;
			mPreviwRate = -1f;
			try {
				mCamera.release();
			} catch (RuntimeException e) {
			}
			mCamera = null;
		}
	}

	public interface CamOpenOverCallback {
		public void cameraHasOpened();
	}

	/**
	 * 传入灯的状态
	 * 
	 * @param activity
	 * @param lightState
	 *            0，关；1，自动；2，开
	 * @param forEdit
	 *            是否为编辑拍照
	 */
	public void doTakePicture(Activity activity, int lightState, boolean forEdit) {
		// The activity and the flag are kept in fields because the picture arrives later in
		// mJpegPictureCallback. A lightState outside 0 to 2 leaves the flash mode unchanged, and a
		// RuntimeException from takePicture is dropped.
		this.forEdit = forEdit;
		this.activity = activity;
		x = Tools.x;
		y = Tools.y;
		z = Tools.z;
		if (isPreviewing && (mCamera != null)) {
			Camera.Parameters p = mCamera.getParameters();
			switch (lightState) {
			case 0:
				p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				break;
			case 1:
				p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				break;
			case 2:
				p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				break;
			}

			mCamera.setParameters(p);
			try {
				mCamera.takePicture(mShutterCallback, null,
						mJpegPictureCallback);
			} catch (RuntimeException e) {
			}
		}
	}

	Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback()
	// 快门按下的回调，在这里我们可以设置类似播放“咔嚓”声之类的操作。默认的就是咔嚓。
	{
		public void onShutter() {
			Log.i(TAG, "myShutterCallback:onShutter...");
		}
	};

	Camera.PictureCallback mRawCallback = new Camera.PictureCallback()
	// 拍摄的未压缩原数据的回调,可以为null
	{

		public void onPictureTaken(byte[] data, Camera camera) {
			Log.i(TAG, "myRawCallback:onPictureTaken...");

		}
	};

	Camera.PictureCallback mJpegPictureCallback = new Camera.PictureCallback()
	// 对jpeg图像数据的回调,最重要的一个回调
	{
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.i(TAG, "myJpegCallback:onPictureTaken...");
			Bitmap b = null;
			if (null != data) {
				// Once data arrives the preview is stopped and isPreviewing cleared, so another
				// shot needs doStartPreview first. If decoding yields null, nothing further
				// happens.
				b = BitmapFactory.decodeByteArray(data, 0, data.length);// data是字节数据，将其解析成位图
				mCamera.stopPreview();
				isPreviewing = false;
			}
			if (null != b) {
				if (currentCameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {// 前置摄像头水平镜像，为了看起来是所见即所得
					// Scaling by (-1, 1) flips the image horizontally, done before the 90 degree
					// rotation.
					b = ImageUtil.getScaleBitmap(b, -1, 1);
				}
				final Bitmap rotaBitmap = ImageUtil.getRotateBitmap(b,
						90.0f);
				// These finals freeze this shot's activity, flag and tilt so a later doTakePicture
				// cannot change them while the worker thread runs.
				final Activity target = activity;
				final boolean edit = forEdit;
				final float tiltX = x, tiltY = y;
				new Thread(new Runnable() {
					public void run() {
						jumpFaceCover(rotaBitmap, target, edit, tiltX, tiltY);
					}
				}).start();
			}
		}
	};

	private void jumpFaceCover(Bitmap rotaBitmap, Activity activity, boolean forEdit, float x, float y) {
		// Crops from a bitmap that must be at least as tall as it is wide; a 1080x1920 image
		// becomes 1080x1080.
		Bitmap bitmap = bitmapCut(rotaBitmap);// 应该切出上半部分可见区域宽高相等
		if (bitmap.getWidth() != Tools.screenWH.x) {
			float scale = (float) Tools.screenWH.x / (float) bitmap.getWidth();
		}

		// Rotation is chosen from the captured tilt values.
		bitmap = rotateOrientation(bitmap, x, y);
		// insertImage returns the content URI as a string, or null on failure. Only a usable path
		// leads to startActivity, which is called from this worker thread with the URI as the
		// "uri" extra.
		String path = MediaStore.Images.Media.insertImage(
				activity.getContentResolver(), bitmap, null, null);
		if (!Tools.isNull(path)) {
			Uri uri = Uri.parse(path);
			if (forEdit) {
				activity.startActivity(new Intent().setClass(activity,
						HeadEditConfirmActivity.class).putExtra("uri", uri));
			} else {
				activity.startActivity(new Intent().setClass(activity,
						ConfirmActivity.class).putExtra("uri", uri));
			}
		}
	}

	private Bitmap rotateOrientation(Bitmap bitmap, float x, float y) {
		// The checks run in order, so x wins over y: x = 9.5 with y = -9.8 gives -90, x = 0 with y
		// = -9.5 gives 180, and x = 3 with y = 5 leaves the bitmap unchanged.
		if (x >= 9) {
			bitmap = ImageUtil.getRotateBitmap(bitmap, -90);
		} else if (x <= -9) {
			bitmap = ImageUtil.getRotateBitmap(bitmap, 90);
		} else if (y <= -9) {
			bitmap = ImageUtil.getRotateBitmap(bitmap, 180);
		}
		return bitmap;
	}

	private Bitmap bitmapCut(Bitmap bitmap) {
		// Width is used for both sides, which requires height at least equal to width, or
		// createBitmap throws. The source is recycled, so callers must use only the returned
		// bitmap.
		Bitmap bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getWidth());// 按宽度裁出图像上方的正方形区域
		bitmap.recycle();
		return bitmapNew;
	}

}
