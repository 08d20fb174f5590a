// Stand-in for the Qiniu Android SDK 6.x (not served by any registry): uploads for real through the served Qiniu 7 SDK
// (com.qiniu.android.storage.UploadManager), to the upload host of the app's API server (config.AppConstants.API_BASE_URL).
package com.qiniu.auth;

/** Carries the upload token that the app's server issued. */
public class Authorizer {
    private String uploadToken;

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getUploadToken() {
        return uploadToken;
    }
}
