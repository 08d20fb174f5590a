// Stand-in for LanSoEditor (not served by any registry): encoderAddAudio really muxes, with Android's MediaExtractor
// and MediaMuxer, the video track of one file and the audio track of another into a new MP4 (stream copy, no
// re-encoding; the SDK used native ffmpeg). The progress listener is kept for the app's wrapper; no call here reports
// progress.
package com.lansosdk.videoeditor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.function.LongConsumer;

public class VideoEditor {

    private onVideoEditorProgressListener progressListener;

    public void setOnProgessListener(onVideoEditorProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Writes dstVideo with the video track of videoNoAudio and the audio track of srcVideo (cut to the video's
     * length). tmpDir is not needed: nothing is staged. Returns false, leaving no dstVideo, when either track is
     * missing or muxing fails.
     */
    public static boolean encoderAddAudio(String srcVideo, String videoNoAudio, String tmpDir, String dstVideo) {
        MediaExtractor videoIn = new MediaExtractor();
        MediaExtractor audioIn = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        boolean ok = false;
        try {
            videoIn.setDataSource(videoNoAudio);
            audioIn.setDataSource(srcVideo);
            int videoTrack = findTrack(videoIn, "video/");
            int audioTrack = findTrack(audioIn, "audio/");
            if (videoTrack < 0 || audioTrack < 0) {
                return false;
            }
            MediaFormat videoFormat = videoIn.getTrackFormat(videoTrack);
            long videoDurationUs = videoFormat.containsKey(MediaFormat.KEY_DURATION)
                    ? videoFormat.getLong(MediaFormat.KEY_DURATION) : Long.MAX_VALUE;

            muxer = new MediaMuxer(dstVideo, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int videoOut = muxer.addTrack(videoFormat);
            int audioOut = muxer.addTrack(audioIn.getTrackFormat(audioTrack));
            muxer.setOrientationHint(rotationOf(videoNoAudio));
            muxer.start();
            started = true;
            copyTrack(videoIn, videoTrack, muxer, videoOut, Long.MAX_VALUE, null);
            copyTrack(audioIn, audioTrack, muxer, audioOut, videoDurationUs, null);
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
            videoIn.release();
            audioIn.release();
            if (!ok && dstVideo != null) {
                //noinspection ResultOfMethodCallIgnored
                new File(dstVideo).delete();
            }
        }
        return ok;
    }

    /** The first track whose MIME type starts with mimePrefix, or -1. Also used by the VideoEncoder stand-in. */
    public static int findTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /** Copies the track's samples up to untilUs into the muxer, handing each sample's time to onSample if given. */
    public static void copyTrack(MediaExtractor in, int track, MediaMuxer muxer, int outTrack, long untilUs,
                                 LongConsumer onSample) {
        MediaFormat format = in.getTrackFormat(track);
        int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? Math.max(format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE), 64 * 1024) : 1024 * 1024;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        in.selectTrack(track);
        while (true) {
            buffer.clear();
            int size = in.readSampleData(buffer, 0);
            long timeUs = in.getSampleTime();
            if (size < 0 || timeUs < 0 || timeUs > untilUs) {
                break;
            }
            int flags = (in.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            info.set(0, size, timeUs, flags);
            muxer.writeSampleData(outTrack, buffer, info);
            if (onSample != null) {
                onSample.accept(timeUs);
            }
            if (!in.advance()) {
                break;
            }
        }
        in.unselectTrack(track);
    }

    public static int rotationOf(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String r = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int degrees = r == null ? 0 : Integer.parseInt(r.trim());
            return degrees == 90 || degrees == 180 || degrees == 270 ? degrees : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }
}
