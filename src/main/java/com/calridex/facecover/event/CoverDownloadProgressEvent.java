/*
 * Same shape as CoverDownloadEvent: arguments arrive as id, progress, localPath and are kept in
 * public fields, with localPath stored as path.
 */
package com.calridex.facecover.event;

/**
 * 下载进度的回调
 */
public class CoverDownloadProgressEvent {
    public String path;
    public int id;
    public int progress;

    public CoverDownloadProgressEvent(int id, int progress, String localPath) {
        this.progress = progress;
        this.id = id;
        this.path = localPath;
    }
}
