/*
 * Drives the capture screen: it lays out the preview surface and the control strip, and forwards
 * shutter, flash and camera-switch taps to the CameraController singleton. onResume starts a
 * delayed background open of the camera. The controller then calls back onOpened, which starts the
 * preview and passes previewSizeHandler so the reported preview size can resize the surface.
 * onPause stops the gravity listener and releases the camera under cameraLock, bumping
 * openGeneration so any pending open is abandoned. Gravity readings are copied into
 * OrientationValues as they arrive.
 */
package com.calridex.facecover.ui.publish.camera;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.calridex.facecover.util.DisplayUtils;
import com.tendcloud.tenddata.TCAgent;

/**
 * Capture screen. It opens the selected camera on resume, releases it on pause, and sizes the preview
 * to the screen width.
 */
public class CameraFragment extends Fragment implements CameraController.CameraOpenListener {

    private static final String TAG = "CameraFragment";
    private SensorManager sensorManager;
    private Sensor sensor;
    private SensorEventListener sensorListener;

    ImageButton shutterButton;

    CameraSurfaceView surfaceView = null;

    private RelativeLayout controlLayout;
    private Toolbar toolbar;

    SurfaceHolder surfaceHolder;

    private ImageView switchCameraButton;
    private ImageView lightButton;


    /**
     * Stays -1 until adjustLayout runs in onResume; it is passed to the controller with each
     * preview start or switch.
     */
    float statusBarHeight = -1;

    /**
     * Flash states in cycle order; the light button advances one step and wraps from FLASH_ON back
     * to FLASH_OFF.
     */
    public static final int FLASH_OFF = 0;
    public static final int FLASH_AUTO = 1;
    public static final int FLASH_ON = 2;
    private int flashMode = FLASH_OFF;

