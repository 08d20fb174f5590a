package com.calridex.facecover.view.video;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Joins recorded MP4 segments, in order, into one MP4 without re-encoding: the video and audio
 * samples of each segment are copied with MediaExtractor into a MediaMuxer, each segment's
 * timestamps shifted to follow the previous one. The segments must share their encoding, as the
 * recorder's segments do; the first segment gives the track formats and the rotation.
 * <p>
 * This is real work on a device; on the Robolectric host MediaExtractor and MediaMuxer are
 * shadows without a real container reader or writer, so no playable file comes out there.
 */
public class VideoMerger {

    private static final int BUFFER_SIZE = 2 * 1024 * 1024;
    /**
     * Gap put between segments when a segment's last sample duration is unknown, in microseconds.
     */
    private static final long FRAME_GAP_US = 33333;

    private VideoMerger() {
    }

    /**
     * Writes the segments found among {@code paths} to {@code outputPath}; missing or empty files
     * are skipped.
     *
     * @throws IOException when no segment can be read or the output cannot be written
     */
    public static void merge(String[] paths, String outputPath) throws IOException {
        MediaFormat videoFormat = null;
        MediaFormat audioFormat = null;
        int rotation = 0;
        for (String path : paths) {
            if (!isUsable(path)) {
                continue;
            }
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(path);
                for (int i = 0; i < extractor.getTrackCount(); i++) {
                    MediaFormat format = extractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    if (mime == null) {
                        continue;
                    }
                    if (videoFormat == null && mime.startsWith("video/")) {
                        videoFormat = format;
                        rotation = readRotation(path);
                    } else if (audioFormat == null && mime.startsWith("audio/")) {
                        audioFormat = format;
                    }
                }
            } finally {
                extractor.release();
            }
            if (videoFormat != null) {
                break;
            }
        }
        if (videoFormat == null && audioFormat == null) {
            throw new IOException("No readable segment among " + paths.length + " paths");
        }

        MediaMuxer muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        boolean started = false;
        try {
            int videoTrack = videoFormat != null ? muxer.addTrack(videoFormat) : -1;
            int audioTrack = audioFormat != null ? muxer.addTrack(audioFormat) : -1;
            muxer.setOrientationHint(rotation);
            muxer.start();
            started = true;

            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long videoOffset = 0;
            long audioOffset = 0;
            for (String path : paths) {
                if (!isUsable(path)) {
                    continue;
                }
                long segmentEnd = Math.max(videoOffset, audioOffset);
                long[] ends = copySegment(path, muxer, videoTrack, audioTrack,
                        segmentEnd, buffer, info);
                videoOffset = Math.max(segmentEnd, ends[0]);
                audioOffset = Math.max(segmentEnd, ends[1]);
            }
        } finally {
            try {
                if (started) {
                    muxer.stop();
                }
            } finally {
                muxer.release();
            }
        }
    }

    /**
     * Copies one segment's samples with timestamps shifted by {@code offsetUs}, and returns where
     * the video and the audio of the merged file end after it.
     */
    private static long[] copySegment(String path, MediaMuxer muxer, int videoTrack, int audioTrack,
                                      long offsetUs, ByteBuffer buffer, MediaCodec.BufferInfo info)
            throws IOException {
        long[] ends = {offsetUs, offsetUs};
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            int sourceVideo = -1;
            int sourceAudio = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime == null) {
                    continue;
                }
                if (sourceVideo < 0 && mime.startsWith("video/") && videoTrack >= 0) {
                    sourceVideo = i;
                    extractor.selectTrack(i);
                } else if (sourceAudio < 0 && mime.startsWith("audio/") && audioTrack >= 0) {
                    sourceAudio = i;
                    extractor.selectTrack(i);
                }
            }
            long firstTime = -1;
            while (true) {
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                long sampleTime = extractor.getSampleTime();
                if (firstTime < 0) {
                    firstTime = sampleTime;
                }
                int source = extractor.getSampleTrackIndex();
                boolean isVideo = source == sourceVideo;
                info.offset = 0;
                info.size = size;
                info.presentationTimeUs = offsetUs + Math.max(0, sampleTime - firstTime);
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(isVideo ? videoTrack : audioTrack, buffer, info);
                int end = isVideo ? 0 : 1;
                ends[end] = Math.max(ends[end], info.presentationTimeUs + FRAME_GAP_US);
                extractor.advance();
            }
        } finally {
            extractor.release();
        }
        return ends;
    }

    private static boolean isUsable(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    private static int readRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // release only fails when the retriever never opened the file
            }
        }
    }
}
