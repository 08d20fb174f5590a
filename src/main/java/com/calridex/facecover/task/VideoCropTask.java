package com.calridex.facecover.task;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.AsyncTask;

import com.calridex.facecover.ui.publish.crop.VideoEditorWrapper;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Cuts the part of a video between startMs and endMs into out, copying its video and audio
 * samples unchanged (no re-encoding), from the last key frame at or before startMs so the cut
 * starts on a whole picture. The samples are first written to name + ".tmp.mp4" and moved to out
 * only when the cut is complete. The callback runs on the main thread; any failure reaches it as
 * an IOException. A cancelled task reports nothing. The editor is the trim screen's; once it has
 * been released the screen is gone and the cut is not started.
 */
public class VideoCropTask extends AsyncTask<Void, Void, Object> {

    private final File in;
    private final File out;
    private final int startMs;
    private final int endMs;
    private final VideoEditorWrapper editor;
    private final String name;
    private final VideoCropCallback callback;

    public VideoCropTask(Context context, File in, File out, int startMs, int endMs,
                         VideoEditorWrapper editor, String name, VideoCropCallback callback) {
        this.in = in;
        this.out = out;
        this.startMs = startMs;
        this.endMs = endMs;
        this.editor = editor;
        this.name = name;
        this.callback = callback;
    }

    /**
     * Returns the Uri of out, or the IOException that stopped the cut.
     */
    @Override
    protected Object doInBackground(Void... params) {
        File temp = new File(name + ".tmp.mp4");
        try {
            if (editor == null || editor.getVideoEditor() == null) {
                throw new IOException("the video editor was released");
            }
            if (endMs <= startMs) {
                throw new IOException("empty range " + startMs + ".." + endMs + " ms");
            }
            cut(temp);
            if (isCancelled()) {
                return null;
            }
            if ((out.exists() && !out.delete()) || !temp.renameTo(out)) {
                throw new IOException("cannot move the cut to " + out);
            }
            return Uri.fromFile(out);
        } catch (IOException e) {
            return e;
        } catch (RuntimeException e) {
            // MediaExtractor and MediaMuxer report unreadable or unsupported media this way.
            return new IOException("cannot cut " + in, e);
        } finally {
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback == null || result == null) {
            return;
        }
        if (result instanceof Uri) {
            // No thumbnails or other side files are written by this task.
            callback.onSuccess((Uri) result, new ArrayList<String>());
        } else {
            callback.onError((Throwable) result);
        }
    }

    private void cut(File dst) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            extractor.setDataSource(in.getAbsolutePath());
            int trackCount = extractor.getTrackCount();
            int[] outTracks = new int[trackCount];
            int capacity = 1024 * 1024;
            boolean anyTrack = false;
            muxer = new MediaMuxer(dst.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    outTracks[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        capacity = Math.max(capacity, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                    anyTrack = true;
                } else {
                    outTracks[i] = -1;
                }
            }
            if (!anyTrack) {
                throw new IOException("no video or audio track in " + in);
            }
            muxer.setOrientationHint(rotationOf(in));
            muxer.start();
            started = true;

            long endUs = endMs * 1000L;
            extractor.seekTo(startMs * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(capacity);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // The first copied sample becomes time 0 of the cut; earlier ones are dropped so that
            // no track goes back in time.
            long firstUs = -1;
            while (!isCancelled()) {
                int track = extractor.getSampleTrackIndex();
                long timeUs = extractor.getSampleTime();
                if (track < 0 || timeUs < 0 || timeUs > endUs) {
                    break;
                }
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = timeUs;
                }
                if (outTracks[track] >= 0 && timeUs >= firstUs) {
                    int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    info.set(0, size, timeUs - firstUs, flags);
                    muxer.writeSampleData(outTracks[track], buffer, info);
                }
                if (!extractor.advance()) {
                    break;
                }
            }
            if (firstUs < 0) {
                throw new IOException("nothing to cut between " + startMs + " and " + endMs + " ms");
            }
        } finally {
            try {
                if (muxer != null) {
                    try {
                        if (started) {
                            muxer.stop();
                        }
                    } finally {
                        muxer.release();
                    }
                }
            } finally {
                extractor.release();
            }
        }
    }

    /**
     * The source's rotation in degrees (0, 90, 180 or 270), kept so the cut plays upright too.
     */
    private static int rotationOf(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            int degrees = value == null ? 0 : Integer.parseInt(value.trim());
            return degrees == 90 || degrees == 180 || degrees == 270 ? degrees : 0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
