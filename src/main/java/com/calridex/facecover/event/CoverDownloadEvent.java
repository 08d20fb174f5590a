/*
 * Public-field carrier for an id, a progress value and a path; the constructor stores its
 * localPath argument as path.
 */
package com.calridex.facecover.event;

public class CoverDownloadEvent {
    public String path;
    public int id;
    public int progress;

    public CoverDownloadEvent(int id, int progress, String localPath) {
        this.progress = progress;
        this.id = id;
        this.path = localPath;
    }
}
