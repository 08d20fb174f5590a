/*
 * Runs a full-screen camera preview with a grid overlay, flash cycling, front/back switching and
 * an album picker. Each full onResume registers a gravity listener that copies sensor values into
 * Tools.x, Tools.y and Tools.z, starts opening the camera on a worker thread and sizes the preview
 * view. cameraHasOpened then starts the preview with the stored holder, previewRatio and
 * previewHandler, and previewHandler resizes the view from the size it is sent. onPause
 * unregisters the listener and stops the camera. The shutter passes lightMode to
 * CameraInterface.doTakePicture. An album pick sets skipResume so the resume right after it does
 * nothing beyond clearing the flag.
 */
package com.calridex.facecover.activity;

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
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.camera.CameraInterface;
import com.calridex.facecover.util.ActivityManager;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.DisplayUtils;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CameraSurfaceView;
import com.calridex.facecover.view.mGridView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * Camera screen. Preview runs through the shared CameraInterface, which calls cameraHasOpened back
 * once the camera is open. A photo picked from the album goes to ConfirmActivity instead.
 */
public class CameraActivity extends BaseActivity implements CameraInterface.CamOpenOverCallback {

    /**
     * Initial value of imageUri; onActivityResult overwrites imageUri with the URI the picker
     * returns.
     */
    private static final String TEMP_IMAGE_URI = "file:///sdcard/FaceCover/temp/temp.jpg";

