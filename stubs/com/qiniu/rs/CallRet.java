// Stand-in for the Qiniu Android SDK 6.x (not served by any registry): uploads for real through the served Qiniu 7 SDK
// (com.qiniu.android.storage.UploadManager), to the upload host of the app's API server (config.AppConstants.API_BASE_URL).
package com.qiniu.rs;

/** Outcome of an upload: the HTTP status and the server's reply (or the error text). */
public class CallRet {
    private final int statusCode;
    private final String response;
    private final Exception exception;

    public CallRet(int statusCode, String response, Exception exception) {
        this.statusCode = statusCode;
        this.response = response;
        this.exception = exception;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }

    public Exception getException() {
        return exception;
    }

    public boolean ok() {
        return statusCode / 100 == 2 && exception == null;
    }

    @Override
    public String toString() {
        return "CallRet{" + statusCode + ", " + response + (exception == null ? "" : ", " + exception) + "}";
    }
}
