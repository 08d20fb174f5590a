/*
 * Holds one app-wide WeChat SDK handle in static fields and drives login. getInstance registers
 * the app the first time it is needed. login sends an authorization request and stores the Handler
 * and dialog that getToken later uses. getToken, given the authorization response, exchanges the
 * code and fetches the profile on a background thread, then posts the outcome to that Handler.
 * login must run before getToken, or no result is delivered.
 */
package com.calridex.facecover.wxapi;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 1、调用WXLogin.getInstance(context).login()发起微信登录
 * 2、处理handler回调 
 */
public class WXLogin {
	
	private Context context;
	/**
	 * Static so the static getToken can reach it; each login call replaces the previous Handler.
	 */
	private static Handler handler;
	
	private static WXLogin instance = new WXLogin();
	
	private static IWXAPI api;
	
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static ProgressDialog progressDialog;
	
	private WXLogin(){}
	
	/**
	 * api is built only while it is null, so the context matters only on the first call.
	 */
	public static WXLogin getInstance(Context context) {
    	if (instance == null) {
    		instance = new WXLogin();
    	}
    	if (api == null) {
    		regToWx(context);
    	}
        return instance;
    }
	
	public IWXAPI getIWXAPI() {
		return api;
	}
	
	public static void regToWx(Context context) {
		api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        //将应用的appId注册到微信
		api.registerApp(WX_APP_ID);
    }
	
	public void openWX() {
		api.openWXApp();
	}
	
	/**
	 * 微信登录
	 */
	public void login(Handler handler, ProgressDialog dialog) {
		WXLogin.handler = handler;
		//发起授权登录
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The state string is sent with the request and returned in the response.
		req.state = "wechat_sdk_demo_test";
		api.sendReq(req);//发起授权登录
		WXLogin.progressDialog = dialog;
    }
	
	/**
	 * Shares the picture to WeChat Moments.
	 */
	public void shareImageToTimeline(Bitmap bitmap) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Current time in milliseconds gives each share request its own transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = new WXMediaMessage(new WXImageObject(bitmap));
		// WXSceneTimeline sends to Moments rather than to a chat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
	
	public static void getToken(final SendAuth.Resp resp) {
		// The dialog is shown here and not dismissed in this class, so the Handler's receiver has
		// to close it.
		if (progressDialog != null) {
			progressDialog.show();
		}
		
		// Network calls run off the caller's thread; results return through handler.sendMessage on
		// the Handler's own thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				//获取access_token、openid等相关信息
				WXLoginEntity wxEntity = WXInterfaceHandler.getWxToken(WX_APP_ID, resp.code);
				if (wxEntity != null) {
					//获取微信昵称等信息
					WXUserEntity userEntity = WXInterfaceHandler.getUserInfo(wxEntity.getAccess_token(), wxEntity.getOpenid());
					if (handler != null) {
						Bundle bundle = new Bundle();
						// userEntity is null if getUserInfo failed; that is reported as -1, the same
						// as a failed token exchange.
						bundle.putSerializable("User", userEntity);
						Message msg = new Message();
						// what is 0 on success, with the profile under "User".
						msg.what = userEntity != null ? 0 : -1;
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				} else {
					if (handler != null) {
						// This -1 carries no bundle, so a receiver cannot count on data for every
						// -1.
						handler.sendEmptyMessage(-1);//获取token失败
					}
				}
				
			}
		}).start();
	}
}