    /**
     * The gravity sensor and its listener are registered together in a full onResume and
     * unregistered in every onPause.
     */
    private SensorManager sensorManager;
    private Sensor sensor;
    private SensorEventListener sensorListener;
    private mGridView gridView;
    private ImageView openPhotoButton;
    private ImageView switchCameraButton;
    private ImageView gridButton;
    private ImageView lightButton;
    private RelativeLayout controlLayout;
    CameraSurfaceView cameraView = null;
    /**
     * Stays -1 until adjustLayout first runs in onResume; cameraHasOpened and the switch button
     * pass it on unchanged.
     */
    float previewRatio = -1f;
    ImageButton shutterButton;
    SurfaceHolder surfaceHolder;
    /**
     * Starts true, so the first grid-button click shows the grid; after that, true means the last
     * click hid it and the next one will show it.
     */
    private boolean gridVisible = true;
    /**
     * Holds LIGHT_OFF, LIGHT_AUTO or LIGHT_ON and is passed to doTakePicture when the shutter is
     * pressed.
     */
    private int lightMode = LIGHT_OFF;
    /**
     * Set just before ConfirmActivity is launched from onActivityResult. Android calls
     * onActivityResult before onResume, so the resume that follows the picker's return only clears
     * this flag and skips the sensor, camera and layout work.
     */
    private boolean skipResume = false;
    private ActivityManager activityManager;
    /**
     * Holds a Camera.CameraInfo facing constant. Only the light button reads it; changeCamera is
     * not given it.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private String tempDirectory = Environment.getExternalStorageDirectory()
            + "/FaceCover/temp/";
    Uri imageUri = Uri.parse(TEMP_IMAGE_URI);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        activityManager = ActivityManager.getInstance();
        // onDestroy calls popActivity to undo this push, so the two calls must stay paired.
        activityManager.pushActivity(this);

        // initViews must run first because it assigns shutterButton, which the next line
        // dereferences.
        initViews();
        shutterButton.setOnClickListener(new BtnListeners());
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // Each event overwrites the three shared static fields in Tools with the x, y and
                // z gravity components; nothing is kept in this activity.
                Tools.x = event.values[0];
                Tools.y = event.values[1];
                Tools.z = event.values[2];
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityManager.popActivity();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipResume) {
            // Flipping a true flag to false means only the single resume after the picker's return
            // is skipped; later resumes reopen the camera as usual.
            skipResume = !skipResume;
        } else {

            sensorManager.registerListener(sensorListener, sensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            // Each full resume resets facing to back, so the switch button's first press after a
            // resume always selects the front camera.
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
            // The camera opens on a worker thread. The preview starts later from cameraHasOpened,
            // which reads the previewRatio that adjustLayout sets.
            new Thread() {
                public void run() {
                    CameraInterface.getInstance().doOpenCamera(CameraActivity.this, 0);
                }
            }.start();
            adjustLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        HlLog.i("hanlan", "pause");
        // Runs on every pause, including the one when ConfirmActivity covers this screen.
        sensorManager.unregisterListener(sensorListener);
        CameraInterface.getInstance().doStopCamera();

    }

    @Override
    protected void onStop() {
        super.onStop();
        HlLog.i("hanlan", "stop");
    }

    private void initViews() {
        cameraView = (CameraSurfaceView) findViewById(R.id.camera_surfaceview);
        controlLayout = (RelativeLayout) findViewById(R.id.rlControl);
        // The screen size is cached in the static Tools.screenWH on first use, and later calls
        // reuse it.
        if (Tools.screenWH == null) {
            Tools.screenWH = Tools.getScreenMetrics(this);
        }

        // Stays 0 on devices without a navigation bar, so nothing is subtracted for it.
        int height = 0;
        if (DisplayUtils.hasNavigationBar(this)) {
            height = DisplayUtils.getNavigationBarHeight(this);
        }

        // The control strip takes what is left below a square as wide as the screen, after the
        // status and navigation bars. For a 1080 by 1920 screen with a 72 px status bar and no
        // navigation bar, 1920 - 1080 - 72 - 0 gives 768 px.
        controlLayout.getLayoutParams().height = Tools.screenWH.y - Tools.screenWH.x
                - DisplayUtils.getStatusBarHeight(this) - height;
        System.out.println(Tools.screenWH.y - Tools.screenWH.x - DisplayUtils.getStatusBarHeight(this) - height);
        gridView = (mGridView) findViewById(R.id.grid);
        gridView.setScreenWidth(Tools.screenWH.x);
        shutterButton = (ImageButton) findViewById(R.id.btn_shutter);
        switchCameraButton = (ImageView) findViewById(R.id.btnSwitchCamera);
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(CameraActivity.this, "exchange");
                TCAgent.onEvent(CameraActivity.this, "exchange");
                // Switching to front also forces the flash off and resets its icon, because the
                // light button is ignored while facing front. Switching back therefore always
                // leaves lightMode at LIGHT_OFF until the user cycles it.
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    lightMode = LIGHT_OFF;
                    lightButton.setImageResource(R.drawable.light_down);
                } else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                }

                // This call receives the same holder, ratio and handler as doStartPreview, so
                // previewHandler also resizes the view after a switch.
                CameraInterface.getInstance().changeCamera(surfaceHolder, previewRatio,
                        previewHandler);
            }
        });
        gridButton = (ImageView) findViewById(R.id.btnGrid);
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
        lightButton = (ImageView) findViewById(R.id.btnLight);
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the front camera clicks change nothing, neither lightMode nor the icon.
                if (cameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    lightMode++;
                    // Wraps after LIGHT_ON, giving the cycle OFF, AUTO, ON, OFF.
                    if (lightMode > LIGHT_ON) {
                        lightMode = LIGHT_OFF;
                    }
                    // The default branch is never reached: lightMode only starts at LIGHT_OFF, and
                    // the wrap above keeps it between 0 and 2.
                    switch (lightMode) {
                        case LIGHT_OFF:
                            lightButton
                                    .setImageResource(R.drawable.light_down);
                            break;

                        case LIGHT_AUTO:
                            lightButton
                                    .setImageResource(R.drawable.light_auto);
                            break;

                        case LIGHT_ON:
                            lightButton
                                    .setImageResource(R.drawable.light_on);
                            break;

                        default:
                            break;
                    }
                }
            }
        });
        openPhotoButton = (ImageView) findViewById(R.id.btnOpenPhoto);
        openPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 must match the check in onActivityResult, or the pick is ignored.
                openAlbum(Tools.screenWH.x, Tools.screenWH.x, 1);
            }
        });
    }

    /**
     * 从相册选择图片，width 与 height 未使用
     *
     * @param requestCode 请求码
     */
    public void openAlbum(int width, int height, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a different request code or a missing intent falls through without any
        // action.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            // imageUri keeps the picked URI for ConfirmActivity; originalUri, the same value, is
            // only used for the MediaStore lookup.
            imageUri = data.getData();
            Uri originalUri = data.getData();
            if (originalUri != null) {
                // Asks the content resolver for the DATA column, the file path, because
                // ExifInterface here is built from a path, not a URI.
                String[] proj = {MediaStore.Images.Media.DATA};
                // 好像是android多媒体数据库的封装接口，具体的看Android文档
                Cursor cursor = getContentResolver().query(originalUri, proj, null,
                        null, null);

                // Both stay empty unless a row with a readable, non-null path is found, so
                // ConfirmActivity can receive an empty rotateType.
                String imagePath = "";
                String orientationString = "";
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // 获得用户选择的图片的索引值
                    if (proj != null || proj.length != 0) {
                        int column_index = cursor
                                .getColumnIndex(proj[0]);
                        // 最后根据索引值获取图片路径

                        if (column_index >= 0) {
                            imagePath = cursor
                                    .getString(column_index);
                            if (imagePath != null) {
                                try {
                                    ExifInterface exif = new ExifInterface(imagePath);
                                    // getAttribute returns null when the tag is absent, so
                                    // orientationString may be null, or "" if reading failed.
                                    orientationString = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                // The cursor is closed whether or not a row was read.
                if (cursor != null) {
                    cursor.close();
                }

                // imageUri is the non-null originalUri at this point, so ConfirmActivity starts
                // even when no path or orientation was found.
                if (imageUri != null) {
                    try {
                        skipResume = true;
                        startActivity(new Intent().setClass(
                                CameraActivity.this, ConfirmActivity.class)
                                .putExtra("uri", imageUri)
                                .putExtra("rotateType", orientationString));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        HlLog.i("hanlan", "onRestoreInstanceState");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        HlLog.i("hanlan", "onSaveInstanceState");
    }

    /**
     * Sizes the preview view to the full screen metrics, records previewRatio for the preview
     * calls, and fixes the shutter to an 80 dp square converted to pixels.
     */
    private void adjustLayout() {
        ViewGroup.LayoutParams params = cameraView.getLayoutParams();

        Point p = DisplayUtil.getScreenMetrics(this);
        params.width = p.x;
        params.height = p.y;
        previewRatio = DisplayUtil.getScreenRate(this);
        cameraView.setLayoutParams(params);

        ViewGroup.LayoutParams shutterParams = shutterButton.getLayoutParams();
        shutterParams.width = DisplayUtil.dip2px(this, 80.0F);
        shutterParams.height = DisplayUtil.dip2px(this, 80.0F);
        shutterButton.setLayoutParams(shutterParams);
    }

    @Override
    public void cameraHasOpened() {
        // The holder is stored because the switch button later passes the same one to
        // changeCamera.
        surfaceHolder = cameraView.getSurfaceHolder();
        CameraInterface.getInstance().doStartPreview(surfaceHolder, previewRatio,
                previewHandler);
    }

    private class BtnListeners implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the shutter id is handled; other views given this listener do nothing.
            switch (v.getId()) {
                case R.id.btn_shutter:
                    CameraInterface.getInstance().doTakePicture(CameraActivity.this, lightMode, false);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Created with the activity on the main thread, so its messages run on the UI thread. arg2 is
     * scaled to the screen width, and arg1 scaled by the same factor sets the height: with arg1
     * 1280 and arg2 720 on a 1080 px wide screen, the factor is 1.5 and the view becomes 1080 by
     * 1920.
     */
    private Handler previewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ViewGroup.LayoutParams params = cameraView
                    .getLayoutParams();
            Point p = DisplayUtil.getScreenMetrics(CameraActivity.this);
            float prevSizeRatio = (float) p.x / msg.arg2;
            params.width = p.x;
            params.height = (int) (prevSizeRatio * msg.arg1);
            cameraView.setLayoutParams(params);

        }
    };

    /**
     * Flash modes passed to doTakePicture. The light button cycles them in this numeric order.
     */
    public static final int LIGHT_OFF = 0;

    public static final int LIGHT_AUTO = 1;

    public static final int LIGHT_ON = 2;

}
