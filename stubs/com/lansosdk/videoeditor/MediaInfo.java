// Stand-in for LanSoEditor (not served by any registry): real probe of a media file with Android's
// MediaMetadataRetriever and MediaExtractor (the SDK used native ffmpeg). Durations are in seconds.
package com.lansosdk.videoeditor;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

public class MediaInfo {

    private final String filePath;

    public int vCodecWidth;
    public int vCodecHeight;
    public int vBitRate;
    public int vRotateAngle;
    public float vDuration;
    public float aDuration;

    private boolean prepared;

    public MediaInfo(String filePath) {
        this.filePath = filePath;
    }

    /** Reads the file's video and audio track facts; false when the file is missing or has no video track. */
    public boolean prepare() {
        if (filePath == null || !new File(filePath).isFile()) {
            return false;
        }
        readMetadata();
        readTracks();
        prepared = vCodecWidth > 0 && vCodecHeight > 0;
        return prepared;
    }

    private void readMetadata() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            vCodecWidth = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH), 0);
            vCodecHeight = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT), 0);
            vRotateAngle = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION), 0);
            vBitRate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE), 0);
            vDuration = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0) / 1000f;
        } catch (RuntimeException e) {
            // not a media file the platform can read; the track pass below may still find something
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
            }
        }
    }

    private void readTracks() {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(filePath);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                float seconds = format.containsKey(MediaFormat.KEY_DURATION)
                        ? format.getLong(MediaFormat.KEY_DURATION) / 1000000f : 0f;
                if (mime.startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_WIDTH)) {
                        vCodecWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                    }
                    if (format.containsKey(MediaFormat.KEY_HEIGHT)) {
                        vCodecHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
                    }
                    if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
                        vBitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
                    }
                    if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                        vRotateAngle = format.getInteger(MediaFormat.KEY_ROTATION);
                    }
                    if (seconds > 0f) {
                        vDuration = seconds;
                    }
                } else if (mime.startsWith("audio/") && seconds > 0f) {
                    aDuration = seconds;
                }
            }
        } catch (IOException | RuntimeException e) {
            // keep what the metadata pass found
        } finally {
            extractor.release();
        }
    }

    private static int parseInt(String s, int fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public String toString() {
        return "MediaInfo[" + filePath + " prepared=" + prepared + " video " + vCodecWidth + "x" + vCodecHeight
                + " rotate=" + vRotateAngle + " bitrate=" + vBitRate + " vDuration=" + vDuration + "s"
                + " aDuration=" + aDuration + "s]";
    }
}
