package com.calridex.facecover.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.view.UMFriendListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * The old generation's share board: initConfig says what is shared (a photo with its status id, or
 * a page), openShareBoard lists the platforms, and a pick (or postShare) shares through Umeng.
 */
public class UMShareView {
	private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
			SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
	private static UMShareView instance;

	private Activity activity;
	private UMImage image;
	private String targetUrl;
	private String title;
	private String text;
	private AlertDialog shareBoard;

	public static UMShareView getInstance() {
		if (instance == null) {
			instance = new UMShareView();
		}
		return instance;
	}

	/** A photo of a status. */
	public void initConfig(Activity activity, Bitmap bitmap, String statusId) {
		this.activity = activity;
		this.image = bitmap == null ? null : new UMImage(activity, bitmap);
		this.targetUrl = "http://www.app-site.example/#/status/" + statusId;
		this.title = null;
		this.text = null;
	}

	/** A photo of a status, with its author's nick as title and its description as text. */
	public void initConfig(Activity activity, Bitmap bitmap, String statusId, String nick, String description) {
		initConfig(activity, bitmap, statusId);
		this.title = nick;
		this.text = description;
	}

	/** The app itself (its page). */
	public void initConfig(Activity activity) {
		initConfig(activity, (String) null);
	}

	/** A page with its title and the url of its picture (or null). */
	public void initConfig(Activity activity, String url, String title, String imageUrl) {
		initConfig(activity, url);
		this.title = title;
		this.image = imageUrl == null ? null : new UMImage(activity, imageUrl);
	}

	/** A web page: its title, description, url and the url of its picture. */
	public void initConfig(Activity activity, String title, String description, String url, String imageUrl) {
		initConfig(activity, url, title, imageUrl);
		this.text = description;
	}

	/** Posts a new status's picture to Weibo with the given text. */
	public void initWeiboImage(Activity activity, String text, Bitmap bitmap, String statusId) {
		initConfig(activity, bitmap, statusId);
		this.text = text;
		postShare(SHARE_MEDIA.SINA);
	}

	/** A page; with no url, the app's page. */
	public void initConfig(Activity activity, String url) {
		this.activity = activity;
		this.image = null;
		this.targetUrl = url == null ? "http://www.app-site.example/" : url;
		this.title = null;
		this.text = null;
	}

	public void openShareBoard() {
		String[] names = new String[PLATFORMS.length];
		for (int i = 0; i < PLATFORMS.length; i++) names[i] = PLATFORMS[i].name();
		shareBoard = new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				postShare(PLATFORMS[which]);
			}
		}).show();
	}

	public void openShareBoard(Activity activity) {
		this.activity = activity;
		openShareBoard();
	}

	/** Shares what initConfig said to the platform, without the board. */
	public void postShare(SHARE_MEDIA platform) {
		new ShareAction(activity).setPlatform(platform).withTitle(title).withText(text).withMedia(image)
				.withTargetUrl(targetUrl).share();
	}

	/** The user's friends on the platform, to the handler as message 10 with the list of UMFriend. */
	public void getFriends(Activity activity, SHARE_MEDIA platform, final Handler handler) {
		UMShareAPI.get(activity).getFriend(activity, platform, new UMFriendListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, Object> data) {
				Object friends = data == null ? null : data.get("friend");
				handler.obtainMessage(10, friends != null ? friends : new ArrayList<UMFriend>()).sendToTarget();
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
				handler.obtainMessage(10, new ArrayList<UMFriend>()).sendToTarget();
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				handler.obtainMessage(10, new ArrayList<UMFriend>()).sendToTarget();
			}
		});
	}

	public void dismissShareBoard() {
		if (shareBoard != null) shareBoard.dismiss();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activity != null) UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
	}
}
