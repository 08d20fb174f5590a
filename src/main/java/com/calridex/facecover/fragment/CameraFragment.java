/*
 * Shows a camera preview with controls to capture, switch cameras, toggle a grid, cycle a flash
 * mode and pick a gallery image. A normal onResume registers a gravity listener that writes into
 * static Tools fields, opens the camera through the CameraInterface singleton on a delayed worker
 * thread, and sizes the preview on the main thread; cameraHasOpened then starts the preview, and
 * previewHandler resizes the surface. onPause unregisters the listener and stops the camera. A
 * gallery pick reads the image's EXIF orientation and opens ConfirmActivity, setting a flag that
 * makes the next onResume skip this setup once.
 */
package com.calridex.facecover.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calridex.facecover.R;
import com.calridex.facecover.activity.ConfirmActivity;
import com.calridex.facecover.camera.CameraInterface;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.DisplayUtils;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CameraSurfaceView;
import com.calridex.facecover.view.mGridView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class CameraFragment extends Fragment implements CameraInterface.CamOpenOverCallback {

    /**
     * Only the starting value of imageUri; a successful gallery result replaces it.
     */
    private static final String TEMP_PHOTO_PATH = "file:///sdcard/FaceCover/temp/temp.jpg";

    public static final int STATE_IDLE = 0;
    public static final int STATE_CAPTURING = 1;
    public static final int STATE_REVIEW = 2;

    CameraSurfaceView surfaceView = null;
    ImageButton shutterButton;

    private Toolbar toolbar;
    private RelativeLayout controlLayout;
    private ImageView switchCameraButton, gridButton, lightButton, openPhotoButton;
    private mGridView gridView;


    /**
     * Null until cameraHasOpened fills it from the surface view; after that it is reused both to
     * start the preview and to switch cameras.
     */
    SurfaceHolder surfaceHolder;
    /**
     * Stays -1 until adjustPreviewLayout runs in onResume; cameraHasOpened and changeCamera pass
     * whatever value it holds.
     */
    float previewScale = -1f;

    /**
     * Created once in onCreate, registered in onResume and unregistered in onPause, so this
     * listener updates Tools.x, y and z only while the fragment is resumed and setup was not
     * skipped.
     */
    private SensorEventListener sensorListener;
    private Sensor sensor;
    private SensorManager sensorManager;

    /**
     * True while the grid is hidden: a tap then makes the grid visible and clears the flag, and
     * the next tap hides it again.
     */
    private boolean gridVisible = true;
    /**
     * Flash setting 0, 1 or 2, shown by the light_down, light_auto and light_on icons and passed
     * to doTakePicture; it is forced back to 0, with its icon, on a switch to the front camera.
     */
    private int lightMode = 0;

    /**
     * Set just before ConfirmActivity is started from a gallery result; the next onResume clears
     * it and skips sensor registration and camera opening that one time.
     */
    private boolean resumeSkipped = false;

    /**
     * Toggled by the switch button and used here only to ignore flash taps on the front camera;
     * changeCamera is not passed this value.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    private String tempDirectory = Environment.getExternalStorageDirectory() + "/FaceCover/temp/";

    Uri imageUri = Uri.parse(TEMP_PHOTO_PATH);


    /**
     * Looks up the gravity sensor and builds a listener that copies its x, y and z readings into
     * shared static fields of Tools; nothing is registered until onResume.
     */
    @Override
    public void onCreate(Bundle fragmentBundle) {
        super.onCreate(fragmentBundle);

        //重力传感器
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                Tools.x = event.values[0];
                Tools.y = event.values[1];
                Tools.z = event.values[2];
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_camera, container, false);

    }

    /**
     * Runs after the view exists, which initViews needs for getView(); the shutter listener is
     * attached only after initViews has assigned shutterButton.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

        shutterButton.setOnClickListener(new BtnListeners());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // returning from the confirm screen started by the gallery pick
        if (resumeSkipped) {
            resumeSkipped = false;
        } else {
            //重力传感器
            sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

            // Opening runs on a separate thread, so onResume returns without waiting; this
            // fragment is the callback that later receives cameraHasOpened.
            new Thread() {
                public void run() {
                    try {
                        // Gives adjustPreviewLayout, run just below on the main thread, time to
                        // set previewScale before cameraHasOpened passes it on; nothing else
                        // enforces that order.
                        sleep(200);
                    } catch (InterruptedException e) {
                        // If interrupted, the wait ends early and the camera is opened anyway.
                        e.printStackTrace();
                    }
                    CameraInterface.getInstance().doOpenCamera(CameraFragment.this, 0);
                }
            }.start();

            // Runs on the main thread right after the thread starts, sizing the surface and
            // setting previewScale during the worker's sleep.
            adjustPreviewLayout();
        }
    }

    /**
     * Stops the sensor first and then releases the camera through the singleton; this also runs
     * after a skipped onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        HlLog.i("tracer", "pause");
        sensorManager.unregisterListener(sensorListener);   //取消注册重力传感器
        CameraInterface.getInstance().doStopCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
        HlLog.i("tracer", "stop");
    }

    /**
     * Looks up every control, sizes the bottom control panel and the grid from the screen, and
     * wires every click listener except the shutter's, which onActivityCreated adds.
     */
    private void initViews() {
        surfaceView = (CameraSurfaceView) getView().findViewById(R.id.camera_surfaceview);
        controlLayout = (RelativeLayout) getView().findViewById(R.id.rlControl);
        // The screen size is cached in the static Tools.screenWH and measured only while that
        // field is still null.
        if (Tools.screenWH == null) {
            Tools.screenWH = Tools.getScreenMetrics(getActivity());
        }
        int bottomBarHeight = DisplayUtils.hasNavigationBar(getActivity()) ? DisplayUtils.getNavigationBarHeight(getActivity()) : 0;
        // Panel height is what remains after a width-sized square, the status bar, 80dp and any
        // navigation bar: on a 1080x1920 screen with a 72px status bar, 80dp as 240px and no
        // navigation bar, 1920 - 1080 - 72 - 240 - 0 = 528px.
        controlLayout.getLayoutParams().height = Tools.screenWH.y - Tools.screenWH.x - DisplayUtils.getStatusBarHeight(getActivity()) - Tools.dip2px(getActivity(), 80) - bottomBarHeight;

        gridView = (mGridView) getView().findViewById(R.id.grid);
        gridView.setScreenWidth(Tools.screenWH.x);

        shutterButton = (ImageButton) getView().findViewById(R.id.btn_shutter);
        switchCameraButton = (ImageView) getView().findViewById(R.id.btnSwitchCamera);
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "exchange");
                TCAgent.onEvent(getActivity(), "exchange");
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    lightMode = 0;
                    lightButton.setImageResource(R.drawable.light_down);
                } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                }
                // surfaceHolder is null until cameraHasOpened has run once.
                CameraInterface.getInstance().changeCamera(surfaceHolder, previewScale, previewHandler);
            }
        });

        gridButton = (ImageView) getView().findViewById(R.id.btnGrid);
        gridButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridVisible) {
                    gridView.setVisibility(View.VISIBLE);
                    gridVisible = false;
                } else {
                    gridView.setVisibility(View.GONE);
                    gridVisible = true;
                }
            }
        });

        lightButton = (ImageView) getView().findViewById(R.id.btnLight);
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The front camera ignores flash taps, so lightMode stays 0 while it is active.
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                    return;
                // Cycles 0 to 1 to 2 to 0: from 2 the increment gives 3, which wraps back to 0.
                lightMode++;
                if (lightMode > 2) {
                    lightMode = 0;
                }
                switch (lightMode) {
                    case 0:
                        lightButton.setImageResource(R.drawable.light_down);
                        break;
                    case 1:
                        lightButton.setImageResource(R.drawable.light_auto);
                        break;
                    case 2:
                        lightButton.setImageResource(R.drawable.light_on);
                        break;
                }
            }
        });

        openPhotoButton = (ImageView) getView().findViewById(R.id.btnOpenPhoto);
        openPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery(Tools.screenWH.x, Tools.screenWH.x, 1);
            }
        });

        toolbar = (Toolbar) getView().findViewById(R.id.toolbar_camera);
        toolbar.setNavigationIcon(R.drawable.btn_cancel_selector);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Opens a picker for any image type with ACTION_GET_CONTENT; the chosen image comes back
     * through onActivityResult under requestCode.
     */
    public void openGallery(int outputX, int outputY, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    /**
     * For request 1 with RESULT_OK, resolves the picked image's file path through MediaStore,
     * reads its EXIF orientation when it can, and passes the URI and orientation to
     * ConfirmActivity; any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == getActivity().RESULT_OK && data != null) {
                    // imageUri is overwritten before the null check below, so a result without
                    // data leaves it null.
                    imageUri = data.getData();

                    Uri photoUri = data.getData();
                    if (photoUri == null) {
                        return;
                    }
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getActivity().getContentResolver().query(photoUri, projection, null, null, null);
                    // Stays empty when no path is found or the EXIF read fails, and becomes null
                    // when the image has no orientation tag.
                    String rotateType = "";
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        if (projection == null || projection.length == 0) {
                            cursor.close();
                            return;
                        }
                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        String imgPath = cursor.getString(columnIndex);
                        if (imgPath != null) {
                            ExifInterface exif = null;
                            try {
                                exif = new ExifInterface(imgPath);
                                rotateType = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (imageUri != null) {
                        try {
                            // The flag is set first, so the onResume that follows this result does
                            // not reopen the camera.
                            resumeSkipped = true;
                            // The URI goes as a Parcelable extra under "uri" and the orientation
                            // as a string under "rotateType".
                            startActivity(new Intent().setClass(getActivity(), ConfirmActivity.class).putExtra("uri", imageUri).putExtra("rotateType", rotateType));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
                break;

            default:
                break;
        }
    }

    /**
     * The no-argument Handler runs handleMessage on the Looper of the thread that creates the
     * fragment.
     */
    private Handler previewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            android.view.ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
            Point p = DisplayUtil.getScreenMetrics(getActivity());
            // Scales arg1 by screen width over arg2, keeping the arg1:arg2 proportion at full
            // width: with arg1 1920, arg2 1080 and a 720px-wide screen, scale is about 0.667 and
            // height is 1280.
            float scale = (float) p.x / (float) msg.arg2;
            params.width = p.x;
            params.height = (int) (msg.arg1 * scale);
            surfaceView.setLayoutParams(params);
        }
    };

    /**
     * Only the shutter id is handled; any other view given this listener does nothing.
     */
    private class BtnListeners implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_shutter:
                    // The capture is not an avatar edit, so it goes on to ConfirmActivity.
                    CameraInterface.getInstance().doTakePicture(getActivity(), lightMode, false);
                    break;
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HlLog.i("tracer", "onSaveInstanceState");

    }

    /**
     * Needs initViews to have run first; sizes the surface to the full screen, stores
     * DisplayUtil's screen rate as previewScale, and makes the shutter an 80dp square.
     */
    private void adjustPreviewLayout() {
        android.view.ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        Point p = DisplayUtil.getScreenMetrics(getActivity());
        params.width = p.x;
        params.height = p.y;
        previewScale = DisplayUtil.getScreenRate(getActivity());
        surfaceView.setLayoutParams(params);

        ViewGroup.LayoutParams shutterParams = shutterButton.getLayoutParams();
        shutterParams.width = DisplayUtil.dip2px(getActivity(), 80.0F);
        shutterParams.height = DisplayUtil.dip2px(getActivity(), 80.0F);
        shutterButton.setLayoutParams(shutterParams);
    }

    /**
     * Callback from CameraInterface once the camera has opened; stores the holder for later camera
     * switches and starts the preview with the current previewScale and previewHandler.
     */
    @Override
    public void cameraHasOpened() {
        surfaceHolder = surfaceView.getSurfaceHolder();
        CameraInterface.getInstance().doStartPreview(surfaceHolder, previewScale, previewHandler);
    }

}
