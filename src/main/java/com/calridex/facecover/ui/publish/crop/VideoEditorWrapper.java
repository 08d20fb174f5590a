package com.calridex.facecover.ui.publish.crop;

import com.lansosdk.videoeditor.VideoEditor;

/**
 * Holds the one video editor of the trim screen until release.
 */
public class VideoEditorWrapper {

    private VideoEditor videoEditor = new VideoEditor();

    /**
     * Null after release.
     */
    public VideoEditor getVideoEditor() {
        return videoEditor;
    }

    public void release() {
        if (videoEditor != null) {
            videoEditor.setOnProgessListener(null);
            videoEditor = null;
        }
    }
}
