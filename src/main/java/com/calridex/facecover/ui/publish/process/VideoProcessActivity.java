/*
 * Lets the user preview a local video, place a circular region over it, and encode a 480x480 copy
 * with that region masked. onCreate reads the path and media metadata, then wires up play/pause
 * with a progress bar that a self-reposting runnable updates. The confirm action builds output
 * names, normalizes the selected circle against the view size, and starts a VideoEncoder. When
 * encoding finishes, the source audio is muxed back in, or the silent file is copied instead. A
 * cover frame and a status request are then handed to PublishPhotoActivity.
 */
package com.calridex.facecover.ui.publish.process;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.video.encoder.OnEncodeFinishListener;
import com.video.encoder.OnEncodeProgressListener;
import com.video.encoder.VideoEncoder;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.calridex.facecover.R;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.FileUtils;
import com.calridex.facecover.util.HashUtils;
import com.calridex.facecover.common.EventLogger;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.publish.PublishPhotoActivity;
import com.calridex.facecover.view.SquareRelativeLayout;
import com.calridex.facecover.view.video.TextureVideoView;
import com.calridex.facecover.view.video.TransformImageView;
import com.lansosdk.videoeditor.MediaInfo;
import com.lansosdk.videoeditor.SDKFileUtils;
import com.lansosdk.videoeditor.VideoEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Random;

public class VideoProcessActivity extends BaseActivity {

    private static final String TAG = "VideoProcessActivity";

