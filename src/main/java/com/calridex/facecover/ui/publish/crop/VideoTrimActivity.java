/*
 * Lets the user choose a span of a video on a thumbnail strip whose full screen width stands for
 * MAX_DURATION, then cuts that span with a crop task. A background thread saves thumbnails to a
 * cache folder and posts them, together with the duration, to a main-thread Handler that fills the
 * strip and sizes the crop window. The crop window's width and margins and the strip's scroll
 * offset are pixel values. pxToMsScale turns them into milliseconds for seeking, preview playback
 * and the final cut. Confirming runs VideoCropTask behind a progress dialog, and on success opens
 * VideoProcessActivity with the output path.
 */
package com.calridex.facecover.ui.publish.crop;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.calridex.facecover.R;
import com.calridex.facecover.task.VideoCropCallback;
import com.calridex.facecover.task.VideoCropTask;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.DensityUtil;
import com.calridex.facecover.util.DimenUtils;
import com.calridex.facecover.util.FileUtils;
import com.calridex.facecover.util.HashUtils;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.data.model.VideoInfoModel;
import com.calridex.facecover.ui.adapters.FrameAdapter;
import com.calridex.facecover.ui.adapters.OnFrameClickListener;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.publish.process.VideoProcessActivity;
import com.calridex.facecover.view.SquareRelativeLayout;
import com.calridex.facecover.view.video.MyRecyclerView;
import com.calridex.facecover.view.video.TransformVideoView;
import com.lansosdk.videoeditor.LanSoEditor;
import com.lansosdk.videoeditor.VideoEditor;
import com.lansosdk.videoeditor.onVideoEditorProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Screen state sits in fields shared by the touch listeners, the Handler and the runnables, all on
 * the main thread. The extraction thread reads only frameIntervalSec, cacheDir, cancelled and
 * handler.
 */
public class VideoTrimActivity extends BaseActivity {

