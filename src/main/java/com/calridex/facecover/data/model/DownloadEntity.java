package com.calridex.facecover.data.model;

/**
 * One file for DownloadTask: the remote url and the local file name it is saved under.
 */
public class DownloadEntity {

    private final String url;

    private final String fileName;

    public DownloadEntity(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
