/*
 * Wraps three WeChat OAuth web calls: trading an authorization code for tokens, refreshing those
 * tokens, and fetching the user's profile. Each method builds a query URL, gets a JSON reply
 * through NetworkTools, and copies fields into a new entity. A null reply, or a JSONException from
 * any required field, returns null rather than a partly filled entity. The access_token and openid
 * returned by getWxToken are the inputs getUserInfo needs.
 */
package com.calridex.facecover.wxapi;

import com.calridex.facecover.util.NetworkTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录相关的接口
 */
public class WXInterfaceHandler {

	/**
	 * The code argument is the value carried by the authorization response (WXLogin passes
	 * resp.code), and is appended to the URL as given.
	 */
	public static WXLoginEntity getWxToken(String appId, String code) {
		
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl("https://api.weixin.qq.com/sns/oauth2/access_token?"
				+ "appid=" + appId
				+ "&secret=YOUR_WX_APP_SECRET"
				+ "&code=" + code
				+ "&grant_type=authorization_code");
		
		WXLoginEntity wxEntity = new WXLoginEntity();
		// A null reply from NetworkTools counts as failure, the same outcome refreshWXToken
		// reaches by returning early.
		if (jsonObject == null) {
			wxEntity = null;
		} else {
			try {
				// getString and getLong throw JSONException when a key is absent, so a reply
				// without access_token lands in the catch and yields null.
				wxEntity.setAccess_token(jsonObject.getString("access_token"));
				wxEntity.setExpires_in(jsonObject.getLong("expires_in"));
				wxEntity.setRefresh_token(jsonObject.getString("refresh_token"));
				wxEntity.setOpenid(jsonObject.getString("openid"));
				wxEntity.setScope(jsonObject.getString("scope"));
			} catch (JSONException e) {
				e.printStackTrace();
				wxEntity = null;
			}
		}
		
		return wxEntity;
	}
	
	/**
	 * Unlike getWxToken, no secret is sent; on success the entity holds the renewed token set,
	 * otherwise null for the same reasons.
	 */
	public static WXLoginEntity refreshWXToken(String appId, String refresh_token) {
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl("https://api.weixin.qq.com/sns/oauth2/refresh_token?"
				+ "appid=" + appId 
				+ "&grant_type=refresh_token"
				+ "&refresh_token=" + refresh_token);
		if (jsonObject == null) {
			return null;
		}
		
		WXLoginEntity wxEntity = new WXLoginEntity();
		try {
			wxEntity.setAccess_token(jsonObject.getString("access_token"));
			wxEntity.setExpires_in(jsonObject.getLong("expires_in"));
			wxEntity.setRefresh_token(jsonObject.getString("refresh_token"));
			wxEntity.setOpenid(jsonObject.getString("openid"));
			wxEntity.setScope(jsonObject.getString("scope"));
		} catch (JSONException e) {
			e.printStackTrace();
			wxEntity = null;
		}
		
		return wxEntity;
	}
	
	/**
	 * Every field except unionid is required, so a reply lacking any other one makes the whole
	 * result null.
	 */
	public static WXUserEntity getUserInfo(String access_token, String openID) {
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl("https://api.weixin.qq.com/sns/userinfo?"
				+ "access_token=" + access_token
				+ "&openid=" + openID);
		if (jsonObject == null) {
			return null;
		}
		
		WXUserEntity userEntity = new WXUserEntity();
		
		try {
			userEntity.setOpenid(jsonObject.getString("openid"));
			userEntity.setNickName(jsonObject.getString("nickname"));
			userEntity.setSex(jsonObject.getInt("sex"));
			userEntity.setProvince(jsonObject.getString("province"));
			userEntity.setCity(jsonObject.getString("city"));
			userEntity.setCountry(jsonObject.getString("country"));
			userEntity.setHeadImgUrl(jsonObject.getString("headimgurl"));
			userEntity.setPrivitege(jsonObject.getString("privilege"));
			// optString with a null fallback keeps unionid optional: an absent key stores null
			// instead of throwing.
			userEntity.setUnionid(jsonObject.optString("unionid", null));
			userEntity.setType("wx");
		} catch (JSONException e) {
			e.printStackTrace();
			userEntity = null;
		}
		
		return userEntity;
	}
}
