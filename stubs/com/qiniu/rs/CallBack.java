// Stand-in for the Qiniu Android SDK 6.x (not served by any registry): uploads for real through the served Qiniu 7 SDK
// (com.qiniu.android.storage.UploadManager), to the upload host of the app's API server (config.AppConstants.API_BASE_URL).
package com.qiniu.rs;

/** Told of an upload's progress and, once, of its outcome (on the main thread). */
public abstract class CallBack {
    public abstract void onProcess(long current, long total);

    public abstract void onSuccess(UploadCallRet ret);

    public abstract void onFailure(CallRet ret);
}
