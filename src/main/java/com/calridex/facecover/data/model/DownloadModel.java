/*
 * Pairs a URL with a file name in two public fields that callers can write directly.
 */
package com.calridex.facecover.data.model;

public class DownloadModel {

    public String url;
    public String fileName;

    public DownloadModel(String url, String fileName) {
        this.fileName = fileName;
        this.url = url;
    }
}
