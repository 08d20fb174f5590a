package com.calridex.facecover.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Shares a photo status through Umeng: shareWithImage says what is shared (the picture, the
 * author's nick as title, the description as text, the status page as link), postShare sends it to
 * a platform.
 */
public class UMShareInstance {
	private static UMShareInstance instance;

	private Activity activity;
	private UMImage image;
	private String title;
	private String text;
	private String targetUrl;

	public static UMShareInstance getInstance() {
		if (instance == null) {
			instance = new UMShareInstance();
		}
		return instance;
	}

	public void shareWithImage(Activity activity, Bitmap bitmap, String statusId, String nick, String description) {
		this.activity = activity;
		this.image = bitmap == null ? null : new UMImage(activity, bitmap);
		this.title = nick;
		this.text = TextUtils.isEmpty(description) ? "遮遮--做更有趣的自己" : description;
		this.targetUrl = "http://www.app-site.example/#/status/" + statusId;
	}

	public void postShare(SHARE_MEDIA platform) {
		new ShareAction(activity).setPlatform(platform).withTitle(title).withText(text).withMedia(image)
				.withTargetUrl(targetUrl).setCallback(shareListener).share();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activity != null) {
			UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
		}
	}

	private final UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(activity, "分享成功.", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}
	};
}
