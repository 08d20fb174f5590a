// Stand-in for the com.video.encoder library (unidentified, not served by any registry): progress of a VideoEncoder,
// as the media time (microseconds) written so far; called on the main thread.
package com.video.encoder;

public interface OnEncodeProgressListener {

    void onProgress(VideoEncoder encodeVideo, long timeUS);
}
