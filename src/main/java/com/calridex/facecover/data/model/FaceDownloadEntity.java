package com.calridex.facecover.data.model;

/**
 * Base of MaterialEntity and MaterialClassifyEntity: whether the face files are downloaded.
 */
public class FaceDownloadEntity {

    private boolean downloaded;

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
