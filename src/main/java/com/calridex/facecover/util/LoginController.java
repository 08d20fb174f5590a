package com.calridex.facecover.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calridex.facecover.wxapi.WXUserEntity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.util.Map;

/**
 * Third-party sign-in of the old login screen: Weibo through Umeng. The profile comes back to the
 * caller's handler as a WXUserEntity under "User" (what 0), as WXLogin hands on a WeChat one; -1
 * when the sign-in fails.
 */
public class LoginController {
	private static LoginController instance;
	private Activity activity;

	public static LoginController getInstance(Activity activity) {
		if (instance == null) {
			instance = new LoginController();
		}
		instance.activity = activity;
		return instance;
	}

	public void loginWeibo(final Handler handler) {
		final UMShareAPI api = UMShareAPI.get(activity);
		api.doOauthVerify(activity, SHARE_MEDIA.SINA, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				// The token is kept for sharing releases to Weibo (Tools.c); expires_in becomes the time it runs out.
				activity.getSharedPreferences("sina_access_token", Context.MODE_PRIVATE).edit()
						.putString("access_token", data.get("access_token"))
						.putLong("expires_in", System.currentTimeMillis() + 1000 * Long.parseLong(data.get("expires_in"))).apply();
				api.getPlatformInfo(activity, SHARE_MEDIA.SINA, new UMAuthListener() {
					@Override
					public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
						try {
							JSONObject user = new JSONObject(data.get("result"));
							WXUserEntity entity = new WXUserEntity();
							entity.setOpenid(user.getString("id"));
							entity.setNickName(user.optString("screen_name"));
							entity.setHeadImgUrl(user.optString("profile_image_url"));
							entity.setSex("m".equals(user.optString("gender")) ? 1 : 2);
							entity.setType("weibo");
							Bundle bundle = new Bundle();
							bundle.putSerializable("User", entity);
							Message msg = new Message();
							msg.what = 0;
							msg.setData(bundle);
							handler.sendMessage(msg);
						} catch (Exception e) {
							handler.sendEmptyMessage(-1);
						}
					}

					@Override
					public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
						handler.sendEmptyMessage(-1);
					}

					@Override
					public void onCancel(SHARE_MEDIA platform, int action) {
					}
				});
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
				handler.sendEmptyMessage(-1);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
	}
}
