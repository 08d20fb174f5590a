/*
 * Records a video as a series of press-and-hold segments on a tall camera preview, then merges
 * them and passes the result to VideoTrimActivity. Each touch-down on the start button opens a
 * MediaRecorder on the shared Camera and starts a RecordCountdownTimer that widens a bar in the
 * segment strip. Each touch-up stops both, appends the segment to recordedSegments and adds its
 * elapsed time to recordedDuration, all within a 30000 ms total. The camera is opened in onStart
 * or onResume and released in onPause, in surfaceDestroyed and when leaving; it is unlocked for
 * the recorder and locked again afterwards. The delete button removes the newest segment in two
 * taps, and the enter button merges the kept segments once at least 3000 ms are recorded.
 */
package com.calridex.facecover.ui.publish.preview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calridex.facecover.R;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.DensityUtil;
import com.calridex.facecover.data.model.VideoInfoModel;
import com.calridex.facecover.data.model.VideoRecordModel;
import com.calridex.facecover.data.model.VideoRecordModels;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.publish.crop.VideoTrimActivity;
import com.calridex.facecover.view.video.VideoMerger;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own SurfaceHolder.Callback, so preview starts when the surface exists and the camera
 * is released when the surface goes away.
 */
public class VideoRecordActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = "VideoRecordActivity";
    public static final int       MIN_RECORD_SECONDS                = 3;
    public static final int       MAX_SEGMENTS                      = 10;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * True after a first delete tap has highlighted the newest bar. The next touch-down restores
     * that bar's colour, and every delete tap resets this flag to false first.
     */
    private boolean lastSegmentMarked          = false;

    private ImageView             atLastTimeIcon;
    private ImageView             startTimeIcon;
    private LinearLayout          segmentLayout;

    private ImageView             deleteButton;
    private ImageButton           startButton;
    private ImageView             enterButton;
    private ImageView             backButton;
    private ImageView             videoButton;
    private ImageView             switchCameraButton;
    private ImageView             flashlightButton;

    /**
     * Gates the enter button's click. It is set when recordedDuration reaches 3000 on touch-up and
     * cleared when removeLastSegment drops the total below 3000.
     */
    private boolean               canEnter                          = false;
    /**
     * In milliseconds. The countdown and the recorder's max duration both use 30000 minus this
     * value, so it is the part of the 30 s budget already spent by kept segments.
     */
    private int                   recordedDuration;                         // 录制的总时长
    private SharedPreferences     preferences;

    private CamcorderProfile      camcorderProfile;
    private Camera.Parameters     cameraParameters;
    private Camera                camera;

    private int                   cameraFacing                      = 1; 	// 摄像头位置: 1 为后置, 0 为前置
    /**
     * Parity decides what a delete tap does: odd only marks the newest bar, even removes the
     * newest segment. Touch-down resets it to 1. Example: tap at 1 marks and moves it to 2; the
     * next tap at 2 removes and moves it to 3.
     */
    private int                   recordState;								// 退格按钮的状态
    /**
     * Segment files and the merged output are written here. initialize creates it with mkdir,
     * which makes only the last directory level.
     */
    private String cachePath                         = BitmapUtils.filePath + "/cache/"; // 保存路径
    private MediaRecorder         mediaRecorder;                            // 录制需要的声明,MediaRecorder
    private String                currentVideoPath;
    /**
     * Elapsed milliseconds of the running segment. onTick rewrites it every 50 ms and touch-up
     * reads the value from the most recent tick.
     */
    private int                   currentSegmentTime;                       // 每短录制的时间
    /**
     * Kept in recording order. That order is also the merge order, and each entry's time is
     * subtracted from recordedDuration when the entry is removed.
     */
    private ArrayList<VideoRecordModel> recordedSegments;                  // 保存已录制片段的路径
    /**
     * Only wraps recordedSegments as a Parcelable for the saved-instance bundle.
     */
    private VideoRecordModels segmentModels;                                // 用来保存片段的数据
    private VideoRecordModel currentSegment;                               // 当前片段
    private String outputVideoPath;                                         // 输出视频路径
    private int                   screenWidth;

    /**
     * Created with the activity on the main thread, so blinkRunnable and its reposts run on the UI
     * thread.
     */
    private Handler               handler                           = new Handler();
    private RecordCountdownTimer  countdownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // bindViews has to come first: bindListeners attaches to the views it finds, and
        // initialize takes the holder from surfaceView.
        bindViews();
        bindListeners();
        initialize();
    }

    protected int getLayoutId() {

        return R.layout.activity_video_record;
    }

    protected void bindViews() {

        switchCameraButton = ((ImageView) findViewById(R.id.video_new_img_right));
        // 闪光灯开关
        flashlightButton = ((ImageView) findViewById(R.id.video_new_img_flashlight));

        surfaceView = ((SurfaceView) findViewById(R.id.video_new_surfaceview));

        atLastTimeIcon = (ImageView) findViewById(R.id.video_new_img_time_atlast);

        startTimeIcon = (ImageView) findViewById(R.id.video_new_img_time_start);

        deleteButton = ((ImageView) findViewById(R.id.video_new_img_delete));

        startButton = (ImageButton) findViewById(R.id.video_new_img_start);

        enterButton = ((ImageView) findViewById(R.id.video_new_img_enter));

        backButton = ((ImageView) findViewById(R.id.video_new_img_back));

        videoButton = ((ImageView) findViewById(R.id.video_new_img_video));

        segmentLayout = (LinearLayout) findViewById(R.id.video_new_seekbar);

        // 取得屏幕宽度
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        FrameLayout.LayoutParams calculateParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();// 得到SurfaceView布局方式
        // Integer division runs first. A 1080 px wide screen gives 120 * 16 = 1920 px and a 1000
        // px one gives 111 * 16 = 1776 px; initCameraParameters passes the same expression as its
        // target height.
        calculateParams.height = (screenWidth / 9) * 16;// 高度为宽度的16/9
        surfaceView.setLayoutParams(calculateParams);// 设置布局

        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) atLastTimeIcon.getLayoutParams();// 得到时间标记的布局方式
        // One tenth of the screen width is the bar length of one second in onTick, so this puts
        // the marker where 3 seconds of bars end, not counting divider widths. On a 1080 px screen
        // that is 108 * 3 = 324 px.
        relativeParams.leftMargin = (screenWidth / 10) * 3;
        Log.wtf("左边", "" + (screenWidth / 10) * 3);
        atLastTimeIcon.setLayoutParams(relativeParams);// 设置布局

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the segment list goes into the bundle; recordedDuration, canEnter and the views in
        // segmentLayout are not stored here.
        segmentModels.setList(recordedSegments);
        outState.putParcelable("record_list", segmentModels);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate has built empty lists, so the restored list replaces them. The
        // segment files themselves stay in cachePath.
        segmentModels = (VideoRecordModels) savedInstanceState.getParcelable("record_list");
        recordedSegments = segmentModels.getList();
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void initialize() {

        // A delay of 0 shows the first blink at once; blinkRunnable then reposts itself every 500
        // ms until onDestroy removes it.
        handler.postDelayed(blinkRunnable, 0);
        recordState = 0;
        recordedDuration = 0;
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdir();
        }
        // 已录制好的片段(该列表里保存的都是录制好的视频的地址)
        recordedSegments = new ArrayList<>();
        segmentModels = new VideoRecordModels();

        surfaceHolder = surfaceView.getHolder(); // 取得holder
        surfaceHolder.addCallback(this); // 主要是运用了SurfaceHolder.Callback这个实体，用以监听到底什么时候开始进行预览
        // Older platform versions need this type for a camera preview surface; newer ones set it
        // automatically and ignore the call.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // preferences must already be set here, because configureProfile reads the quality key
        // from it.
        configureProfile();
    }

    @Override
    protected void onStart() {

        super.onStart();

        // Runs after onCreate, so screenWidth and preferences are ready for initCameraParameters.
        // After onPause has released the camera, this opens it again.
        openBackCamera();
    }

    private void openBackCamera() {

        // openCamera always opens the back camera.
        cameraFacing = 1;
        camera = openCamera();
        // openCamera returns null when Camera.open fails, for example when another app holds the
        // camera, and then no further setup is done.
        if (camera != null) {

            // Rotates the preview 90 degrees for the tall surface; startRecording writes a
            // matching orientation hint into each file.
            camera.setDisplayOrientation(90);

            camera.lock();

            initCameraParameters();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        // The camera is given up on every pause; onStart or onResume opens it again.
        releaseCamera();
    }

    @Override
    protected void onResume() {

        super.onResume();

        // On a normal launch onStart has already opened the camera, so this branch runs only when
        // onPause released it and onStart did not run again. The reopened camera is always the
        // back one.
        if (camera == null) {

            openBackCamera();
            if (camera != null && surfaceHolder.getSurface().isValid()) {
                startPreview(surfaceHolder);
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Stops the self-reposting blink so the Runnable no longer keeps running after the
        // activity is gone.
        handler.removeCallbacks(blinkRunnable);
        super.onDestroy();
    }
    /**
     * 检测麦克风是否有权限
     * @return          是否有
     */
    public boolean  isMicrophoneAvailable() {
        // Opens and starts a throwaway AudioRecord at 22050 Hz, mono, 16-bit, with the minimum
        // buffer. A device that refuses the microphone either leaves it stopped or throws, and
        // both cases give false.
        AudioRecord  audioRecord = null;
        boolean       isMicrophoneAvailable       = false;
        try {

            int  audioSource     = MediaRecorder.AudioSource.MIC;
            int  sampleRateInHz   =  22050;
            int  channelConfig   = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            int  audioFormat     = AudioFormat.ENCODING_PCM_16BIT;
            int  bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);

            audioRecord.startRecording();
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {

                isMicrophoneAvailable = false;
            } else {

                isMicrophoneAvailable = true;
            }

        } catch (Exception e) {
        } finally {
            // Released in finally on every path, so the microphone is free again before
            // startRecording hands it to MediaRecorder.
            if (audioRecord != null) {
                audioRecord.release();
            }
        }

        return isMicrophoneAvailable;
    }

    /**
     * 打开相机
     * @return              相机
     */
    private Camera  openCamera() {

        // Any exception from Camera.open, such as the camera being in use, becomes a null return
        // that openBackCamera checks.
        Camera  camera = null;
        try {

            camera = Camera.open();
        } catch (Exception exception) {
        }

        return camera;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void bindListeners() {

        // 松开,按下会计时相应的时间
        startButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        // Undoes a pending delete mark. Child count-2 is still the newest finished
                        // bar at this point, because the new bar is only added below.
                        if (lastSegmentMarked) {

                            ((ImageView) segmentLayout.getChildAt(segmentLayout.getChildCount() - 2)).setBackgroundColor(getResources().getColor(R.color.fef9b7));
                        }
                        // Resets the delete state to odd, so the first delete tap after this
                        // recording only marks a bar.
                        recordState = 1;

                        // 出现退格和确认拍摄按钮
                        deleteButton.setVisibility(View.VISIBLE);
                        enterButton.setVisibility(View.VISIBLE);

                        // 隐藏相册和翻转相机按钮
                        videoButton.setVisibility(View.GONE);
                        switchCameraButton.setVisibility(View.GONE);

                        //分隔符
                        addWhiteDivider();

                        // 倒计时
                        countdownTimer = new RecordCountdownTimer(30000 - recordedDuration, 50);
                        // The timer runs for what is left of the 30000 ms budget and ticks every
                        // 50 ms. With 12000 ms kept it runs 18000 ms and widens the bar that
                        // addWhiteDivider just appended.
                        countdownTimer.start();

                        // Recording starts only when the probe in isMicrophoneAvailable returns true,
                        // that is when its AudioRecord left the stopped state. Otherwise the touch
                        // is consumed with the timer and divider already running.
                        if (!isMicrophoneAvailable()) {
                            return true;
                        } else {
                            startRecording();
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        // Adds the last tick's elapsed time. With 12000 ms kept and a last tick at
                        // l = 14000, the segment is 30000 - 14000 - 12000 = 4000 ms and the total
                        // becomes 16000 ms.
                        recordedDuration += currentSegmentTime;
                        if (recordedDuration >= 3000) {

                            canEnter = true;

                        }
                        // The timer is cancelled before the black divider is added. onTick resizes
                        // the last child of the strip, so a later tick would otherwise widen the
                        // divider instead of the bar.
                        countdownTimer.cancel();
                        addBlackDivider();
                        stopRecording();
                        break;

                }

                // Returning false after a real start leaves the event to the button's own
                // handling; only a refused microphone returns true.
                return false;
            }
        });

        // 退格键,当视频录制过后才会显示出来
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                lastSegmentMarked = false;
                // 改变这个按钮的状态
                if (recordState % 2 == 0) {

                    // An even state is the second tap after a recording. The newest segment goes,
                    // together with its two strip views and its file.
                    removeLastSegment();
                } else {

                    // An odd state is the first tap. The newest finished bar, which sits just
                    // before its black divider, is highlighted instead.
                    if (segmentLayout.getChildCount() > 1) {

                        lastSegmentMarked = true;
                        ((ImageView) segmentLayout.getChildAt(segmentLayout.getChildCount() - 2)).setBackgroundColor(getResources().getColor(R.color.d8ce2b));
                    }
                }

                recordState++;
            }
        });

        flashlightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The torch toggles only on the back camera and only between TORCH and OFF. A null
                // or other flash mode changes nothing, but the parameters are still reapplied.
                if (cameraFacing != 0 && cameraParameters != null) {

                    if (cameraParameters.getFlashMode() != null && cameraParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) // 如果开了，将会关掉
                    {

                        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF); // 关闭闪光灯
                        flashlightButton.setImageResource(R.drawable.img_video_new_flashlight_close);

                    } else if (cameraParameters.getFlashMode() != null && cameraParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF)) {

                        cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH); // 打开闪光灯
                        flashlightButton.setImageResource(R.drawable.img_video_new_flashlight_open);
                    }

                    if (camera != null) {

                        camera.setParameters(cameraParameters);
                    }
                }
            }
        });

        switchCameraButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switchCamera();
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (canEnter) {
                    // Segment paths are collected in recording order. The output file is named by
                    // the current time in milliseconds.
                    int length = recordedSegments.size();
                    String[] segmentArray = new String[length];
                    outputVideoPath = cachePath + System.currentTimeMillis() + ".mp4";
                    for (int i = 0; i < length; i++) {
                        segmentArray[i] = recordedSegments.get(i).getPath();
                    }

                    MediaPlayer mediaPlayer = null;
                    try {
                        VideoMerger.merge(segmentArray, outputVideoPath);

                        // 释放源文件
                        for (int i = length - 1; i >= 0; i--) {
                            File file = new File(recordedSegments.get(i).getPath());
                            if (file.exists()) {
                                file.delete();
                            }
                            recordedSegments.remove(i);
                        }

                        Intent intent = new Intent(VideoRecordActivity.this, VideoTrimActivity.class);
                        // The player is prepared on the merged file only to read its duration in
                        // milliseconds for VideoInfoModel.
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(outputVideoPath);
                        mediaPlayer.prepare();
                        VideoInfoModel videoInfoModel = new VideoInfoModel();
                        videoInfoModel.setPath(outputVideoPath);
                        videoInfoModel.setDuration(mediaPlayer.getDuration());
                        Log.wtf("VideoNewActivity", outputVideoPath);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("video_info", videoInfoModel);
                        intent.putExtras(bundle);
                        // VideoTrimActivity receives the path and duration as a Parcelable under
                        // video_info before this screen finishes.
                        startActivity(intent);
                        mediaPlayer.release();
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        Toast.makeText(VideoRecordActivity.this, "视频合成失败", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(VideoRecordActivity.this, "视频最少必须录制3秒以上才能用！", Toast.LENGTH_LONG)
                            .show();
                }

            }
        });

        // Clicks on this button run no code.
        videoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });

        // 取消
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 释放资源
                if (recordedSegments.size() > 0) {

                    showDiscardDialog();
                } else {

                    releaseCamera();
                    finish();
                }
            }
        });

        surfaceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Replaces the continuous-video focus mode set in initCameraParameters with auto.
                // This only sets the mode; if the camera rejects it, the exception is logged and
                // the old parameters stay.
                if (cameraParameters != null && camera != null) {

                    cameraParameters.setFocusMode("auto");

                    try {

                        camera.setParameters(cameraParameters);
                    } catch (Exception exception) {

                        exception.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Every BACK event is consumed, key-up as well as key-down, so the default back handling
        // never runs. All other keys go through the normal dispatch.
        boolean  dispatchKeyEvent = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

            // Acting only on the first key-down keeps a held key from opening several dialogs.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {

                if (recordedSegments.size() > 0) {

                    showDiscardDialog();
                } else {

                    releaseCamera();
                    finish();
                }
            }
        } else {

            dispatchKeyEvent = super.dispatchKeyEvent(event);
        }

        return dispatchKeyEvent;
    }

    /**
     * Confirming deletes every segment file and finishes. There is no negative button, so
     * dismissing the dialog by back or by tapping outside keeps the recording.
     */
    private void  showDiscardDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定放弃这段视频吗？");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                // 删除源文件
                for (int i = 0; i < recordedSegments.size(); i++) {

                    File file = new File(recordedSegments.get(i).getPath());
                    if (file.exists()) {
                        file.delete();
                    }
                }

                finish();
            }
        });

        builder.create().show();
    }

    /**
     * Uses the first camera id that faces the other way from cameraFacing and reopens the camera
     * on it. If no such camera exists, as on a device with one camera, nothing changes.
     */
    @SuppressLint("NewApi")
    private void  switchCamera() {

        Camera.CameraInfo  cameraInfo        = new Camera.CameraInfo();
        int          numberOfCameras  = Camera.getNumberOfCameras();

        for (int i = 0; i < numberOfCameras; i++) {

            Camera.getCameraInfo(i, cameraInfo);

            if (cameraFacing == 1) {

                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

                    if (cameraParameters != null) {

                        // Leaving the back camera turns the torch off and resets the icon, so the
                        // flash button shows closed while the front camera, which the flash button
                        // ignores, is in use.
                        if (cameraParameters.getFlashMode() != null && cameraParameters.getFlashMode().equals(Camera.Parameters.FLASH_MODE_TORCH)) // 如果开了，将会关掉
                        {

                            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            flashlightButton.setImageResource(R.drawable.img_video_new_flashlight_close);
                        }

                        if (camera != null) {
                            camera.setParameters(cameraParameters);
                        }
                    }

                    // The current camera is released first. The new id is then opened and set up
                    // the same way openBackCamera does, and preview restarts on the existing
                    // surface.
                    releaseCamera();

                    camera = Camera.open(i);

                    camera.setDisplayOrientation(90);
                    camera.lock();
                    initCameraParameters();

                    startPreview(surfaceHolder);

                    // Updated only after the new camera is running; startRecording reads it to
                    // choose the 270 degree hint.
                    cameraFacing = 0;

                    break;
                }
            } else {

                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {

                    releaseCamera();
                    camera = Camera.open(i);
                    camera.setDisplayOrientation(90);
                    camera.lock();
                    initCameraParameters();

                    startPreview(surfaceHolder);

                    cameraFacing = 1;

                    break;
                }
            }
        }
    }

    /**
     * Reads the camera's parameters, picks one size for both preview and recording, rebuilds
     * camcorderProfile around that size and applies the focus, white balance and colour effect. It
     * needs a non-null camera, with preferences and screenWidth already set.
     */
    private void  initCameraParameters() {

        cameraParameters = camera.getParameters();

        List<Camera.Size> previewSizes = cameraParameters.getSupportedPreviewSizes();
        List<Camera.Size> videoSizes = cameraParameters.getSupportedVideoSizes();

        Log.d(TAG, String.format("initCameraParameters: surfaceViewWidth = %s surfaceViewHeight = %s", screenWidth, (screenWidth / 9) * 16));
        // The target is the surface size from bindViews, for example 1080 by 1920.
        // VideoSizeSelector decides which supported size comes back.
        Camera.Size optimalVideoSize = VideoSizeSelector.getOptimalSize(videoSizes, previewSizes, screenWidth, (screenWidth / 9) * 16);

        // configureProfile runs again so each camera open starts from a fresh QUALITY_HIGH profile
        // before its frame size is replaced.
        configureProfile();

        camcorderProfile.videoFrameWidth = optimalVideoSize.width;
        camcorderProfile.videoFrameHeight = optimalVideoSize.height;
        camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;

        // Preview uses the same size as the recorded frames, so what is shown matches what is
        // written.
        cameraParameters.setPreviewSize(camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight);

        Log.d(TAG, String.format("initCameraParameters: videoFrameWidth = %s videoFrameHeight = %s",
                camcorderProfile.videoFrameWidth, camcorderProfile.videoFrameHeight));

        cameraParameters.setPreviewFrameRate(camcorderProfile.videoFrameRate);

        cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);

        String  whiteBalance = preferences.getString("pref_camera_whitebalance_key", "auto");

        // The stored white balance and colour effect are applied only if this camera lists them;
        // isValueSupported also rejects a null list.
        if (isValueSupported(whiteBalance, cameraParameters.getSupportedWhiteBalance())) {

            cameraParameters.setWhiteBalance(whiteBalance);
        }

        String  colorEffect = preferences.getString("pref_camera_coloreffect_key", "none");

        if (isValueSupported(colorEffect, cameraParameters.getSupportedColorEffects())) {

            cameraParameters.setColorEffect(colorEffect);
        }

        // If the camera rejects the set, the exception is logged and the camera keeps its previous
        // settings, although cameraParameters still holds the new values.
        try {
            camera.setParameters(cameraParameters);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Starts one segment by naming its file, handing the unlocked camera to a new MediaRecorder
     * and starting it. Any failure releases the recorder and shows the fatal error dialog; a null
     * camera lands in the RuntimeException branch.
     */
    @SuppressLint("NewApi")
    private void  startRecording() {

        try {
            currentSegment = new VideoRecordModel();
            // Millisecond precision in the name keeps two segments started in the same second from
            // sharing a file.
            String videoName = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINESE).format(new Date());
            currentVideoPath = cachePath + videoName + ".mp4";
            currentSegment.setPath(currentVideoPath);

            Log.wtf("vedioPath", currentVideoPath);
            // The camera must be unlocked before setCamera so the recorder can use it;
            // releaseMediaRecorder locks it again.
            camera.unlock();

            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(camera);

            // Sources are set before setProfile and the output file after it, as MediaRecorder's
            // state order requires. A wrong order throws IllegalStateException, which is caught
            // below.
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            Log.d(TAG, "startRecord: " + "CamcorderProfile" + camcorderProfile.toString());

            mediaRecorder.setProfile(camcorderProfile);

            // The recorder stops itself when the 30000 ms total runs out, as the countdown does.
            // The info listener ignores that event.
            mediaRecorder.setMaxDuration(30000 - recordedDuration);
            mediaRecorder.setOutputFile(currentVideoPath);

            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

                // The back camera gets 90 and the front camera 270, matching the 90 degree preview
                // rotation so players show the file upright.
                if (cameraFacing == 1) {

                    mediaRecorder.setOrientationHint(90);
                } else if (cameraFacing == 0) {

                    mediaRecorder.setOrientationHint(270);
                }
            }

            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {

                }
            });

            // 设置录制视频过程中的错误信息监听
            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {

                @Override
                public void onError(MediaRecorder mediaRecorder, int i, int i1) {

                    // An error during recording ends the screen through the same dialog as a
                    // failed start.
                    showRecordError();
                }
            });

            // prepare must follow all settings and come before start; a failure here raises
            // IOException or IllegalStateException.
            mediaRecorder.prepare();

            mediaRecorder.start();


        } catch (IllegalStateException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            showRecordError();

        } catch (IOException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            showRecordError();

        } catch (RuntimeException e) {
            e.printStackTrace();
            releaseMediaRecorder();
            showRecordError();

        }
    }

    /**
     * Used on failure paths. Nulling the field makes stopRecording skip stop, and relocking gives
     * the camera back to this activity for preview and the next segment.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    /**
     * Both buttons are disabled so no new segment or merge can start while the dialog is showing;
     * confirming finishes the activity.
     */
    private void showRecordError(){
        startButton.setEnabled(false);
        enterButton.setEnabled(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("该设备暂不支持视频录制");
        builder.setTitle("出错啦");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                finish();
            }
        });

        builder.create().show();
    }

    /**
     * Saves the finished segment's time and camera, then stops the recorder. The segment is
     * appended before stop, so a stop failure or a short total removes it again through
     * discardShortSegment.
     */
    private void  stopRecording() {

        if (currentSegment != null) {

            currentSegment.setTime(currentSegmentTime);
            currentSegment.setCameraPosition(cameraFacing);
            recordedSegments.add(currentSegment);
        }
        if (mediaRecorder != null) {
            try {
                // Listeners are cleared first so no callback reaches showRecordError while the
                // recorder is being torn down.
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                // stop throws a RuntimeException when no valid data was recorded, for example
                // after a very short press; the catch then releases the recorder and drops the
                // segment.
                mediaRecorder.stop();
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;

                // The test is on the running total, not on this segment. A 2000 ms first segment
                // is dropped and the total returns to 0, but a 500 ms segment after 4000 ms kept
                // stays.
                if (recordedDuration < 3000) {
                    discardShortSegment();
                }
            } catch (Exception e) {
                releaseMediaRecorder();
                discardShortSegment();
                Log.wtf("相机", e.toString());
            }

        }
    }

    /**
     * Shows the minimum-length toast and removes the newest segment by the same path as the delete
     * button.
     */
    private void discardShortSegment(){
        //如果录制时间小于3秒，则抛弃
        Toast.makeText(this, "单次录制视频最少3秒", Toast.LENGTH_LONG).show();
        removeLastSegment();
    }

    /**
     * Undoes the newest segment: its bar and divider leave the strip, its file is deleted, its
     * time is subtracted and canEnter is cleared below 3000 ms. Once the list is empty, the
     * buttons return to their state before recording.
     */
    private void removeLastSegment(){
        // 移除
        if (segmentLayout.getChildCount() > 1) {
            // Each segment owns two strip children, its bar and then its divider, so two removals
            // drop exactly one segment. The count check leaves a strip with one child or none
            // untouched.
            segmentLayout.removeViewAt(segmentLayout.getChildCount() - 1);
            segmentLayout.removeViewAt(segmentLayout.getChildCount() - 1);
        }
        if (recordedSegments.size() > 0) {
            for (int i = 0; i < recordedSegments.size(); i++) {

                File file = new File(recordedSegments.get(recordedSegments.size() - 1).getPath());
                if (file.exists()) {
                    file.delete();
                }
            }
            // Example: 5000 ms kept as 3500 and 1500 ms. Removing the second leaves 3500, so
            // canEnter stays true.
            recordedDuration -= recordedSegments.get(recordedSegments.size() - 1).getTime();
            if (recordedDuration < 3000) {
                canEnter = false;
            }
            recordedSegments.remove(recordedSegments.size() - 1);
            if (recordedSegments.size() <= 0) {

                deleteButton.setVisibility(View.GONE);
                enterButton.setVisibility(View.GONE);
                videoButton.setVisibility(View.VISIBLE);
                switchCameraButton.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Adds the bar for the segment now starting, 1 dp wide. onTick widens the last child as time
     * passes, so this view has to stay last while recording.
     */
    private void  addWhiteDivider(){
        ImageView splitView = new ImageView(this);
        splitView.setBackgroundColor(getResources().getColor(R.color.fef9b7));
        // MATCH_PARENT: the bar fills the height of the segment strip.
        splitView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, 1.0F), LinearLayout.LayoutParams.MATCH_PARENT));
        segmentLayout.addView(splitView);
    }

    private void  addBlackDivider(){
        ImageView splitView = new ImageView(this);
        splitView.setBackgroundColor(Color.BLACK);
        // The 2 dp black view closes a segment and separates its bar from the next one.
        splitView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dpToPx(this, 2.0F), LinearLayout.LayoutParams.MATCH_PARENT));
        segmentLayout.addView(splitView);
    }

    /**
     * Starts preview once the surface exists. If the camera is still null, nothing happens and a
     * later onResume or switchCamera starts it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        startPreview(holder);
    }

    /**
     * Size changes are ignored; the preview size is fixed in initCameraParameters.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The camera is released together with the surface; onStart or onResume open it again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        releaseCamera();
    }

    private static boolean isValueSupported(String value, List<String> supported) {

        return supported != null && supported.indexOf(value) >= 0;
    }

    /**
     * Matches only the exact strings youtube and high.
     */
    public static boolean isHighQuality(String quality) {

        return "youtube".equals(quality) || "high".equals(quality);
    }

    /**
     * Builds camcorderProfile from QUALITY_HIGH with a bitrate of 768000 bits per second and
     * MPEG-4 output. It needs preferences set and runs again on every initCameraParameters call.
     */
    private void configureProfile() {

        String qualityPrefValue = preferences.getString("pref_video_quality_key", "high");

        isHighQuality(qualityPrefValue);

        Intent intent = getIntent();

        if (intent.hasExtra(MediaStore.EXTRA_VIDEO_QUALITY)
                && intent.getIntExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0) > 0) {
        }

        camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

        camcorderProfile.videoBitRate = 768000;

        CamcorderProfile highQualityProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);

        camcorderProfile.videoCodec = highQualityProfile.videoCodec;
        camcorderProfile.audioCodec = highQualityProfile.audioCodec;

        camcorderProfile.fileFormat = MediaRecorder.OutputFormat.MPEG_4;
    }

    /**
     * Binds preview to the holder and starts it. An IOException from setPreviewDisplay is dropped
     * and preview stays off.
     */
    private void  startPreview(SurfaceHolder holder) {

        try {

            if (camera != null) {

                camera.setPreviewDisplay(holder);
                camera.startPreview();
            }
        } catch (IOException e) {

        }
    }

    /**
     * Nulling camera is what openBackCamera, onResume and the click handlers check, so each of
     * them can run again safely after a release.
     */
    private void  releaseCamera() {

        if (camera != null) {

            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private Runnable blinkRunnable = new Runnable() {

        @Override
        public void run() {
            // 录制指示图标闪烁
            if (startTimeIcon.isShown()) {
                startTimeIcon.setVisibility(View.GONE);
            } else {
                startTimeIcon.setVisibility(View.VISIBLE);
            }
            // Reposting from inside run keeps the 500 ms blink going; only onDestroy removes it.
            handler.postDelayed(blinkRunnable, 500);
        }
    };

    /**
     * Drives the bar of one segment and is normally stopped by cancel on touch-up. When it runs
     * out, onFinish does nothing and the bar simply stops growing.
     */
    private class RecordCountdownTimer extends CountDownTimer {

        public RecordCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {

        }

        /**
         * l is the time left, so elapsed = (30000 - recordedDuration) - l. With 12000 ms kept and
         * l = 15000, the segment has run 3000 ms.
         */
        @Override
        public void onTick(long l) {
            //这一段录制的视频的时长
            currentSegmentTime = (int) (30000L - l - recordedDuration);

            // 时长超过3秒后允许确认
            if (recordedDuration > 0 && recordedDuration > 3000
                    || recordedDuration == 0 && currentSegmentTime > 3000) {
                // Enabling the button is separate from canEnter, which still gates the click until
                // touch-up. A first segment enables it after 3000 ms; a later segment enables it
                // on the first tick if more than 3000 ms were already kept.
                enterButton.setEnabled(true);
            }

            // 按本段已录制的时长更新进度条
            if (segmentLayout.getChildCount() > 0) {

                ImageView imageView = (ImageView) segmentLayout.getChildAt(segmentLayout.getChildCount() - 1);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // One second is screenWidth / 10 px, plus 1 px so the bar is never zero wide. On a
                // 1080 px screen, 2500 ms gives (int)(2.5 * 108) + 1 = 271 px.
                layoutParams.width = (int) (currentSegmentTime / 1000f * (screenWidth / 10)) + 1;//最小也得有1px
                imageView.setLayoutParams(layoutParams);
            }
        }
    }
}
