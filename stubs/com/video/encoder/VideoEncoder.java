// Stand-in for the com.video.encoder library (unidentified, not served by any registry). The library re-encoded a
// video to a square frame with a soft circular mask (centre, radius, softness, aspect ratio) through a video codec and
// GL; the hosts this app is built and tested on (JVM + Robolectric) have no video codec, so this stand-in does not
// re-encode. start() does the nearest real thing on a worker thread instead: it copies the input's video track
// unchanged into the output MP4 with MediaExtractor/MediaMuxer, through the LanSo VideoEditor stand-in's track copy
// (no audio, like the library's output; no mask, no resize, no bit-rate change). If that fails, it copies the input file byte for byte.
// The mask and size settings are kept but not applied. Progress and finish are reported on the main thread.
package com.video.encoder;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.videoeditor.VideoEditor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.LongConsumer;

public class VideoEncoder {

    private static final long PROGRESS_STEP_US = 100000L;

    private final String inputPath;
    private final String outputPath;
    private final int outputWidth;
    private final int outputHeight;
    private final int sourceHeight;
    private final int sourceWidth;
    private final int bitRate;

    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float radius = 0.5f;
    private float softness;
    private float aspectRatio = 1f;

    private OnEncodeProgressListener progressListener;
    private OnEncodeFinishListener finishListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VideoEncoder(Context context, String inputPath, int outputWidth, int outputHeight, int sourceHeight,
                        int sourceWidth, int bitRate, String outputPath) {
        this.inputPath = inputPath;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.sourceHeight = sourceHeight;
        this.sourceWidth = sourceWidth;
        this.bitRate = bitRate;
        this.outputPath = outputPath;
    }

    /** Mask centre, as fractions of the frame width and height. */
    public void setCenter(float x, float y) {
        this.centerX = x;
        this.centerY = y;
    }

    /** Mask radius, as a fraction of the frame width. */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** Width of the mask's soft edge, as a fraction of the frame width. */
    public void setSoftness(float softness) {
        this.softness = softness;
    }

    /** Frame height / width, so that the mask stays circular. */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setOnProgressListener(OnEncodeProgressListener listener) {
        this.progressListener = listener;
    }

    public void setOnFinishListener(OnEncodeFinishListener listener) {
        this.finishListener = listener;
    }

    public void start() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!remuxVideoTrack()) {
                    copyFile();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finishListener != null) {
                            finishListener.onFinish(VideoEncoder.this);
                        }
                    }
                });
            }
        }, "VideoEncoder");
        worker.start();
    }

    private boolean remuxVideoTrack() {
        MediaExtractor in = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        boolean ok = false;
        try {
            in.setDataSource(inputPath);
            int track = VideoEditor.findTrack(in, "video/");
            if (track < 0) {
                return false;
            }
            MediaFormat format = in.getTrackFormat(track);
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outTrack = muxer.addTrack(format);
            muxer.setOrientationHint(VideoEditor.rotationOf(inputPath));
            muxer.start();
            started = true;

            final long[] reported = {-PROGRESS_STEP_US};
            VideoEditor.copyTrack(in, track, muxer, outTrack, Long.MAX_VALUE, new LongConsumer() {
                @Override
                public void accept(long timeUs) {
                    if (timeUs - reported[0] >= PROGRESS_STEP_US) {
                        reported[0] = timeUs;
                        reportProgress(timeUs);
                    }
                }
            });
            ok = true;
        } catch (IOException | RuntimeException e) {
            ok = false;
        } finally {
            if (muxer != null) {
                try {
                    if (started) {
                        muxer.stop();
                    }
                    muxer.release();
                } catch (RuntimeException e) {
                    ok = false;
                }
            }
            in.release();
            if (!ok && outputPath != null) {
                //noinspection ResultOfMethodCallIgnored
                new File(outputPath).delete();
            }
        }
        return ok;
    }

    private void copyFile() {
        if (inputPath == null || outputPath == null || !new File(inputPath).isFile()) {
            return;
        }
        byte[] chunk = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(inputPath); OutputStream out = new FileOutputStream(outputPath)) {
            int n;
            while ((n = in.read(chunk)) > 0) {
                out.write(chunk, 0, n);
            }
        } catch (IOException e) {
            //noinspection ResultOfMethodCallIgnored
            new File(outputPath).delete();
        }
    }

    private void reportProgress(final long timeUs) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progressListener != null) {
                    progressListener.onProgress(VideoEncoder.this, timeUs);
                }
            }
        });
    }
}
