package com.calridex.facecover.data.model;

/**
 * Base of MaterialModel and MaterialClassifyModel: whether the face files are downloaded.
 */
public class FaceDownloadModel {

    private boolean downloaded;

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
