// Stand-in for the Umeng social/share SDK (not served by any registry): collects what is shared; share() reports a
// successful share to the callback at once (no platform app is opened, nothing leaves the device).
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String title;
    private String text;
    private UMImage media;
    private String targetUrl;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        Log.i(TAG, "share to " + platform + " from " + (activity == null ? null : activity.getClass().getSimpleName())
                + ": title=" + title + " text=" + text + " media=" + media + " url=" + targetUrl);
        if (callback == null) {
            return;
        }
        if (platform == null) {
            callback.onError(null, new IllegalStateException("no platform set"));
            return;
        }
        // Success is reported before share() returns, and onCancel is never called here; the Umeng
        // SDK instead calls back only after the user leaves the platform's share screen.
        callback.onResult(platform);
    }
}
