// Stand-in for LanSoEditor (not served by any registry): progress callback of a VideoEditor.
package com.lansosdk.videoeditor;

public interface onVideoEditorProgressListener {

    void onProgress(VideoEditor v, int percent);
}
