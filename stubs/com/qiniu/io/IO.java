// Stand-in for the Qiniu Android SDK 6.x (not served by any registry): uploads for real through the served Qiniu 7 SDK
// (com.qiniu.android.storage.UploadManager), to the upload host of the app's API server (config.AppConstants.API_BASE_URL).
package com.qiniu.io;

import com.calridex.facecover.config.AppConstants;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.auth.Authorizer;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import org.json.JSONObject;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/** Uploads. */
public class IO {
    private static UploadManager uploadManager;

    private IO() {
    }

    /**
     * Uploads {@code file} under {@code key} with the token in {@code auth}, asynchronously. The
     * callback hears the progress and then onSuccess (with the stored key and hash) or onFailure
     * (with the status and error), on the main thread.
     */
    public static void putFile(Authorizer auth, String key, final File file, PutExtra extra, final CallBack callback) {
        Map<String, String> params = new HashMap<String, String>();
        if (extra != null && extra.params != null) {
            params.putAll(extra.params);
        }
        final long total = file == null ? 0 : file.length();
        UploadOptions options = new UploadOptions(params, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if (callback != null) {
                    callback.onProcess((long) (percent * total), total);
                }
            }
        }, null);
        manager().put(file, key, auth == null ? null : auth.getUploadToken(), new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (callback == null) {
                    return;
                }
                String body = response == null ? null : response.toString();
                if (info != null && info.isOK()) {
                    callback.onSuccess(new UploadCallRet(info.statusCode, body,
                            response == null ? key : response.optString("key", key),
                            response == null ? null : response.optString("hash", null)));
                } else {
                    callback.onFailure(new CallRet(info == null ? -1 : info.statusCode,
                            info == null ? body : info.error, null));
                }
            }
        }, options);
    }

    /** One upload manager, whose zone is the host (and port) of the app's API server. */
    private static synchronized UploadManager manager() {
        if (uploadManager == null) {
            URI api = URI.create(AppConstants.API_BASE_URL);
            String host = api.getHost() + (api.getPort() < 0 ? "" : ":" + api.getPort());
            Configuration configuration = new Configuration.Builder()
                    .zone(new FixedZone(new String[]{host}))
                    .useHttps("https".equalsIgnoreCase(api.getScheme()))
                    .build();
            uploadManager = new UploadManager(configuration);
        }
        return uploadManager;
    }
}
