package com.calridex.facecover.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.entity.AccountUserEntity;
import com.calridex.facecover.inter.LoginCallback;
import com.calridex.facecover.wxapi.WXLogin;
import com.calridex.facecover.wxapi.WXUserEntity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.ShareSDK;

import java.util.Map;

/**
 * Third-party sign-in of the old login screen: Weibo through Umeng. The profile comes back to the
 * caller's handler as a WXUserEntity under "User" (what 0), as WXLogin hands on a WeChat one; -1
 * when the sign-in fails.
 * The old sign-in screens (activity/LoginEntry, LoginRegister, LoginVCCode, LoginInfo) also sign in through it, and
 * hand on here the account being signed up.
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
				// The token is kept for sharing releases to Weibo (Tools.getWeiboAccessToken); expires_in becomes the time it runs out.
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

	// ---- the account layer of the old sign-in screens

	// How the account being signed up came: 22 a phone (accountUser), 23 a platform's profile (wxUser).
	private int loginType;
	private AccountUserEntity accountUser;
	private WXUserEntity wxUser;

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getLoginType() {
		return loginType;
	}

	public AccountUserEntity getAccountUser() {
		return accountUser;
	}

	public void saveAccountUser(AccountUserEntity accountUser) {
		this.accountUser = accountUser;
	}

	public WXUserEntity getWxUser() {
		return wxUser;
	}

	public void saveWxUser(WXUserEntity wxUser) {
		this.wxUser = wxUser;
	}

	/** Signs in with a phone (+86…) or a mail and its password (ParseJson.login); the callback hears once how it ended. */
	public void login(String account, String password, final LoginCallback callback) {
		ParseJson.login(activity, CustomApplication.getInstance().getmQueue(), firstAnswer(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == ParseJson.COMPLETE) {
					callback.onSuccess();
				} else {
					callback.onFailure();
				}
				return true;
			}
		}), account, password, true);
	}

	public void loginWithWechat(Handler handler) {
		WXLogin.getInstance(activity).login(signInWith(handler), null);
	}

	public void loginWithWeibo(Handler handler) {
		loginWeibo(signInWith(handler));
	}

	public void loginWithFacebook(Handler handler) {
		loginWithShareSdk(Facebook.NAME, handler);
	}

	public void loginWithQQ(Handler handler) {
		loginWithShareSdk("QQ", handler);
	}

	/** Facebook and QQ sign in through ShareSDK; a platform that holds no signed-in account (isValid) signs nobody in: -1. */
	private void loginWithShareSdk(String platform, Handler handler) {
		if (!ShareSDK.getPlatform(platform).isValid()) {
			handler.sendEmptyMessage(-1);
		}
	}

	/**
	 * A handler for the profile that a platform hands back (what 0, "User") which signs its openid in (ParseJson.login);
	 * the caller's handler then hears once 1 (signed in) or -1 (not, or the platform failed).
	 */
	private Handler signInWith(final Handler handler) {
		final Handler answer = firstAnswer(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				handler.sendEmptyMessage(msg.what == ParseJson.COMPLETE ? 1 : -1);
				return true;
			}
		});
		return new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				WXUserEntity user = msg.what == 0 ? (WXUserEntity) msg.getData().getSerializable("User") : null;
				if (user == null) {
					answer.sendEmptyMessage(-1);
				} else {
					ParseJson.login(activity, CustomApplication.getInstance().getmQueue(), answer, user.getOpenid(), user.getType());
				}
				return true;
			}
		});
	}

	/** A handler that passes on only the first answer of a sign-in: ParseJson's answer COMPLETE again once the chat signs in. */
	private static Handler firstAnswer(final Handler.Callback callback) {
		return new Handler(new Handler.Callback() {
			private boolean answered;

			@Override
			public boolean handleMessage(Message msg) {
				if (!answered) {
					answered = true;
					callback.handleMessage(msg);
				}
				return true;
			}
		});
	}
}
