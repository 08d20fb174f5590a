// Stand-in for the Umeng social/share SDK (not served by any registry): sign-in always succeeds with a made-up test
// user of the platform, delivered synchronously to the listener; no platform app, no network.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.view.UMFriendListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The test user of a platform is numbered by a per-process counter, taken at the first doOauthVerify or
 * getPlatformInfo and kept (deleteOauth revokes the authorisation, not the account): on one device, a platform
 * answers the same user each time.
 * Profile keys follow what the app reads: WEIXIN openid/nickname/sex/headimgurl; QQ openid/screen_name/gender
 * (Chinese text)/profile_image_url; SINA a JSON text under "result" with id/screen_name/gender (m/f)/profile_image_url.
 */
public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final int ACTION_GET_FRIENDS = 3;

    private static UMShareAPI instance;

    private int counter = 0;
    private final Map<SHARE_MEDIA, Integer> users = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        int n = user(platform);
        Map<String, String> auth = new HashMap<>();
        auth.put("uid", openId(platform, n));
        auth.put("openid", openId(platform, n));
        auth.put("access_token", "test-token-" + platform.name().toLowerCase() + "-" + n);
        auth.put("expires_in", "7776000");
        listener.onComplete(platform, ACTION_AUTHORIZE, auth);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        int n = user(platform);
        Map<String, String> profile;
        try {
            profile = profile(platform, n);
        } catch (JSONException e) {
            listener.onError(platform, ACTION_GET_PROFILE, e);
            return;
        }
        listener.onComplete(platform, ACTION_GET_PROFILE, profile);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
    }

    /** Reports two test friends of the platform under the "friend" key. */
    public void getFriend(Activity activity, SHARE_MEDIA platform, UMFriendListener listener) {
        Map<String, Object> data = new HashMap<>();
        List<UMFriend> friends = new ArrayList<>();
        for (int n = 1; n <= 2; n++) {
            String name = platform.name().toLowerCase() + " test friend " + n;
            friends.add(new UMFriend(name, "http://avatar.test.invalid/" + platform.name().toLowerCase() + "/friend" + n + ".png"));
        }
        data.put("friend", friends);
        listener.onComplete(platform, ACTION_GET_FRIENDS, data);
    }

    /** Nothing is pending on a platform app, so there is nothing to finish here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The number of the platform's user on this device. */
    private synchronized int user(SHARE_MEDIA platform) {
        Integer known = users.get(platform);
        if (known == null) {
            known = ++counter;
            users.put(platform, known);
        }
        return known;
    }

    private static int numericId(SHARE_MEDIA platform, int n) {
        return (platform.ordinal() + 1) * 1000000 + n;
    }

    private static String openId(SHARE_MEDIA platform, int n) {
        if (platform == SHARE_MEDIA.SINA) {
            return String.valueOf(numericId(platform, n));
        }
        return platform.name().toLowerCase() + "-test-openid-" + n;
    }

    private static Map<String, String> profile(SHARE_MEDIA platform, int n) throws JSONException {
        String nick = platform.name().toLowerCase() + " test user " + n;
        // A picture the API server stand-in serves, so that the sign-up screen can show and upload it.
        String avatar = System.getProperty("facecover.api.url", "http://127.0.0.1:8080/") + "files/sns-avatar.png";
        Map<String, String> map = new HashMap<>();
        switch (platform) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                map.put("openid", openId(platform, n));
                map.put("nickname", nick);
                map.put("sex", n % 2 == 1 ? "1" : "2");
                map.put("headimgurl", avatar);
                break;
            case SINA:
                JSONObject jo = new JSONObject();
                jo.put("id", numericId(platform, n));
                jo.put("screen_name", nick);
                jo.put("name", nick);
                jo.put("gender", n % 2 == 1 ? "m" : "f");
                jo.put("profile_image_url", avatar);
                map.put("result", jo.toString());
                break;
            default: // QQ, QZONE
                map.put("openid", openId(platform, n));
                map.put("screen_name", nick);
                map.put("gender", n % 2 == 1 ? "\u7537" : "\u5973");
                map.put("profile_image_url", avatar);
                break;
        }
        return map;
    }
}
