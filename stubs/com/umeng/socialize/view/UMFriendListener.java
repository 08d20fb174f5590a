// Stand-in for the Umeng social/share SDK (not served by any registry): callback of UMShareAPI.getFriend; the list is under the "friend" key.
package com.umeng.socialize.view;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMFriendListener {

    void onComplete(SHARE_MEDIA platform, int action, Map<String, Object> data);

    void onError(SHARE_MEDIA platform, int action, Throwable throwable);

    void onCancel(SHARE_MEDIA platform, int action);
}
