// Stand-in for the com.video.encoder library (unidentified, not served by any registry): end of a VideoEncoder run,
// called on the main thread (also after a failure: the output file is then missing).
package com.video.encoder;

public interface OnEncodeFinishListener {

    void onFinish(VideoEncoder encodeVideo);
}