    /**
     * Both bounds are in milliseconds: MAX_DURATION is the time the whole screen width stands for,
     * and MIN_DURATION sets the narrowest crop window through minFrameWidth.
     */
    public static final int MIN_DURATION = 3000;
    public static final int MAX_DURATION = 10000;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.video_container)
    SquareRelativeLayout videoContainer;
    @BindView(R.id.videoView)
    TransformVideoView videoView;
    @BindView(R.id.btn_play)
    ImageView btnPlay;
    @BindView(R.id.video_progress_bar)
    NumberProgressBar progressBar;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    private MyRecyclerView frameRecycler;
    private ImageView leftCutImg;
    private ImageView rightCutImg;
    private RelativeLayout cropLayout;
    private Button leftTrimBtn;
    private Button rightTrimBtn;
    ProgressDialog progressDialog;

    private FrameAdapter frameAdapter;
    private ArrayList<String> framePaths;
    VideoCropTask cropTask;


    private int screenWidth;
    private float frameIntervalSec;//每隔多少时间取一帧
    private VideoInfoModel videoInfo;

    private boolean isPlaying = false;
    /**
     * seekPosition becomes -1 when playback completes, which makes the next press of play reset
     * the progress bar to 0.
     */
    private int seekPosition = 0;
    /**
     * Milliseconds per pixel of the strip, set in initVideo to MAX_DURATION / screenWidth; it
     * stays 0 until then.
     */
    private float pxToMsScale = 0.0f;

    /**
     * Set in onDestroy: it ends the extraction loop at its next frame, and the Handler deletes any
     * thumbnail that arrives after it.
     */
    private boolean cancelled = false;
    private float touchDownX;
    /**
     * Thumbnails and crop outputs are both written here.
     */
    private String cacheDir = BitmapUtils.filePath + "/cache/";
    /**
     * cropParams and leftImgParams hold the layout params of the drag in progress. During a
     * right-edge drag, leftImgParams holds the right image's params. Both are nulled on ACTION_UP
     * so the adjust methods ignore later moves.
     */
    private RelativeLayout.LayoutParams cropParams;
    private RelativeLayout.LayoutParams leftImgParams;
    /**
     * Crop width, margin and image width recorded at ACTION_DOWN; each move applies the total drag
     * offset to these, not to the current values.
     */
    private int startWidth = 0;
    private int startMargin = 0;
    private int startImgWidth = 0;
    /**
     * minWidth is the smallest right margin allowed, namely the strip width past the video's end
     * when the video is shorter than MAX_DURATION. minFrameWidth is the crop width for
     * MIN_DURATION. Both are set when the duration message arrives.
     */
    private int minWidth = 0;
    private int selectedWidth = 0;
    private int minFrameWidth = 0;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private VideoEditorWrapper editor = null;


    /**
     * trimStartOffset is the left image's width, the pixels from the strip's left edge to the crop
     * window. scrollOffset is the strip's scroll in pixels. Their sum times pxToMsScale is the
     * selection start in ms.
     */
    private int trimStartOffset = 0;
    private int scrollOffset = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trim);
        // Fills the @BindView fields before any method below reads them.
        ButterKnife.bind(this);
        // The editor library is initialised before VideoEditorWrapper is constructed below.
        LanSoEditor.initSo(this.getApplicationContext(), "hanlan_zhezhe.key");

        // Order matters: initListeners needs the adapter and buttons from initViews, and initVideo
        // needs videoInfo from readIntent and the editor built just before it.
        initViews();
        initListeners();
        readIntent();

        editor = new VideoEditorWrapper();
        initVideo();
        initToolbar();
    }

    protected void initViews() {
        frameRecycler = (MyRecyclerView) findViewById(R.id.recyclerview_horizontal);
        leftCutImg = (ImageView) findViewById(R.id.video_new_cut_img_left);
        rightCutImg = (ImageView) findViewById(R.id.video_new_cut_img_right);
        cropLayout = (RelativeLayout) findViewById(R.id.video_new_cut_relative1);
        leftTrimBtn = (Button) findViewById(R.id.video_new_cut_txt_left);
        rightTrimBtn = (Button) findViewById(R.id.video_new_cut_txt_right);

        // Screen width is the strip width used for all pixel-to-millisecond conversions.
        screenWidth = DimenUtils.getScreenWidth(this);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        frameRecycler.setLayoutManager(layoutManager);
        framePaths = new ArrayList<>();
        // framePaths is shared with the adapter; the Handler appends to it and notifies by index.
        frameAdapter = new FrameAdapter(this, framePaths, Glide.with(this));

    }

    protected void readIntent() {
        if (getIntent().getExtras() != null) {
            videoInfo = getIntent().getExtras().getParcelable("video_info");
        }
    }

    private void initToolbar() {
        toolbar.setTitle(R.string.video_crop);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.menu_confirm);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean ok = false;
                // Only the confirm item is consumed; it starts the crop.
                if (item.getItemId() == R.id.action_confirm) {
                    startCrop();
                    ok = true;
                }

                return ok;
            }
        });
    }

    private void startCrop() {
        // A new dialog is made for each confirm; since touches outside don't cancel it, only a
        // back press does, and that cancels the running crop task.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("正在处理中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cropTask != null) {
                    cropTask.cancel(true);
                }
            }
        });
        progressDialog.show();

        Random random = new Random();
        // Reads the current crop window, whose width sets the length of the cut.
        cropParams = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        // The base name hashes the user id, the current time and a random number, so repeated
        // crops write distinct files; nameStr is also passed to the task.
        String nameStr = cacheDir + HashUtils.md5("origin" + SessionManager.getInstance(this.getApplicationContext()).getUserId() + System.currentTimeMillis() + random.nextInt(9999));

        outputPath = nameStr + ".mp4";
        int width = cropParams.width;
        // Start and end in ms are pixel offsets times pxToMsScale. With a 1080 px screen (about
        // 9.26 ms/px), scrollOffset 0, trimStartOffset 108 and width 540, the cut runs from 1000
        // to 6000 ms.
        cropTask = new VideoCropTask(this.getApplicationContext(), new File(videoInfo.getPath()),new File(outputPath),
                (int) (pxToMsScale * (scrollOffset+trimStartOffset)), (int) (pxToMsScale * (width+scrollOffset+trimStartOffset)), editor,nameStr,new VideoCropCallback() {
            @Override
            public void onSuccess(@NonNull Uri uri, List<String> thumbs) {
                // Thumbnails returned by the task are deleted before this screen moves on.
                if (!CollectionUtils.isEmpty(thumbs)) {
                    for (String thumb : thumbs) {
                        FileUtils.deleteFile(thumb);
                    }
                }
                onCropSuccess();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                onCropError();
            }
        });

        cropTask.execute();
    }

    @MainThread
    void onCropSuccess() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
        Intent intent = new Intent(this, VideoProcessActivity.class);
        intent.putExtra("video_path", outputPath);
        startActivity(intent);
        this.finish();
    }

    private void onCropError() {
        // The dialog and toast are handled on the UI thread, so this method can be called from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.cancel();
                    progressDialog = null;
                }
                Toast.makeText(VideoTrimActivity.this, "当前文件错误,或音视频文件参数不符合短视频的要求,请重新选择多媒体文件", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Set in startCrop and read by onCropSuccess.
     */
    private String outputPath;

    /**
     * Creates only the last level of cacheDir, so BitmapUtils.filePath must already exist.
     */
    protected void initVideo() {
        File filePath = new File(cacheDir);
        if (!filePath.exists()) {
            filePath.mkdir();
        }

        frameRecycler.setAdapter(frameAdapter);

        videoView.setVideoPath(videoInfo.getPath());
        videoView.requestFocus();

        // On prepare, start followed by pause leaves the player paused. The bar's maximum becomes
        // the duration and its progress becomes the current position.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                VideoTrimActivity.this.videoView.start();
                VideoTrimActivity.this.videoView.pause();
                VideoTrimActivity.this.seekPosition = VideoTrimActivity.this.videoView.getCurrentPosition();
                VideoTrimActivity.this.isPlaying = false;
                VideoTrimActivity.this.progressBar.setMax(mp.getDuration());
                VideoTrimActivity.this.progressBar.setProgress(VideoTrimActivity.this.seekPosition);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Marks playback as finished and stops both runnables, so nothing pauses or
                // updates the bar afterwards.
                VideoTrimActivity.this.seekPosition = -1;
                VideoTrimActivity.this.isPlaying = false;
                VideoTrimActivity.this.progressBar.setProgress(mp.getDuration());
                VideoTrimActivity.this.btnPlay.setImageResource(R.drawable.image_play_video_selector);
                VideoTrimActivity.this.handler.removeCallbacks(VideoTrimActivity.this.stopRunnable);
                VideoTrimActivity.this.handler.removeCallbacks(VideoTrimActivity.this.progressRunnable);
            }
        });
        this.btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles between pausing and a preview of the selected span.
                if (VideoTrimActivity.this.isPlaying) {
                    VideoTrimActivity.this.btnPlay.setImageResource(R.drawable.image_play_video_selector);
                    VideoTrimActivity.this.isPlaying = false;
                    VideoTrimActivity.this.videoView.pause();
                    VideoTrimActivity.this.handler.removeCallbacks(VideoTrimActivity.this.stopRunnable);
                    VideoTrimActivity.this.handler.removeCallbacks(VideoTrimActivity.this.progressRunnable);
                } else {
                    VideoTrimActivity.this.btnPlay.setImageResource(R.drawable.image_pause_video_normal);
                    // After completion, the bar starts again from 0.
                    if (VideoTrimActivity.this.seekPosition < 0) {
                        VideoTrimActivity.this.progressBar.setProgress(0);
                    }
                    VideoTrimActivity.this.videoView.start();
                    VideoTrimActivity.this.isPlaying = true;
                    // Playback starts at the player's current position, which commitSeek and frame
                    // clicks set. Progress updates every 200 ms. stopRunnable pauses after the
                    // crop window's length plus 500 ms, for example 540 px × 9.26 ms/px + 500 =
                    // 5500 ms.
                    VideoTrimActivity.this.handler.post(VideoTrimActivity.this.progressRunnable);
                    cropParams = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
                    VideoTrimActivity.this.handler.postDelayed(VideoTrimActivity.this.stopRunnable, (long) (cropParams.width * pxToMsScale) + 500);
                }

            }
        });


        // A single frame is read only to record the video's pixel size; a null frame leaves both
        // at 0.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoInfo.getPath());
        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
        if (bitmap != null) {
            videoWidth = bitmap.getWidth();
            videoHeight = bitmap.getHeight();
        }
        try {
            mediaMetadataRetriever.release();
        } catch (IOException e) {
            // release() declares IOException from API 29 on.
            e.printStackTrace();
        }

        // The full screen width stands for MAX_DURATION: 1080 px gives about 9.26 ms per px.
        pxToMsScale = MAX_DURATION / ((float) screenWidth);
        int frameWidth = DensityUtil.dpToPx(this, 60.0F);//缩略图宽度
        float maxFrame = (float) screenWidth / frameWidth;//屏幕内一共有几帧
        // MAX_DURATION / 1000 is the integer 10. With 180 px thumbnails on a 1080 px screen, 6
        // fit, so each covers 10 / 6 ≈ 1.67 s.
        frameIntervalSec = MAX_DURATION / 1000 / maxFrame;
        // Called after pxToMsScale and frameIntervalSec are set, since the thread and the Handler
        // read both.
        extractFrames(videoInfo.getPath(), (int) videoInfo.getDuration());

        // Editor progress percentages update the dialog text while a dialog is open.
        editor.getVideoEditor().setOnProgessListener(new onVideoEditorProgressListener() {
            @Override
            public void onProgress(VideoEditor v, int percent) {
                Log.i("视频处理进度XXX", "current percent is:" + percent);
                if (progressDialog != null) {
                    progressDialog.setMessage("正在处理中..." + String.valueOf(percent) + "%");
                }
            }
        });


    }

    /**
     * Samples frames on a new thread and reports through handler. It first sends a what=2 message
     * with the whole-second duration, then one what=1 message per saved JPEG carrying its path and
     * list index.
     */
    public void extractFrames(final String path, final int totalDuration) {

        new Thread(new Runnable() {
            @Override
            @SuppressLint("NewApi")
            public void run() {
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(path);
                // The duration is truncated to whole seconds: 6900 ms gives 6.
                int dur = totalDuration / 1000;
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.arg1 = dur;
                handler.sendMessage(msg);

                float intervel = frameIntervalSec;
                int counter = 0;
                // Samples at one interval, two intervals and so on, up to dur. With 1.67 s and dur
                // 6 that gives 1.67, 3.33 and 5.0 s, three frames.
                for (float f = intervel; f <= dur; f += intervel) {
                    // Checked before each frame, so a destroyed screen stops the loop after at
                    // most one more frame.
                    if (cancelled) {
                        break;
                    }
                    // getFrameAtTime takes microseconds, hence seconds × 1,000,000;
                    // OPTION_CLOSEST_SYNC takes the nearest sync frame.
                    Bitmap frame = mediaMetadataRetriever.getFrameAtTime((long) (1000 * f * 1000), MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    // File names come from the current time in milliseconds.
                    String filePath = cacheDir + System.currentTimeMillis() + ".jpg";
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(filePath);
                        frame.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        fos.close();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = filePath;
                        // counter rises only after a successful write, so arg1 is the index the
                        // frame will take in framePaths.
                        message.arg1 = counter;
                        handler.sendMessage(message);
                        counter++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    // release() declares IOException from API 29 on.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    protected void initListeners() {

        // Clicking thumbnail n seeks to the end of that thumbnail, (n + 1) × width px; position 1
        // at 180 px gives 360 px, about 3333 ms.
        frameAdapter.setOnFrameClickListener(new OnFrameClickListener() {

            @Override
            public void onFrameClick(View view, int position) {
                int width = view.getWidth();
                VideoTrimActivity.this.seekToOffset((position + 1) * width);
            }
        });
        leftTrimBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records the start state; every move is measured from touchDownX in raw
                        // screen coordinates.
                        touchDownX = event.getRawX();
                        cropParams = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
                        leftImgParams = (RelativeLayout.LayoutParams) leftCutImg.getLayoutParams();
                        startWidth = cropParams.width;
                        startMargin = cropParams.leftMargin;
                        startImgWidth = leftImgParams.width;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The offset is positive when dragging right, which moves the start later.
                        adjustLeftEdge(event.getRawX() - touchDownX, event.getRawX());
                        break;
                    case MotionEvent.ACTION_UP:
                        // Seeks to the new selection start when the finger lifts, then drops the
                        // params so later moves do nothing.
                        commitSeek();
                        cropParams = null;
                        leftImgParams = null;
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the button's own handling as well.
                return false;
            }
        });
        rightTrimBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getRawX();
                        cropParams = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
                        // The right image's params are kept in leftImgParams, a field shared with
                        // the left drag.
                        leftImgParams = (RelativeLayout.LayoutParams) rightCutImg.getLayoutParams();
                        startWidth = cropParams.width;
                        startMargin = cropParams.rightMargin;
                        startImgWidth = leftImgParams.width;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The offset is reversed, so dragging left gives a positive value that
                        // shrinks the window from the right.
                        VideoTrimActivity.this.adjustRightEdge(touchDownX - event.getRawX());
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only the params are dropped; there is no seek, since a right drag leaves
                        // the start unchanged.
                        cropParams = null;
                        leftImgParams = null;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        frameRecycler.setOnItemScrollChangeListener(new MyRecyclerView.OnItemScrollChangeListener() {
            @Override
            public void onItemScrolled(View view, int scrollX) {
                int width = view.getWidth();
                // Treats scrollX as a count of item widths and adds how far the view sits left of
                // the strip: 2 × 180 − (−50) = 410 px. Negative results clamp to 0.
                int position = scrollX * width - view.getLeft();
                scrollOffset = position;
                if (scrollOffset <= 0) {
                    scrollOffset = 0;
                }
            }

            @Override
            public void onScrollStateChanged(int newState) {
                // Seeks only once scrolling stops, to the selection start including the new
                // scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    commitSeek();
                }
            }
        });
    }


    /**
     * Moves the left edge by the total drag offset. The width shrinks while the left margin and
     * left image grow by the same amount, so the right edge stays fixed.
     */
    private void adjustLeftEdge(float offset, float rawX) {

        if (cropParams == null || leftImgParams == null) {
            return;
        }


        // The move applies only while the margin stays positive and the window stays wider than
        // minFrameWidth. A move that breaks either rule is dropped whole, keeping the last
        // accepted layout.
        if (startMargin + (int) offset > 0 && startWidth - (int) offset > minFrameWidth) {
            cropParams.width = startWidth - (int) offset;
            cropParams.leftMargin = startMargin + (int) offset;
            leftImgParams.width = startImgWidth + (int) offset;
            cropLayout.setLayoutParams(cropParams);
            leftCutImg.setLayoutParams(leftImgParams);
            // Shows seconds to one decimal: 540 px × 9.26 ms/px = 5000 ms, and round(50.0) / 10
            // gives 5.0 s.
            tvDuration.setText("" + (Math.round(cropParams.width * pxToMsScale / 1000 * 10) / 10f) + " s");
            // The left image's width becomes the start offset used by commitSeek and startCrop.
            trimStartOffset = leftImgParams.width;

        }

    }

    /**
     * Mirrors adjustLeftEdge on the right margin; the left margin is untouched, so only the end of
     * the selection moves.
     */
    private void adjustRightEdge(float offset) {

        if (cropParams == null || leftImgParams == null) {
            return;
        }

        // The right margin must stay above minWidth, for example 432 px for a 6 s video, so the
        // window cannot pass the video's end, and the width must stay above minFrameWidth.
        if (startMargin + (int) offset > minWidth && startWidth - (int) offset > minFrameWidth) {
            cropParams.width = startWidth - (int) offset;
            cropParams.rightMargin = startMargin + (int) offset;
            leftImgParams.width = startImgWidth + (int) offset;
            tvDuration.setText("" + (Math.round(cropParams.width * pxToMsScale / 1000 * 10) / 10f) + " s");
            cropLayout.setLayoutParams(cropParams);
            rightCutImg.setLayoutParams(leftImgParams);
        }
    }

    private void commitSeek() {

        // Seeks to the selection start: strip scroll plus left trim, in pixels.
        seekToOffset(scrollOffset + trimStartOffset);
    }

    /**
     * Stops any preview, cancels both runnables and resets the play button before seeking, so the
     * next play starts from this point. The offset in px times pxToMsScale gives ms.
     */
    private void seekToOffset(int offset) {

        if (this.videoView.isPlaying()) {
            this.videoView.pause();
        }
        if (!this.btnPlay.isShown()) {
            this.btnPlay.setVisibility(View.VISIBLE);
        }
        this.handler.removeCallbacks(this.stopRunnable);
        this.handler.removeCallbacks(this.progressRunnable);
        this.isPlaying = false;
        this.btnPlay.setImageResource(R.drawable.image_play_video_selector);
        this.videoView.seekTo((int) ((offset) * pxToMsScale));

    }

    /**
     * Snaps to the full duration past 95%: 5800 of 6000 ms is 0.967 and is shown as 6000. It
     * reposts itself every 200 ms until it is removed.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            Integer pos = VideoTrimActivity.this.videoView.getCurrentPosition();
            if (pos.intValue() < 0) {
                pos = 0;
            }
            if (((float) pos.intValue()) / videoView.getDuration() > 0.95) {
                pos = videoView.getDuration();
            }
            VideoTrimActivity.this.progressBar.setProgress(pos.intValue());
            VideoTrimActivity.this.handler.postDelayed(this, 200);
        }
    };
    /**
     * Created with the activity on the main thread and bound to its looper, so messages from the
     * extraction thread are handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            //1:已生成一帧缩略图 2:已得到视频时长
            if (message.what == 1) {
                if (cancelled) {
                    // The screen is gone; the late thumbnail is removed rather than listed.
                    FileUtils.deleteFile((String) message.obj);
                    return;
                }
                framePaths.add((String) message.obj);
                frameAdapter.notifyItemInserted(message.arg1);
                // The first frame seeks to one thumbnail width, 180 px × 9.26 ≈ 1667 ms, the time
                // that frame was taken at.
                if (message.arg1 == 0) {
                    seekToOffset(DensityUtil.dpToPx(VideoTrimActivity.this, 60.0F));
                }
            } else if (message.what == 2) {
                // Crop width for the whole video: 6 s gives 6000 / 9.26 ≈ 648 px. minFrameWidth is
                // 3000 / 9.26 ≈ 324 px.
                selectedWidth = (int) (1000 * message.arg1 / pxToMsScale);//选择的最终长度
                minFrameWidth = (int) (MIN_DURATION / pxToMsScale);
                // When the video is shorter than the screen, the right image and right margin
                // cover the 432 px past its end, and that width also becomes minWidth.
                if (selectedWidth < screenWidth) {
                    minWidth = screenWidth - selectedWidth;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightCutImg.getLayoutParams();
                    params.width = screenWidth - selectedWidth;
                    rightCutImg.setLayoutParams(params);
                    cropParams = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
                    cropParams.width = selectedWidth;
                    cropParams.rightMargin = screenWidth - selectedWidth;
                    cropLayout.setLayoutParams(cropParams);
                    tvDuration.setText("" + message.arg1 + ".0 s");
                } else {
                    selectedWidth = screenWidth;//选择的最终长度
                    cropParams = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
                    cropParams.width = screenWidth;
                    cropLayout.setLayoutParams(cropParams);
                    tvDuration.setText("" + MAX_DURATION / 1000 + ".0 s");
                }
            }
        }
    };
    /**
     * Ends the preview after the selected length: it pauses, resets the button and stops progress
     * updates, leaving seekPosition unchanged.
     */
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            if (!VideoTrimActivity.this.btnPlay.isShown()) {
                VideoTrimActivity.this.btnPlay.setVisibility(View.VISIBLE);
            }
            if (VideoTrimActivity.this.videoView.isPlaying()) {
                VideoTrimActivity.this.videoView.pause();
            }
            VideoTrimActivity.this.isPlaying = false;
            VideoTrimActivity.this.btnPlay.setImageResource(R.drawable.image_play_video_selector);
            VideoTrimActivity.this.handler.removeCallbacks(VideoTrimActivity.this.progressRunnable);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops both runnables and sets cancelled before deleting frames, so thumbnails already
        // listed are removed here and later ones by the Handler.
        super.onDestroy();

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
                progressDialog = null;
            }
        }
        handler.removeCallbacks(progressRunnable);
        handler.removeCallbacks(stopRunnable);
        cancelled = true;
        deleteFrames();
        // Releases the editor once and nulls it, so a repeat call does nothing.
        if (editor != null) {
            editor.release();
            editor = null;
        }

    }

    /**
     * Deletes only the files listed in framePaths; the crop output in cacheDir is left in place.
     */
    private void deleteFrames() {
        for (int i = 0; i < framePaths.size(); i++) {
            File file = new File(framePaths.get(i));
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