    /**
     * When set, the next onResume returns at once without registering the sensor or opening the
     * camera, and the flag is cleared.
     */
    private boolean skipResume = false;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Guards openGeneration and brackets both the delayed open and the onPause release, so those
     * two run one at a time.
     */
    private final Object cameraLock = new Object();
    /**
     * Incremented by every onResume and onPause; a delayed open proceeds only if the value it
     * captured is still current.
     */
    private int openGeneration = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager =  (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // TYPE_GRAVITY reports the gravity vector along the device x, y and z axes in m/s².
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                // The three axis readings are stored as roll, pitch and azimuth in that order,
                // overwriting the previous sample.
                OrientationValues.roll = event.values[0];
                OrientationValues.pitch = event.values[1];
                OrientationValues.azimuth = event.values[2];
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        shutterButton.setOnClickListener(new ShutterClickListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (skipResume)
        {
            skipResume = false;
            return;
        }

        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        // The camera is opened off the main thread after a 200 ms pause, facing as cameraFacing
        // holds.
        final int generation;
        synchronized (cameraLock)
        {
            // Captures this resume's number. Example: resume sets 1, a pause within 200 ms sets 2,
            // so the thread sees 1 != 2 and skips openCamera.
            generation = ++openGeneration;
        }
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {

                    // Wait briefly before opening the camera
                    Thread.sleep(200);
                } catch (InterruptedException e)
                {
                    // An interrupted sleep is only logged; the open still goes through the
                    // generation check below.
                    e.printStackTrace();
                }
                synchronized (cameraLock)
                {
                    // The check and the open sit inside one lock, so onPause cannot release the
                    // camera between them.
                    if (generation == openGeneration)
                    {
                        CameraController.getInstance().openCamera(CameraFragment.this, cameraFacing);
                    }
                }

            }
        }.start();
        // Runs on the main thread straight away, while the background thread is still sleeping.
        adjustLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorListener);
        synchronized (cameraLock)
        {
            openGeneration++;
            // The release happens inside the lock, so it cannot interleave with the generation
            // check and open on the background thread.
            CameraController.getInstance().releaseCamera();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void initViews() {
        surfaceView = (CameraSurfaceView) getView().findViewById(R.id.camera_surfaceview);
        controlLayout = (RelativeLayout) getView().findViewById(R.id.rlControl);

        final int padding = DisplayUtils.hasNavigationBar(getActivity()) ? DisplayUtils.getNavigationBarHeight(getActivity()) : 0;
        // Screen height minus screen width, status bar, 80 dp and navigation bar. Example:
        // 1080x1920 screen, 72 px status bar, 80 dp = 240 px, no navigation bar gives
        // 1920-1080-72-240 = 528 px.
        controlLayout.getLayoutParams().height = DisplayUtils.getScreenHeight(getActivity()) - DisplayUtils.getScreenWidth(getActivity()) - DisplayUtils.getStatusBarHeight(getActivity()) - DisplayUtils.dpToPx(80) - padding;


        shutterButton = (ImageButton) getView().findViewById(R.id.btn_shutter);

        switchCameraButton = (ImageView) getView().findViewById(R.id.btnSwitchCamera);
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "exchange");
                TCAgent.onEvent(getActivity(), "exchange");
                // Switching to the front camera also forces flash off and resets its icon.
                // Switching back leaves flash off, since the light button is ignored while facing
                // front.
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
                {
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    flashMode = FLASH_OFF;
                    lightButton.setImageResource(R.drawable.light_down);
                }
                else if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                {
                    cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
                }
                CameraController.getInstance().switchCamera(surfaceHolder, statusBarHeight, previewSizeHandler);
            }
        });

        lightButton = (ImageView) getView().findViewById(R.id.btnLight);
        lightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Flash taps are ignored on the front camera, which keeps flashMode at FLASH_OFF
                // there.
                if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT)
                {
                    return;
                }
                // Example: FLASH_ON (2) becomes 3, which exceeds FLASH_ON and wraps to FLASH_OFF
                // (0).
                flashMode++;
                if (flashMode > FLASH_ON)
                {
                    flashMode = FLASH_OFF;
                }
                // Only the icon changes here; flashMode itself reaches the controller when the
                // shutter is pressed.
                switch (flashMode)
                {
                    case FLASH_OFF:
                    {
                        lightButton.setImageResource(R.drawable.light_down);
                        break;
                    }
                    case FLASH_AUTO:
                    {
                        lightButton.setImageResource(R.drawable.light_auto);
                        break;
                    }
                    case FLASH_ON:
                    {
                        lightButton.setImageResource(R.drawable.light_on);
                        break;
                    }
                    default:
                        break;

                }
            }
        });

        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setBackgroundResource(R.color.black);
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onOpened()
    {
        surfaceHolder = surfaceView.getSurfaceHolder();
        // previewSizeHandler is handed over so the chosen preview size can come back as a message
        // that resizes the surface.
        CameraController.getInstance().startPreview(surfaceHolder, statusBarHeight, previewSizeHandler);
    }

    private void adjustLayout()
    {
        ViewGroup.LayoutParams param = surfaceView.getLayoutParams();
        // The surface first fills the whole screen; previewSizeHandler later replaces its height
        // to match the preview's proportions.
        param.width = DisplayUtils.getScreenWidth(getActivity());
        param.height = DisplayUtils.getScreenHeight(getActivity());

        statusBarHeight = DisplayUtils.getStatusBarHeight(getActivity());

        surfaceView.setLayoutParams(param);

        ViewGroup.LayoutParams shutterParams = shutterButton.getLayoutParams();
        shutterParams.width = DisplayUtils.dpToPx(80);
        shutterParams.height = DisplayUtils.dpToPx(80);
        shutterButton.setLayoutParams(shutterParams);
    }

    private class ShutterClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_shutter:
                {
                    // The toolbar's height is read from the activity's view tree at tap time and
                    // passed along with the current flash mode.
                    CameraController
                            .getInstance()
                            .takePicture(
                                    getActivity(),
                                    flashMode,
                                    getActivity().findViewById(R.id.toolbar)
                                            .getHeight());
                    break;
                }
            }
        }
    }



    /**
     * Built with the no-argument Handler constructor, so messages are handled on the looper of the
     * thread that created the fragment.
     */
    private Handler previewSizeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            ViewGroup.LayoutParams param = surfaceView.getLayoutParams();
            // Sizes arrive as width in arg1 and height in arg2. previewHeight is mapped onto the
            // screen width, and previewWidth is scaled by the same ratio.
            int previewWidth = msg.arg1;
            int previewHeight = msg.arg2;

            float ratio = (float)DisplayUtils.getScreenWidth(getActivity()) / (float)previewHeight;

            param.width = DisplayUtils.getScreenWidth(getActivity());
            // Example: a 1280x720 preview on a 1080-pixel-wide screen gives ratio 1.5 and a
            // 1080x1920 surface.
            param.height = (int)((float)previewWidth * ratio);
            surfaceView.setLayoutParams(param);

        }
    };
}
