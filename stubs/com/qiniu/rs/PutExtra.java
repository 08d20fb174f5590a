// Stand-in for the Qiniu Android SDK 6.x (not served by any registry): uploads for real through the served Qiniu 7 SDK
// (com.qiniu.android.storage.UploadManager), to the upload host of the app's API server (config.AppConstants.API_BASE_URL).
package com.qiniu.rs;

import java.util.Map;

/** Optional upload parameters. Only custom variables (keys starting with "x:") are sent. */
public class PutExtra {
    public Map<String, String> params;
}
