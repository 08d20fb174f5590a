package com.calridex.facecover.data.event;

/**
 * Download progress in percent of the pack at the given list position.
 */
public class DownloadProgressEvent {
    public int position;
    public int progress;

    public DownloadProgressEvent(int position, int progress) {
        this.position = position;
        this.progress = progress;
    }
}