    /**
     * Fixed output frame size, passed as the encoder's first two size arguments.
     */
    private static final int[] VIDEO_SIZE = new int[]{480, 480};

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.videoView)
    TextureVideoView videoView;

    @BindView(R.id.video_progress_bar)
    NumberProgressBar progressBar;

    @BindView(R.id.transformView)
    TransformImageView transformView;

    @BindView(R.id.video_container)
    SquareRelativeLayout videoContainer;

    @BindView(R.id.tv_process_hint)
    TextView tvProcessHint;

    @BindView(R.id.btn_play)
    ImageView btnPlay;

    private String videoPath;

    private String outputDir;
    private String outputName;
    private String outputNameNoAudio;

    private ProgressDialog progressDialog;

    private MediaInfo mediaInfo;
    /**
     * Millisecond position that play resumes from; the completion listener sets it to -1 to mark
     * that the end was reached.
     */
    private int pausedPosition = 0;

    private boolean isPlaying = false;
    //视频是否处理中
    private boolean isProcessing = false;

    /**
     * View width and height in pixels, filled once layout has run; the selected circle is divided
     * by these to get fractions of the frame.
     */
    private int[] videoViewSize = new int[2];

    /**
     * Created on the activity's thread, so progressRunnable touches views on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_process);
        ButterKnife.bind(this);
        // The same path feeds MediaInfo, the player, the encoder, the audio mux and the origin
        // name sent on publish.
        videoPath = getIntent().getStringExtra("video_path");

        mediaInfo = new MediaInfo(videoPath);
        // prepare fills the rotation, codec size, bitrate and duration fields that startEncode
        // reads later.
        mediaInfo.prepare();
        Log.i(TAG, mediaInfo.toString());

        setupToolbar();

        //设置VideoView
        setupVideoView();
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.title_video_process);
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
                // Only the confirm item is consumed; any other id returns false so default menu
                // handling can run.
                boolean handled = false;
                if (item.getItemId() == R.id.action_confirm) {
                    startProcessing();
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void setupVideoView() {
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
        transformView.setImageResource(R.drawable.ic_mosaic);

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPlaying) {
                    btnPlay.setImageResource(R.drawable.image_play_video_normal);
                    videoView.pause();
                    isPlaying = false;
                    // Stops the 100 ms progress updates while paused; otherwise the bar would keep
                    // polling the player.
                    handler.removeCallbacks(progressRunnable);
                    pausedPosition = videoView.getCurrentPosition();
                    EventLogger.log(TAG, "ProgressBar Pause Progress ----- " + pausedPosition);
                } else {
                    btnPlay.setImageResource(R.drawable.image_pause_video_normal);
                    // After completion pausedPosition is -1, so the bar resets to 0 before the
                    // seek and playback restarts.
                    if (pausedPosition < 0) {
                        progressBar.setProgress(0);
                    }
                    videoView.seekTo(pausedPosition);
                    EventLogger.log(TAG, "ProgressBar Play Progress ----- " + pausedPosition);
                    videoView.start();
                    isPlaying = true;
                    // Starts the update loop immediately; progressRunnable then reposts itself
                    // until it is removed.
                    handler.post(progressRunnable);
                }
            }
        });


        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starting and then pausing at once leaves the player paused, so the position read
                // next becomes the resume point and the starting value for the bar.
                videoView.start();
                videoView.pause();
                isPlaying = false;

                pausedPosition = videoView.getCurrentPosition();
                // The bar's max is the duration in milliseconds, the same unit as
                // getCurrentPosition, so progress maps directly onto it.
                progressBar.setMax(mp.getDuration());
                EventLogger.log(TAG, "ProgressBar Max ----- " + mp.getDuration());
                progressBar.setProgress(pausedPosition);
                EventLogger.log(TAG, "ProgressBar Prepare Progress ----- " + pausedPosition);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isPlaying = false;
                pausedPosition = -1;
                progressBar.setProgress(mp.getDuration());
                btnPlay.setImageResource(R.drawable.image_play_video_normal);
                handler.removeCallbacks(progressRunnable);
            }
        });

        // Width and height are 0 until layout, so they are read in a posted runnable that runs
        // after the view is measured.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                videoViewSize[0] = videoView.getWidth();
                videoViewSize[1] = videoView.getHeight();
            }
        });

    }

    /**
     * mkdir creates only the last directory, so BitmapUtils.filePath must already exist.
     */
    private void prepareOutputDir() {
        outputDir = BitmapUtils.filePath + "/square/";
        File outputDirFile = new File(outputDir);
        if (!outputDirFile.exists()) {
            outputDirFile.mkdir();
        }
    }

    private void startProcessing() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(VideoProcessActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // The dialog object is reused until dismissProgressDialog nulls it; each call resets the
        // message before showing it.
        progressDialog.setMessage("视频处理中...%0");
        progressDialog.show();

        Random random = new Random();
        // Hashing the user id, the current time and a random number gives a per-run base name; the
        // muxed file and the silent intermediate share it and differ only in suffix.
        String name = HashUtils.md5("present" + SessionManager.getInstance(getApplicationContext()).getUserId() + System.currentTimeMillis() + random.nextInt(9999));
        outputName = name + ".mp4";
        outputNameNoAudio = name + "_without_audio.mp4";
        prepareOutputDir();


        // The rect is in the view's pixel coordinates; half its width is used as the radius, so
        // the selected shape is treated as a circle.
        RectF imageRect = transformView.getCurrentImageRect();
        EventLogger.log("用户选取的区域-------------->", String.format("中心点  centerX:%s   centerY:%s      半径%s", imageRect.centerX(), imageRect.centerY(), imageRect.width() / 2));
        startEncode(imageRect.centerX(), imageRect.centerY(), imageRect.width() / 2);
    }

    private void startEncode(float x, float y, float radius) {
        // Repeated confirms while an encode is running return here; onFinish clears the flag, so a
        // failed run can be retried.
        if (isProcessing) {
            return;
        }

        isProcessing = true;
        int outputWidth;
        int outputHeight;
        // At 90 degrees the codec width and height are kept as they are; any other angle swaps
        // them. Both are then passed to the encoder as height first, then width.
        if (mediaInfo.vRotateAngle == 90) {
            outputWidth = mediaInfo.vCodecWidth;
            outputHeight = mediaInfo.vCodecHeight;
        } else {
            outputWidth = mediaInfo.vCodecHeight;
            outputHeight = mediaInfo.vCodecWidth;
        }

        int maxAllowBitRate = 2000000;
        // Caps the bitrate at 2 Mbit/s: a 3,500,000 source is encoded at 2,000,000, and a
        // 1,200,000 source keeps its own rate.
        int outputBitRate = mediaInfo.vBitRate <= maxAllowBitRate ? mediaInfo.vBitRate : maxAllowBitRate;
        VideoEncoder encoder = new VideoEncoder(VideoProcessActivity.this, videoPath, VIDEO_SIZE[0], VIDEO_SIZE[1], outputHeight, outputWidth, outputBitRate, outputDir + outputNameNoAudio);
        // Normalizes to fractions of the view: centerX 240 in a 480-pixel-wide view gives 0.5. The
        // radius is divided by the width only.
        encoder.setCenter(x / videoViewSize[0], y / videoViewSize[1]);
        encoder.setRadius(radius / videoViewSize[0]);
        encoder.setSoftness(0.04f);
        // Height over width of the coded frame: 1080 and 1920 give 0.5625.
        encoder.setAspectRatio((float) mediaInfo.vCodecHeight / mediaInfo.vCodecWidth);
        encoder.setOnProgressListener(new OnEncodeProgressListener() {
            @Override
            public void onProgress(VideoEncoder encodeVideo, long timeUS) {
                // The encoder time in microseconds is divided by 10000 and then by the longer of
                // the two durations; for example, 5,000,000 with a duration of 10 gives 50.
                int progress = (int) (timeUS / 10000 / Math.max(mediaInfo.vDuration, mediaInfo.aDuration));
                if (progressDialog != null) {
                    progressDialog.setMessage("视频处理中..." + progress + "%");
                }
            }
        });
        encoder.setOnFinishListener(new OnEncodeFinishListener() {
            @Override
            public void onFinish(VideoEncoder encodeVideo) {
                isProcessing = false;
                //先将本地视频文件和用户选定的背景图区域生成视频文件，再将该视频与原视频的音频合成
                if (SDKFileUtils.fileExist(outputDir + outputNameNoAudio)) {
                    // If muxing reports failure, the silent video is copied under the final name,
                    // so the published file exists either way, just without sound.
                    if (!VideoEditor.encoderAddAudio(videoPath, outputDir + outputNameNoAudio, "/sdcard/lansongBox/", outputDir + outputName)) {
                        try {
                            FileUtils.copyFile(new FileInputStream(outputDir + outputNameNoAudio), outputDir + outputName);
                        } catch (IOException e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            return;
                        }
                    }
                } else {
                    dismissProgressDialog();
                    return;
                }
                publishResult();
            }
        });
        encoder.start();
    }

    private void publishResult() {
        // Reads the finished output, not the source, to get the frame used as the publish preview.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(outputDir + outputName);
        // A negative time asks MediaMetadataRetriever for any representative frame. The bitmap is
        // kept in the static BitmapUtils.previewBitmap.
        Bitmap coverFrame = retriever.getFrameAtTime(-1);
        // The preview frame is passed through static BitmapUtils state rather than the launch
        // arguments.
        BitmapUtils.previewBitmap = coverFrame;
        try {
            retriever.release();
        } catch (IOException e) {
            // release() declares IOException from API 29 on.
            e.printStackTrace();
        }
        dismissProgressDialog();

        AddStatusRequest addStatusRequest = new AddStatusRequest();
        // Data type 2 is also passed as the first argument to PublishPhotoActivity.start.
        addStatusRequest.setDataType(2);
        // The processed file is identified only by its name; outputDir is passed separately so the
        // next screen can find it.
        addStatusRequest.setPresent(outputName);
        // The cut from the trim screen is the unmasked origin; the feed uploads the Uri below under
        // this name.
        addStatusRequest.setOrigin(new File(videoPath).getName());


        // This Uri points at the unprocessed source video, not at the encoded output.
        Uri uri = Uri.fromFile(new File(videoPath));

        PublishPhotoActivity.start(this, 2, uri, outputDir, addStatusRequest);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the dialog when the activity leaves the screen also nulls it, so the next
        // confirm builds a new one.
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending progress update so the loop does not keep reposting after the
        // activity is destroyed.
        handler.removeCallbacks(progressRunnable);
        super.onDestroy();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Nulling the dialog tells startProcessing to build a fresh one; a dialog that exists
            // but is not showing is kept.
            progressDialog = null;
        }
    }

    /**
     * Polls the player position into the bar every 100 ms. It is removed on pause, on completion
     * and in onDestroy.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            int currentPosition = videoView.getCurrentPosition();
            EventLogger.log(TAG, "ProgressBar Runnable Progress ----- " + currentPosition);
            progressBar.setProgress(currentPosition);
            handler.postDelayed(this, 100);
        }
    };

}
