/*
 * Fetches and parses the app's server JSON into entity objects, and sends its write requests. Most
 * read methods call NetworkTools.getJSONObjectFroUrl on the calling thread and return null on a
 * missing reply, an "error" key or a JSONException. Many of them also store the reply's "next"
 * paging cursor in a static field of the screen that pages through it. Write methods build Volley
 * requests through NetworkTools.getCustomJsonObjectRequest, add them to a RequestQueue and report
 * to a Handler, mostly as COMPLETE or ERROR. Sign-in and sign-up share one chain: parseUserEntity
 * fills the shared Tools.userEntity, then registerHX and loginEasemob sign the user in to the chat
 * server.
 */
package com.calridex.facecover.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.custom.CustomJsonObjectRequest;
import com.easemob.EMCallBack;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.activity.AttentionActivity;
import com.calridex.facecover.activity.CommentActivity;
import com.calridex.facecover.activity.ListByTagActivity;
import com.calridex.facecover.activity.LoginActivity;
import com.calridex.facecover.activity.LoginCityActivityNew;
import com.calridex.facecover.activity.MyNotificationActivity;
import com.calridex.facecover.activity.MySpaceActivity;
import com.calridex.facecover.activity.NotificationActivity;
import com.calridex.facecover.activity.PhotoDetailAndCommentActivity;
import com.calridex.facecover.activity.RegisterActivity;
import com.calridex.facecover.activity.UncoverRequestActivity;
import com.calridex.facecover.activity.UncoverRequestAuthorGridActivity;
import com.calridex.facecover.activity.UncoverRequestGridActivity;
import com.calridex.facecover.activity.UncoverRequestListActivity;
import com.calridex.facecover.activity.UncoverUserListActivity;
import com.calridex.facecover.chat.entity.ChatAllHistoryEntity;
import com.calridex.facecover.chat.util.SmileUtils;
import com.calridex.facecover.entity.CommentAllEntity;
import com.calridex.facecover.entity.CommentsEntity;
import com.calridex.facecover.entity.EmoticonData;
import com.calridex.facecover.entity.EmoticonEntity;
import com.calridex.facecover.entity.CoverShopFacesEntity;
import com.calridex.facecover.entity.FindTabTagEntity;
import com.calridex.facecover.entity.FindTabUserEntity;
import com.calridex.facecover.entity.FollowEntity;
import com.calridex.facecover.entity.LauncherEntity;
import com.calridex.facecover.entity.MateralClassifyEntity;
import com.calridex.facecover.entity.MateralEntity;
import com.calridex.facecover.entity.MySpaceImageEntity;
import com.calridex.facecover.entity.NotificationCountEntity;
import com.calridex.facecover.entity.NotificationEntity;
import com.calridex.facecover.entity.RecommendUserEntity;
import com.calridex.facecover.entity.RelationEntity;
import com.calridex.facecover.entity.RequestEntity;
import com.calridex.facecover.entity.SearchPhotoEntity;
import com.calridex.facecover.entity.SearchTagEntity;
import com.calridex.facecover.entity.SearchUserEntity;
import com.calridex.facecover.entity.StatusEntityForRequest;
import com.calridex.facecover.entity.TabFindStatusEntity;
import com.calridex.facecover.entity.TabFindTopicEntity;
import com.calridex.facecover.entity.TagHotEntity;
import com.calridex.facecover.entity.UserEntity;
import com.calridex.facecover.fragment.TabFindStatusFragment;
import com.calridex.facecover.fragment.TabFindTopicFragment;
import com.calridex.facecover.fragment.TabNewFragment;
import com.calridex.facecover.fragment.TabSelectionFragment;
import com.calridex.facecover.fragment.TabTagFragment;
import com.calridex.facecover.fragment.TabUserFragment;
import com.calridex.facecover.wxapi.WXUserEntity;
import com.qiniu.auth.Authorizer;
import com.qiniu.io.IO;
import com.qiniu.rs.CallBack;
import com.qiniu.rs.CallRet;
import com.qiniu.rs.PutExtra;
import com.qiniu.rs.UploadCallRet;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class keeps no state of its own; it only writes shared static
 * fields of Tools, of entity classes and of the screens that page through server lists.
 */
public class ParseJson {
	/**
	 * Handler what code for success in most callbacks below. It has the same value 1 as the
	 * success message of agreeOrRejectUncover and allAgreeOrRejectUncover, which also carry
	 * arguments.
	 */
	public static final int COMPLETE = 1;
	/**
	 * Handler what code for failure. It has the same value 0 that the search and shop methods send
	 * on failure, so one handler can serve both kinds of caller.
	 */
	public static final int ERROR = 0;

	/**
	 * Builds the watermark material groups from the dataMaterial file in the data folder: a JSON
	 * array whose items hold a keyName and a data array of btnsrc/src pairs. Every group gets type
	 * MATERAL_TYPE_WATERMARK. Any JSONException discards everything built so far and returns null,
	 * never a partial list.
	 */
	public static ArrayList<MateralClassifyEntity> getMateral() {
		ArrayList<MateralClassifyEntity> materalClassifyEntities = new ArrayList<MateralClassifyEntity>();
		String mString = FileUtil.readFile(Constants.IMAGE_CREATEPATH
				+ "/data/", "dataMaterial");
		try {
			JSONArray jsonArray = new JSONArray(mString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObjectClassify = jsonArray.getJSONObject(i);
				MateralClassifyEntity materalEntity = new MateralClassifyEntity();
				materalEntity.setClassfyName(jsonObjectClassify
						.getString("keyName"));
				materalEntity.setType(MateralClassifyEntity.MATERAL_TYPE_WATERMARK);
				// Only the first group starts checked, so a list built from the result opens with
				// it selected; an empty array leaves no group checked and returns an empty list.
				if (i == 0) {
					materalEntity.setCheck(true);
				}
				ArrayList<MateralEntity> materalEntities = new ArrayList<MateralEntity>();
				JSONArray arrayData = jsonObjectClassify.getJSONArray("data");
				for (int j = 0; j < arrayData.length(); j++) {
					MateralEntity materalEntityItem = new MateralEntity();
					materalEntityItem.setBtnUrl(arrayData.getJSONObject(j)
							.getString("btnsrc"));
					materalEntityItem.setMateralUrl(arrayData.getJSONObject(j)
							.getString("src"));
					materalEntities.add(materalEntityItem);
				}
				materalEntity.setMateralEntities(materalEntities);
				materalClassifyEntities.add(materalEntity);
			}
			return materalClassifyEntities;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the province and city tree from the city file in the data folder: an object whose
	 * provinces array holds id, name and a citys array. A JSONException anywhere gives null rather
	 * than the provinces parsed before it.
	 */
	public static ArrayList<ProvincesEntity> getProvinces() {
		ArrayList<ProvincesEntity> provincesEntities = new ArrayList<ProvincesEntity>();
		try {
			JSONObject jsonObject = new JSONObject(
					FileUtil.readFile(Constants.IMAGE_CREATEPATH + "/data/",
							"city"));
			JSONArray jsonArray = jsonObject.getJSONArray("provinces");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonProvinces = jsonArray.getJSONObject(i);
				ProvincesEntity provincesEntity = new ProvincesEntity();
				provincesEntity.setID(jsonProvinces.getString("id"));
				provincesEntity.setName(jsonProvinces.getString("name"));

				ArrayList<CityEntity> cityEntities = new ArrayList<CityEntity>();
				JSONArray arrayCitys = jsonProvinces.getJSONArray("citys");
				for (int j = 0; j < arrayCitys.length(); j++) {
					JSONObject jsonCity = arrayCitys.getJSONObject(j);
					CityEntity cityEntity = new CityEntity();
					// Each city item is an object keyed by the city id with the name as value,
					// e.g. {"101":"Name"} gives ID 101 and name Name. An item with several keys
					// leaves the entity holding the last key the iterator returns, since each pass
					// overwrites it.
					Iterator<String> iter = jsonCity.keys();
					while (iter.hasNext()) {
						String key = iter.next();
						cityEntity.setID(key);
						cityEntity.setName(jsonCity.getString(key));
					}
					cityEntities.add(cityEntity);
				}
				provincesEntity.setCityEntities(cityEntities);
				provincesEntities.add(provincesEntity);
			}
			return provincesEntities;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param provinceID
	 * @param cityID
	 * @return 0：省名字，1：地区名字
	 */
	public static String[] getDistrictName(String provinceID, String cityID) {
		// Searches the same city file as getProvinces. A province whose id matches fills slot 0,
		// and the first city key equal to cityID fills slot 1 and returns at once. When no city
		// matches in any matching province, the loops end and null comes back, even if a province
		// name was found; a JSONException also gives null.
		String[] district = new String[2];
		try {
			JSONObject jsonObject = new JSONObject(
					FileUtil.readFile(Constants.IMAGE_CREATEPATH + "/data/",
							"city"));
			JSONArray jsonArray = jsonObject.getJSONArray("provinces");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonProvinces = jsonArray.getJSONObject(i);
				if (jsonProvinces.getString("id").equals(provinceID)) {
					district[0] = jsonProvinces.getString("name");
					JSONArray arrayCitys = jsonProvinces.getJSONArray("citys");
					for (int j = 0; j < arrayCitys.length(); j++) {
						JSONObject jsonCity = arrayCitys.getJSONObject(j);
						Iterator<String> iter = jsonCity.keys();
						while (iter.hasNext()) {
							String key = iter.next();
							if (key.equals(cityID)) {
								district[1] = jsonCity.getString(cityID);
								return district;
							}
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}

	/**
	 * 公共图片列表
	 * 
	 * @param time
	 * @param count
	 * @param userID
	 * @return
	 */
	public static ArrayList<LauncherEntity> getLauncherData(String time,
			int count, String userID) {
		// Loads count public statuses older than time, with the per-viewer flags is_like,
		// is_report and is_author worked out for userID; a null userID is sent as an empty
		// user_id. The loop reads each status field by field, and any required key missing from
		// any status drops the whole page.
		ArrayList<LauncherEntity> launcherEntities = new ArrayList<LauncherEntity>();
		if (userID == null) {
			userID = "";
		}
		JSONObject jsonObject = NetworkTools
				.getJSONObjectFroUrl(Constants.DEFAULT_URL + "statuses/public?"
						+ "time=" + time + "&count=" + count + "&user_id="
						+ userID);
		// A null reply means the request failed and an "error" key means the server refused it;
		// both return null rather than an empty list, so callers can tell a failure from an empty
		// page.
		if (jsonObject == null || jsonObject.has("error")) {
			return null;
		} else {
			try {
				// The cursor is stored before the statuses are parsed, so
				// TabSelectionFragment.next moves on even when a later status fails and the method
				// returns null.
				TabSelectionFragment.next = jsonObject.getString("next");
				JSONArray jsonArray = jsonObject.getJSONArray("statuses");
				for (int i = 0; i < jsonArray.length(); i++) {
					LauncherEntity launcherEntity = new LauncherEntity();
					// Line breaks in the status text become spaces, e.g. "a\nb" is stored as "a
					// b".
					launcherEntity.setDescription(jsonArray.getJSONObject(i)
							.getString("text").replace("\n", " "));
					launcherEntity.setID(jsonArray.getJSONObject(i).getString(
							"_id"));
					launcherEntity
							.setUserID(jsonArray.getJSONObject(i).getString(
									"user_id"));
					launcherEntity.setAvatar(jsonArray.getJSONObject(i)
							.getString("avatar"));
					launcherEntity.setNick(jsonArray.getJSONObject(i)
							.getString("nick"));
					launcherEntity.setCommentCount(jsonArray.getJSONObject(i)
							.getInt("comment_count"));
					launcherEntity.setLike(jsonArray.getJSONObject(i)
							.getBoolean("is_like"));
					launcherEntity.setReport(jsonArray.getJSONObject(i)
							.getBoolean("is_report"));
					// uncover_status becomes the cover status and uncover_count, read below, the
					// request count; both use getInt, so a missing key throws and ends the page in
					// null.
					launcherEntity.setCoverStatus(jsonArray.getJSONObject(i)
							.getInt("uncover_status"));
					launcherEntity.setCreatAt(jsonArray.getJSONObject(i)
							.getLong("create_at"));
					launcherEntity.setLikeCount(jsonArray.getJSONObject(i)
							.getInt("like_count"));
					launcherEntity.setAuthor(jsonArray.getJSONObject(i)
							.getBoolean("is_author"));
					// origin feeds the uncovered image and present the cover image; both are
					// required strings.
					launcherEntity
							.setImageUncover(jsonArray.getJSONObject(i)
									.getString("origin"));
					launcherEntity
							.setImageCover(jsonArray.getJSONObject(i)
									.getString("present"));
					launcherEntity.setRequestCount(jsonArray.getJSONObject(i)
							.getInt("uncover_count"));
					launcherEntity.setUserLocation(jsonArray.getJSONObject(i)
							.getString("user_location"));

					// Each user in uncovers becomes a RequestEntity whose user_id goes into setID,
					// not setUserID as in getUncoverRequest, so readers of these items take the
					// user id from getID.
					JSONArray array = jsonArray.getJSONObject(i)
							.getJSONArray("uncovers");
					ArrayList<RequestEntity> requestEntities = new ArrayList<RequestEntity>();
					for (int j = 0; j < array.length(); j++) {
						JSONObject jsonUncover = array.getJSONObject(j);
						RequestEntity entityUncover = new RequestEntity();
						entityUncover.setID(jsonUncover.getString("user_id"));
						entityUncover.setNick(jsonUncover.getString("nick"));
						entityUncover.setHeadUrl(jsonUncover
								.getString("avatar"));
						requestEntities.add(entityUncover);
					}
					launcherEntity.setRequestEntities(requestEntities);

					// The comments array is a preview embedded in the status; each item carries
					// comment_id, the replied-to target_id and target_nick, and a type, all
					// required.
					array = jsonArray.getJSONObject(i)
							.getJSONArray("comments");
					ArrayList<CommentsEntity> commentsEntities = new ArrayList<CommentsEntity>();
					for (int j = 0; j < array.length(); j++) {
						JSONObject jsonComment = array.getJSONObject(j);
						CommentsEntity commentsEntity = new CommentsEntity();
						commentsEntity.setID(jsonComment
								.getString("comment_id"));
						commentsEntity
								.setUserID(jsonComment.getString("user_id"));
						commentsEntity.setNick(jsonComment.getString("nick"));
						commentsEntity.setDescription(jsonComment
								.getString("text"));
						commentsEntity.setTargetID(jsonComment
								.getString("target_id"));
						commentsEntity.setTargetNick(jsonComment
								.getString("target_nick"));
						commentsEntity.setType(jsonComment.getInt("type"));
						commentsEntities.add(commentsEntity);
					}
					launcherEntity.setCommentsEntities(commentsEntities);

					// Tags arrive as plain strings and are kept in server order.
					array = jsonArray.getJSONObject(i).getJSONArray("tags");
					ArrayList<String> tageList = new ArrayList<String>();
					for (int j = 0; j < array.length(); j++) {
						tageList.add(array.getString(j));
					}
					launcherEntity.setTagList(tageList);
					// Poll data is optional: readPoll returns without touching the entity when
					// answers or answer_counts is absent.
					readPoll(jsonArray.getJSONObject(i), launcherEntity);

					// The flag object ranks the author: admin above 0 gives user type 1, otherwise
					// recommend above 0 gives 2, else 0, so admin wins when both are set. Without
					// a flag key the entity keeps its default type. The same mapping recurs in
					// every parser below.
					if (jsonArray.getJSONObject(i).has("flag")) {
						JSONObject flag = jsonArray.getJSONObject(i)
								.getJSONObject("flag");
						if (flag.getInt("admin") > 0) {
							launcherEntity.setUserType(1);
						} else if (flag.getInt("recommend") > 0) {
							launcherEntity.setUserType(2);
						} else {
							launcherEntity.setUserType(0);
						}
					}
					launcherEntities.add(launcherEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return launcherEntities;
	}

	/**
	 * 关注用户的图片列表
	 * 
	 * @param time
	 * @param count
	 * @param userID
	 * @return
	 */
	public static ArrayList<LauncherEntity> getNewLauncherData(String time,
			int count, String userID) {
		// Same parse as getLauncherData for the statuses of users that userID follows, except that
		// user_location is not read; the cursor goes to TabNewFragment.next.
		ArrayList<LauncherEntity> launcherEntities = new ArrayList<LauncherEntity>();
		if (userID == null) {
			userID = "";
		}
		// userID is a path segment here, so a null userID turns into an empty one:
		// statuses/user//idol.
		JSONObject jsonObject = NetworkTools
				.getJSONObjectFroUrl(Constants.DEFAULT_URL + "statuses/user/"
						+ userID + "/idol?" + "time=" + time + "&count="
						+ count);
		if (jsonObject == null || jsonObject.has("error")) {
			return null;
		} else {
			try {
				// Written before parsing, as in getLauncherData, so the fragment's cursor moves
				// even on a page that later fails.
				TabNewFragment.next = jsonObject.getString("next");
				JSONArray jsonArray = jsonObject.getJSONArray("statuses");
				for (int i = 0; i < jsonArray.length(); i++) {
					LauncherEntity launcherEntity = new LauncherEntity();
					launcherEntity.setDescription(jsonArray.getJSONObject(i)
							.getString("text").replace("\n", " "));
					launcherEntity.setID(jsonArray.getJSONObject(i).getString(
							"_id"));
					launcherEntity
							.setUserID(jsonArray.getJSONObject(i).getString(
									"user_id"));
					launcherEntity.setAvatar(jsonArray.getJSONObject(i)
							.getString("avatar"));
					launcherEntity.setNick(jsonArray.getJSONObject(i)
							.getString("nick"));
					launcherEntity.setCommentCount(jsonArray.getJSONObject(i)
							.getInt("comment_count"));
					launcherEntity.setLike(jsonArray.getJSONObject(i)
							.getBoolean("is_like"));
					launcherEntity.setReport(jsonArray.getJSONObject(i)
							.getBoolean("is_report"));
					launcherEntity.setCoverStatus(jsonArray.getJSONObject(i)
							.getInt("uncover_status"));
					launcherEntity.setCreatAt(jsonArray.getJSONObject(i)
							.getLong("create_at"));
					launcherEntity.setLikeCount(jsonArray.getJSONObject(i)
							.getInt("like_count"));
					launcherEntity.setAuthor(jsonArray.getJSONObject(i)
							.getBoolean("is_author"));
					launcherEntity
							.setImageUncover(jsonArray.getJSONObject(i)
									.getString("origin"));
					launcherEntity
							.setImageCover(jsonArray.getJSONObject(i)
									.getString("present"));
					launcherEntity.setRequestCount(jsonArray.getJSONObject(i)
							.getInt("uncover_count"));

					JSONArray array = jsonArray.getJSONObject(i)
							.getJSONArray("uncovers");
					ArrayList<RequestEntity> requestEntities = new ArrayList<RequestEntity>();
					for (int j = 0; j < array.length(); j++) {
						JSONObject jsonUncover = array.getJSONObject(j);
						RequestEntity entityUncover = new RequestEntity();
						entityUncover.setID(jsonUncover.getString("user_id"));
						entityUncover.setNick(jsonUncover.getString("nick"));
						entityUncover.setHeadUrl(jsonUncover
								.getString("avatar"));
						requestEntities.add(entityUncover);
					}
					launcherEntity.setRequestEntities(requestEntities);

					array = jsonArray.getJSONObject(i)
							.getJSONArray("comments");
					ArrayList<CommentsEntity> commentsEntities = new ArrayList<CommentsEntity>();
					for (int j = 0; j < array.length(); j++) {
						JSONObject jsonComment = array.getJSONObject(j);
						CommentsEntity commentsEntity = new CommentsEntity();
						commentsEntity.setID(jsonComment
								.getString("comment_id"));
						commentsEntity
								.setUserID(jsonComment.getString("user_id"));
						commentsEntity.setNick(jsonComment.getString("nick"));
						commentsEntity.setDescription(jsonComment
								.getString("text"));
						commentsEntity.setTargetID(jsonComment
								.getString("target_id"));
						commentsEntity.setTargetNick(jsonComment
								.getString("target_nick"));
						commentsEntity.setType(jsonComment.getInt("type"));
						commentsEntities.add(commentsEntity);
					}
					launcherEntity.setCommentsEntities(commentsEntities);

					array = jsonArray.getJSONObject(i).getJSONArray("tags");
					ArrayList<String> tageList = new ArrayList<String>();
					for (int j = 0; j < array.length(); j++) {
						tageList.add(array.getString(j));
					}
					launcherEntity.setTagList(tageList);
					readPoll(jsonArray.getJSONObject(i), launcherEntity);

					if (jsonArray.getJSONObject(i).has("flag")) {
						JSONObject flag = jsonArray.getJSONObject(i)
								.getJSONObject("flag");
						if (flag.getInt("admin") > 0) {
							launcherEntity.setUserType(1);
						} else if (flag.getInt("recommend") > 0) {
							launcherEntity.setUserType(2);
						} else {
							launcherEntity.setUserType(0);
						}
					}
					launcherEntities.add(launcherEntity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return launcherEntities;
	}

	/**
	 * 通过tag标签返回数据
	 * 
	 * @param time
	 * @param count
	 * @param userID
	 * @param tag
	 * @return
	 */
	public static ArrayList<LauncherEntity> getLauncherDataByTag(String time,
			int count, String userID, String tag) {
		// Starts as null so that any failure, including a null tag that makes URLEncoder throw,
		// returns null from the broad catch.
		ArrayList<LauncherEntity> launcherEntities = null;
		if (userID == null) {
			userID = "";
		}
		try {
			// The tag is URL-encoded as UTF-8, so a tag with spaces or non-ASCII letters forms a
			// valid path segment, e.g. "a b" becomes "a+b".
			JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
					+ "statuses/tag/"
					+ URLEncoder.encode(tag, "utf-8")
					+ "?time="
					+ time
					+ "&count=" + count + "&user_id=" + userID);
			if (jsonObject == null || jsonObject.has("error")) {
				return null;
			} else {
				// ListByTagActivity.next is written before parseLauncherData runs, so it changes
				// even when the page then fails to parse.
				ListByTagActivity.next = jsonObject.getString("next");
				JSONArray jsonArray = jsonObject.getJSONArray("statuses");
				// parseLauncherData throws on a missing required key, which the catch below turns
				// into null.
				launcherEntities = parseLauncherData(jsonArray);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return launcherEntities;
	}

	/**
	 * The header of a tag's page (activity/TagDetailActivity): banner, description, use and view
	 * counts, and whether it is shown; null when the request fails.
	 */
	public static com.calridex.facecover.entity.TagHeadEntity parseTagHead(String tag) {
		try {
			JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
					+ "tag/head?tag=" + URLEncoder.encode(tag, "utf-8"));
			if (jsonObject == null || jsonObject.has("error")) {
				return null;
			}
			com.calridex.facecover.entity.TagHeadEntity entity = new com.calridex.facecover.entity.TagHeadEntity();
			// getString, getInt, getLong and getBoolean each throw on a missing key, so a header
			// lacking any of the five fields returns null from the catch rather than a half-filled
			// entity.
			entity.setBannerUrl(jsonObject.getString("banner"));
			entity.setDescription(jsonObject.getString("description"));
			entity.setUseCount(jsonObject.getInt("use_count"));
			entity.setViewCount(jsonObject.getLong("view_count"));
			entity.setShow(jsonObject.getBoolean("is_show"));
			return entity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 查看图片详情
	 * 
	 * @param activity
	 * @param photoID
	 * @param userID
	 * @param cacheUrl
	 */
	public static LauncherEntity getPhotoDetailData(Activity activity,
			String photoID, String userID, String cacheUrl) {
		// Loads one status with its per-viewer flags for userID; the reply is parsed field by
		// field like a list item, and the method blocks on the calling thread.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "status/" + photoID + "?user_id=" + userID);

		// A null reply returns null; an error reply is handled inside the try below.
		if (jsonObject == null) {
			return null;
		} else {
			try {
				// Error 3000 is answered with an empty LauncherEntity instead of null, so callers
				// can tell that reply from a failed request. Any other error reply goes on into
				// the parse, and the first missing key ends in the catch and null.
				if (jsonObject.has("error")
						&& jsonObject.getInt("error") == 3000) {
					LauncherEntity launcherEntity = new LauncherEntity();
					return launcherEntity;
				}
				LauncherEntity launcherEntity = new LauncherEntity();
				launcherEntity.setDescription(jsonObject.getString("text")
						.replace("\n", " "));
				launcherEntity.setID(jsonObject.getString("_id"));
				launcherEntity.setUserID(jsonObject.getString("user_id"));
				launcherEntity.setAvatar(jsonObject.getString("avatar"));
				launcherEntity.setNick(jsonObject.getString("nick"));
				launcherEntity.setCommentCount(jsonObject
						.getInt("comment_count"));
				launcherEntity.setLike(jsonObject.getBoolean("is_like"));
				launcherEntity.setReport(jsonObject.getBoolean("is_report"));
				launcherEntity.setCoverStatus(jsonObject
						.getInt("uncover_status"));
				launcherEntity.setCreatAt(jsonObject.getLong("create_at"));
				launcherEntity.setLikeCount(jsonObject.getInt("like_count"));
				launcherEntity.setAuthor(jsonObject.getBoolean("is_author"));
				launcherEntity.setRequestCount(jsonObject
						.getInt("uncover_count"));

				// Unlike the list parsers, flag is required here: getJSONObject throws when it is
				// missing, and the whole detail becomes null.
				JSONObject flag = jsonObject.getJSONObject("flag");
				if (flag.getInt("admin") > 0) {
					launcherEntity.setUserType(1);
				} else if (flag.getInt("recommend") > 0) {
					launcherEntity.setUserType(2);
				} else {
					launcherEntity.setUserType(0);
				}

				JSONArray array = jsonObject.getJSONArray("uncovers");
				ArrayList<RequestEntity> requestEntities = new ArrayList<RequestEntity>();
				for (int j = 0; j < array.length(); j++) {
					JSONObject jsonUncover = array.getJSONObject(j);
					RequestEntity entityUncover = new RequestEntity();
					entityUncover.setID(jsonUncover.getString("user_id"));
					entityUncover.setNick(jsonUncover.getString("nick"));
					entityUncover.setHeadUrl(jsonUncover.getString("avatar"));
					requestEntities.add(entityUncover);
				}
				launcherEntity.setRequestEntities(requestEntities);

				array = jsonObject.getJSONArray("comments");
				ArrayList<CommentsEntity> commentsEntities = new ArrayList<CommentsEntity>();
				for (int j = 0; j < array.length(); j++) {
					JSONObject jsonComment = array.getJSONObject(j);
					CommentsEntity commentsEntity = new CommentsEntity();
					commentsEntity.setID(jsonComment.getString("comment_id"));
					commentsEntity.setUserID(jsonComment.getString("user_id"));
					commentsEntity.setNick(jsonComment.getString("nick"));
					commentsEntity
							.setDescription(jsonComment.getString("text"));
					commentsEntity.setTargetID(jsonComment
							.getString("target_id"));
					commentsEntity.setTargetNick(jsonComment
							.getString("target_nick"));
					commentsEntity.setType(jsonComment.getInt("type"));
					commentsEntities.add(commentsEntity);
				}
				launcherEntity.setCommentsEntities(commentsEntities);
				// Cover and uncovered images are read after the comments, so a status whose
				// comments fail to parse leaves them unset before the null return.
				launcherEntity.setImageCover(jsonObject.getString("present"));
				launcherEntity.setImageUncover(jsonObject.getString("origin"));
				array = jsonObject.getJSONArray("tags");
				ArrayList<String> tageList = new ArrayList<String>();
				for (int j = 0; j < array.length(); j++) {
					tageList.add(array.getString(j));
				}
				launcherEntity.setTagList(tageList);
				// readPoll fills poll options, vote counts and the viewer's answer only when the
				// status carries both poll arrays.
				readPoll(jsonObject, launcherEntity);

				return launcherEntity;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 用户登录
	 * 
	 * @param activity
	 * @param mQueue
	 * @param handler
	 * @param openID
	 * @param type
	 */
	public static void login(final Activity activity, final RequestQueue mQueue,
			final Handler handler, String openID, final String type) {
		// Third-party sign-in: posts openid and type to signIn. On success parseUserEntity fills
		// Tools.userEntity; then registerHX asks for a chat password when none is known, or else
		// the chat list is refreshed, COMPLETE is sent and loginEasemob runs. Every failure sends
		// LoginActivity.LOGIN_ERROR, and a null handler is allowed throughout.
		Map<String, String> params = new HashMap<String, String>();
		params.put("openid", openID);
		params.put("type", type);

		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL + "signIn",
				params, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// A reply carrying "error", e.g. a refused openid, counts the same as a
						// failed request.
						if (response == null || response.has("error")) {
							if (handler != null) {
								handler.sendEmptyMessage(LoginActivity.LOGIN_ERROR);
							}
						} else {
							System.out.println("response = " + response);
							try {
								parseUserEntity(activity, response, type);
							} catch (JSONException e) {
								e.printStackTrace();
								if (handler != null) {
									handler.sendEmptyMessage(LoginActivity.LOGIN_ERROR);
								}
								return;
							}
							// parseUserEntity copies password_hx only when it is non-empty, so an
							// empty value here means neither this reply nor an earlier one in this
							// process gave one.
							if (Tools.isNull(Tools.userEntity.getHxPassword())) {
								registerHX(activity, handler, mQueue, type);
							} else {
								if (Tools.chatAllHistoryFragment != null) {
									Tools.chatAllHistoryFragment.refresh();
								}
								// COMPLETE is sent before the chat sign-in finishes, and
								// loginEasemob sends COMPLETE again on its own success, so the
								// handler may receive it twice.
								if (handler != null) {
									handler.sendEmptyMessage(COMPLETE);
								}
								loginEasemob(activity, handler,
										Tools.userEntity.getId(),
										Tools.userEntity.getHxPassword());
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (handler != null) {
							handler.sendEmptyMessage(LoginActivity.LOGIN_ERROR);
						}
					}
				});
		// The request runs on Volley's threads; this method returns at once and all outcomes
		// arrive through the handler.
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 用户登录(登录)
	 * 
	 * @param activity
	 * @param mQueue
	 * @param handler
	 * @param email
	 * @param password
	 * @param isMail
	 */
	public static void login(final Activity activity, final RequestQueue mQueue,
			final Handler handler, String email, String password,
			boolean isMail) {
		// With isMail false no request is sent and RegisterActivity.LOGIN_ERROR is posted at once;
		// this branch calls handler without a null test.
		if (!isMail) {
			handler.sendEmptyMessage(RegisterActivity.LOGIN_ERROR);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// The mail sign-in sends the address as "user" together with the password, to the same
		// signIn endpoint as the third-party login.
		params.put("user", email);
		params.put("password", password);

		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL + "signIn",
				params, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println("response = " + response);
						if (response == null || response.has("error")) {
							if (handler != null) {
								handler.sendEmptyMessage(RegisterActivity.LOGIN_ERROR);
							}
						} else {
							System.out.println("response = " + response);
							try {
								// The two-argument parseUserEntity saves uid, uToken and uName to
								// preferences without checking that they are non-empty.
								parseUserEntity(activity, response);
							} catch (JSONException e) {
								e.printStackTrace();
								if (handler != null) {
									handler.sendEmptyMessage(RegisterActivity.LOGIN_ERROR);
								}
								return;
							}
							// Same choice as the third-party login: no chat password leads to
							// registerHX, otherwise COMPLETE and the chat sign-in.
							if (Tools.isNull(Tools.userEntity.getHxPassword())) {
								registerHX(activity, handler, mQueue);
							} else {
								if (Tools.chatAllHistoryFragment != null) {
									Tools.chatAllHistoryFragment.refresh();
								}
								if (handler != null) {
									handler.sendEmptyMessage(COMPLETE);
								}
								loginEasemob(activity, handler,
										Tools.userEntity.getId(),
										Tools.userEntity.getHxPassword());
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (handler != null) {
							handler.sendEmptyMessage(RegisterActivity.LOGIN_ERROR);
						}
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * Signs in to the chat server with the app user id as chat user and the hx password.
	 * CustomApplication.currentUserNick is set to the id before the call, whatever the outcome.
	 * Both outcomes are moved onto the UI thread with runOnUiThread before they touch groups,
	 * toasts or the handler.
	 */
	public static void loginEasemob(final Activity activity,
			final Handler handler, final String hxUserID, final String hxPassword) {
		// The id, not the nick, is stored here, so readers of currentUserNick get the user id.
		CustomApplication.currentUserNick = hxUserID;
		EMChatManager.getInstance().login(hxUserID, hxPassword, new EMCallBack() {
			@Override
			public void onSuccess() {
				// On success all groups and conversations are loaded, push is registered under the
				// user id, and COMPLETE goes to the handler when one is given.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						Log.d("main", "登陆聊天服务器成功！");
						PushUtil.iniXGPush(activity, hxUserID);
						if (handler != null) {
							handler.sendEmptyMessage(COMPLETE);
						}
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int code, final String message) {
				Log.d("main", "登陆聊天服务器失败！" + message);
				// 回到主线程提示
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Push is registered without a user, unless this sign-in runs from the
						// city-select screen that ends a registration (LoginCityActivityNew).
						if (!(activity instanceof LoginCityActivityNew)) {
							PushUtil.iniXGPush(activity, null);
						}

						// Only USER_NOT_FOUND leads to a retry; a network error or any other code
						// shows a toast and leaves the handler silent.
						if (code == EMError.NONETWORK_ERROR) {
							Toast.makeText(
									activity,
									activity.getString(R.string.easemob_error_nonetwork_error),
									Toast.LENGTH_SHORT).show();
						} else if (code == EMError.USER_NOT_FOUND) { // 用户名有误
							Toast.makeText(
									activity,
									activity.getString(R.string.easemob_error_user_not_found),
									Toast.LENGTH_SHORT).show();
							// The two-argument registerHX asks the server for chat credentials
							// with the app's own queue and, when the reply carries a chat
							// password, calls loginEasemob again.
							registerHX(activity, handler,
									((CustomApplication) activity.getApplication()).getmQueue());
						} else {
							Toast.makeText(
									activity,
									activity.getString(R.string.easemob_error_login_faild),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	/**
	 * Signs in again, on the calling thread, with the stored user id and a token that is still
	 * valid, and refreshes the cached user; a refused token leaves it as it was.
	 */
	public static void login(Activity activity, String uid, String token) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("user_id", uid));
		params.add(new BasicNameValuePair("token", token));
		// postJSONObject posts the pairs to signIn and waits for the reply on this thread.
		JSONObject response = NetworkTools.postJSONObject(params, "signIn");
		// Only a reply without "error" is parsed; a JSONException partway leaves Tools.userEntity
		// with the fields set before the missing key.
		if (response != null && !response.has("error")) {
			try {
				parseUserEntity(activity, response);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 刷新用户数据
	 * 
	 * @param handler
	 * @param openID
	 */
	public static void refreshUserInfo(final Activity activity,
			final Handler handler, String openID) {
		// Signs in again with the stored openid to refresh the cached user and its token;
		// checkTokenIsPast calls this with a null handler when a reply reports error 4002 or 4003.
		Map<String, String> params = new HashMap<String, String>();
		params.put("openid", openID);
		// The request always says type wx, while the parse below passes the type saved in the WX
		// user preferences.
		params.put("type", "wx");

		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL + "signIn",
				params, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null || response.has("error")) {
							if (handler != null) {
								handler.sendEmptyMessage(LoginActivity.LOGIN_ERROR);
							}
						} else {
							try {
								// The saved token and id in preferences are overwritten here when
								// the reply carries non-empty id, token and nick.
								parseUserEntity(activity, response, Tools.readStringPeference(activity, Constants.XML_NAME_WX_USER, "type"));
							} catch (JSONException e) {
								e.printStackTrace();
								if (handler != null) {
									handler.sendEmptyMessage(LoginActivity.LOGIN_ERROR);
								}
								return;
							}
							if (handler != null) {
								handler.sendEmptyMessage(COMPLETE);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (handler != null) {
							handler.sendEmptyMessage(LoginActivity.LOGIN_ERROR);
						}
					}
				});
		((CustomApplication) activity.getApplication()).getmQueue().add(
				jsonObjectRequest);
	}

	/**
	 * 第三方账号注册
	 * 
	 * @param activity
	 * @param mQueue
	 * @param handler
	 * @param WXEntity
	 * @param entity
	 * @param provinceID
	 * @param cityID
	 */
	public static void register(final Activity activity, final RequestQueue mQueue,
			final Handler handler, final WXUserEntity WXEntity,
			UserEntity entity, String provinceID, String cityID) {
		// Posts the third-party profile from WXEntity with the chosen province and city to signUp.
		// The reply is a full user record handled as in login: parseUserEntity with the account
		// type, then registerHX or COMPLETE plus loginEasemob. Here the handler is called without
		// null tests, so a handler must be passed.
		Map<String, String> params = new HashMap<String, String>();
		params.put("province", provinceID);
		params.put("city", cityID);
		params.put("openid", WXEntity.getOpenid());
		params.put("type", WXEntity.getType());
		params.put("nick", WXEntity.getNickName());
		// Gender travels as the decimal text of getSex(), e.g. 1 becomes "1".
		params.put("gender", WXEntity.getSex() + "");
		params.put("avatar", WXEntity.getAvatar());

		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL + "signUp",
				params, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// An error reply or an unreadable record both send
						// LoginActivity.REGISTER_ERROR.
						if (response == null || response.has("error")) {
							handler.sendEmptyMessage(LoginActivity.REGISTER_ERROR);
						} else {
							try {
								parseUserEntity(activity, response,
										WXEntity.getType());
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(LoginActivity.REGISTER_ERROR);
								return;
							}
							// As in login: no chat password from the server leads to registerHX
							// with the account type, otherwise the chat sign-in starts directly.
							if (Tools.isNull(Tools.userEntity.getHxPassword())) {
								registerHX(activity, handler, mQueue,
										WXEntity.getType());
							} else {
								if (Tools.chatAllHistoryFragment != null) {
									Tools.chatAllHistoryFragment.refresh();
								}
								handler.sendEmptyMessage(COMPLETE);
								loginEasemob(activity, handler,
										Tools.userEntity.getId(),
										Tools.userEntity.getHxPassword());
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(LoginActivity.REGISTER_ERROR);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 邮箱注册
	 * 
	 * @param activity
	 * @param mQueue
	 * @param handler
	 * @param WXEntity
	 * @param provinceID
	 * @param cityID
	 * @param email
	 * @param password
	 */
	public static void register(final Activity activity, final RequestQueue mQueue,
			final Handler handler, final WXUserEntity WXEntity,
			String provinceID, String cityID, String email, String password) {
		// Builds the mail sign-up fields, taking nick, avatar and gender from WXEntity; no openid
		// or type is sent, and signUp does the posting and reply handling.
		Map<String, String> params = new HashMap<String, String>();

		params.put("mail", email);
		params.put("password", password);
		params.put("nick", WXEntity.getNickName());
		params.put("province", provinceID);
		params.put("avatar", WXEntity.getAvatar());

		params.put("city", cityID);
		params.put("gender", WXEntity.getSex() + "");

		// signUp parses the reply with the two-argument parseUserEntity, so no account type is
		// passed on.
		signUp(activity, mQueue, handler, params);
	}

	/**
	 * Posts a sign-up (the mail's or the phone's) and signs the new user in to the chat; the handler hears
	 * LoginActivity.REGISTER_ERROR, or COMPLETE as the chat sign-in goes on.
	 */
	private static void signUp(final Activity activity, final RequestQueue mQueue, final Handler handler,
			Map<String, String> params) {
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL + "signUp",
				params, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null || response.has("error")) {
							handler.sendEmptyMessage(LoginActivity.REGISTER_ERROR);
						} else {
							try {
								// The two-argument parseUserEntity saves the id, token and nick to
								// preferences whether or not they are empty.
								parseUserEntity(activity, response);
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(LoginActivity.REGISTER_ERROR);
								return;
							}
							// A record without a chat password goes to registerHX, which sends
							// LoginCityActivityNew.CHAT_ERROR when it can't get one.
							if (Tools.isNull(Tools.userEntity.getHxPassword())) {
								registerHX(activity, handler, mQueue);
							} else {
								if (Tools.chatAllHistoryFragment != null) {
									Tools.chatAllHistoryFragment.refresh();
								}
								handler.sendEmptyMessage(COMPLETE);
								loginEasemob(activity, handler,
										Tools.userEntity.getId(),
										Tools.userEntity.getHxPassword());
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(LoginActivity.REGISTER_ERROR);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 检测邮箱是否已存在
	 * 
	 * @param email
	 * @return
	 */
	public static boolean isFieldExist(Context context, String email) {
		// Uri.encode percent-escapes the address, e.g. "@" becomes "%40", so it survives as a
		// query value.
		boolean isExist = false;
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL + "user/mail/isexist?"
				+ "value=" + android.net.Uri.encode(email));
		if (jsonObject == null || jsonObject.has("error")) {
			isExist = false;
		} else {
			// A missing isexist key, an error reply, a failed request or an unreadable value all
			// report false, which callers read as "not taken".
			if (jsonObject.has("isexist")) {
				try {
					isExist = jsonObject.getBoolean("isexist");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return isExist;
	}

	/**
	 * 注册环信
	 * 
	 * @param activity
	 * @param handler
	 * @param mQueue
	 * @param type
	 */
	private static void registerHX(final Activity activity,
			final Handler handler, RequestQueue mQueue, final String type) {
		// Asks the server to create chat credentials: posts the current token to
		// user/{id}/huanxin, so Tools.userEntity must already hold id and token. The reply is a
		// user record again, parsed with the same type; a non-empty password_hx then leads to
		// loginEasemob.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Tools.userEntity.getToken());

		// Every failure path of this request sends LoginCityActivityNew.CHAT_ERROR, whichever
		// screen started the sign-in.
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST,
				Constants.DEFAULT_URL + "/user/"
						+ Tools.userEntity.getId() + "/huanxin", params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null || response.has("error")) {
							if (handler != null) {
								handler.sendEmptyMessage(LoginCityActivityNew.CHAT_ERROR);
							}
						} else {
							try {
								parseUserEntity(activity, response, type);
							} catch (JSONException e) {
								e.printStackTrace();
								if (handler != null) {
									handler.sendEmptyMessage(LoginCityActivityNew.CHAT_ERROR);
								}
								return;
							}
							// Checked again after parsing: a reply still without a chat password
							// ends in CHAT_ERROR instead of a chat sign-in with an empty password.
							if (Tools.isNull(Tools.userEntity.getHxPassword())) {
								if (handler != null) {
									handler.sendEmptyMessage(LoginCityActivityNew.CHAT_ERROR);
								}
							} else {
								loginEasemob(activity, handler,
										Tools.userEntity.getId(),
										Tools.userEntity.getHxPassword());
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (handler != null) {
							handler.sendEmptyMessage(LoginCityActivityNew.CHAT_ERROR);
						}
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * Same request and outcomes as the typed registerHX, but the reply goes through the
	 * two-argument parseUserEntity; loginEasemob uses this one after USER_NOT_FOUND.
	 */
	private static void registerHX(final Activity activity,
			final Handler handler, RequestQueue mQueue) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Tools.userEntity.getToken());

		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST,
				Constants.DEFAULT_URL + "/user/"
						+ Tools.userEntity.getId() + "/huanxin", params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response == null || response.has("error")) {
							if (handler != null) {
								handler.sendEmptyMessage(LoginCityActivityNew.CHAT_ERROR);
							}
						} else {
							try {
								parseUserEntity(activity, response);
							} catch (JSONException e) {
								e.printStackTrace();
								if (handler != null) {
									handler.sendEmptyMessage(LoginCityActivityNew.CHAT_ERROR);
								}
								return;
							}
							if (Tools.isNull(Tools.userEntity.getHxPassword())) {
								if (handler != null) {
									handler.sendEmptyMessage(LoginCityActivityNew.CHAT_ERROR);
								}
							} else {
								loginEasemob(activity, handler,
										Tools.userEntity.getId(),
										Tools.userEntity.getHxPassword());
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (handler != null) {
							handler.sendEmptyMessage(LoginCityActivityNew.CHAT_ERROR);
						}
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * Copies a full user record into the shared Tools.userEntity, creating it on first use so
	 * later replies update the same object. Each get call throws JSONException on a missing key
	 * and leaves the fields set so far; callers treat the throw as failure. Ends by registering
	 * push under the user id, so every parsed sign-in, refresh or profile update does so.
	 */
	private static void parseUserEntity(Activity activity,
			JSONObject response, String type) throws JSONException {
		if (Tools.userEntity == null) {
			Tools.userEntity = new UserEntity();
		}
		Tools.userEntity.setExpires_in(response.getLong("expires_in"));
		Tools.userEntity.setToken(response.getString("token"));
		Tools.userEntity.setId(response.getString("_id"));
		Tools.userEntity.setUpdate_at(response.getLong("update_at"));
		Tools.userEntity.setCreate_at(response.getLong("create_at"));
		Tools.userEntity.setGender(response.getInt("gender"));
		Tools.userEntity.setAvatar(response.getString("avatar"));
		Tools.userEntity.setMail(response.getString("mail"));
		Tools.userEntity.setName(response.getString("name"));
		Tools.userEntity.setNick(response.getString("nick"));
		Tools.userEntity.setProvinceID(response.getString("province"));
		Tools.userEntity.setCityID(response.getString("city"));
		// notification_count is required; within it comment, like, agree, uncover, system and fan
		// must all be present.
		JSONObject jsonCount = response.getJSONObject("notification_count");
		Tools.userEntity.setCommentNotificationCount(jsonCount
				.getInt("comment"));
		Tools.userEntity.setLikeNotificationCount(jsonCount.getInt("like"));
		Tools.userEntity.setAgreeNotificationCount(jsonCount.getInt("agree"));
		Tools.userEntity.setUncoverNotificationCount(jsonCount
				.getInt("uncover"));
		Tools.userEntity
				.setSystemNotificationCount(jsonCount.getInt("system"));
		Tools.userEntity.setFanNotificationCount(jsonCount.getInt("fan"));
		// optInt gives 0 when at or coin is missing, so replies without those two counters still
		// parse.
		Tools.userEntity.setAtNotificationCount(jsonCount.optInt("at"));
		Tools.userEntity.setCoinNotificationCount(jsonCount.optInt("coin"));
		Tools.userEntity.setUncoverCount(response.getInt("uncover_count"));
		Tools.userEntity.setLikeCount(response.getInt("like_count"));
		Tools.userEntity.setStatusCount(response.getInt("status_count"));

		// getJSONArray throws when pack_ids is absent or not an array, so the reply must carry
		// an array here. The array is stored as its JSON text, e.g. ["a","b"].
		JSONArray pack_ids = response.getJSONArray("pack_ids");
		String s = pack_ids.toString();
		System.out.println("parseUserEntity pack_ids = " + s);
		Tools.userEntity.setCoverShopPack_ids(s);

		Tools.userEntity.setFollowerCount(response.getInt("followers_count"));
		Tools.userEntity.setFollowingCount(response.getInt("following_count"));

		Tools.userEntity.setDescription(response.getString("description"));
		Tools.userEntity.setFollowCount(response.getInt("idol_count"));
		Tools.userEntity.setFansCount(response.getInt("fan_count"));
		// password_hx must be present but is copied only when non-empty, so an empty value keeps a
		// chat password set earlier; the sign-in paths test it to choose between registerHX and
		// loginEasemob.
		if (!Tools.isNull(response.getString("password_hx"))) {

			Tools.userEntity.setHxPassword(response.getString("password_hx"));
		}

		// The three preference keys are written only when id, token and nick are all non-empty, so
		// a partial record leaves the stored sign-in as it was.
		if (Tools.userEntity != null && !Tools.isNull(Tools.userEntity.getId())
				&& !Tools.isNull(Tools.userEntity.getToken())
				&& !Tools.isNull(Tools.userEntity.getNick())) {
			Tools.saveStringToPeference(activity, Constants.XML_NAME_USER,
					"uid", Tools.userEntity.getId());
			Tools.saveStringToPeference(activity, Constants.XML_NAME_USER,
					"uToken", Tools.userEntity.getToken());
			Tools.saveStringToPeference(activity, Constants.XML_NAME_USER,
					"uName", Tools.userEntity.getNick());
		}

		// flag is required in a user record, and maps to user type 1, 2 or 0 as in the status
		// parsers.
		JSONObject flag = response.getJSONObject("flag");
		if (flag.getInt("admin") > 0) {
			Tools.userEntity.setUserType(1);
		} else if (flag.getInt("recommend") > 0) {
			Tools.userEntity.setUserType(2);
		} else {
			Tools.userEntity.setUserType(0);
		}

		// Push registration uses _id read again from the reply, the same value stored above.
		PushUtil.iniXGPush(activity, response.getString("_id"));
	}

	/**
	 * Same parse as the typed version with the same required keys; description and idol_count are
	 * read here too before fan_count.
	 */
	private static void parseUserEntity(Activity activity, JSONObject response)
			throws JSONException {
		if (Tools.userEntity == null) {
			Tools.userEntity = new UserEntity();
		}
		Tools.userEntity.setExpires_in(response.getLong("expires_in"));
		Tools.userEntity.setToken(response.getString("token"));
		Tools.userEntity.setId(response.getString("_id"));
		Tools.userEntity.setUpdate_at(response.getLong("update_at"));
		Tools.userEntity.setCreate_at(response.getLong("create_at"));
		Tools.userEntity.setGender(response.getInt("gender"));
		Tools.userEntity.setAvatar(response.getString("avatar"));
		Tools.userEntity.setMail(response.getString("mail"));
		Tools.userEntity.setName(response.getString("name"));
		Tools.userEntity.setNick(response.getString("nick"));
		Tools.userEntity.setProvinceID(response.getString("province"));
		Tools.userEntity.setCityID(response.getString("city"));
		JSONObject jsonCount = response.getJSONObject("notification_count");
		Tools.userEntity.setCommentNotificationCount(jsonCount
				.getInt("comment"));
		Tools.userEntity.setLikeNotificationCount(jsonCount.getInt("like"));
		Tools.userEntity.setAgreeNotificationCount(jsonCount.getInt("agree"));
		Tools.userEntity.setUncoverNotificationCount(jsonCount
				.getInt("uncover"));
		Tools.userEntity
				.setSystemNotificationCount(jsonCount.getInt("system"));
		Tools.userEntity.setFanNotificationCount(jsonCount.getInt("fan"));
		Tools.userEntity.setAtNotificationCount(jsonCount.optInt("at"));
		Tools.userEntity.setCoinNotificationCount(jsonCount.optInt("coin"));
		Tools.userEntity.setUncoverCount(response.getInt("uncover_count"));
		Tools.userEntity.setLikeCount(response.getInt("like_count"));
		Tools.userEntity.setStatusCount(response.getInt("status_count"));

		JSONArray pack_ids = response.getJSONArray("pack_ids");
		String s = pack_ids.toString();
		System.out.println("parseUserEntity pack_ids = " + s);
		Tools.userEntity.setCoverShopPack_ids(s);

		Tools.userEntity.setFollowerCount(response.getInt("followers_count"));
		Tools.userEntity.setFollowingCount(response.getInt("following_count"));

		Tools.userEntity.setDescription(response.getString("description"));
		Tools.userEntity.setFollowCount(response.getInt("idol_count"));

		Tools.userEntity.setDescription(response.getString("description"));
		Tools.userEntity.setFollowCount(response.getInt("idol_count"));

		Tools.userEntity.setFansCount(response.getInt("fan_count"));
		if (!Tools.isNull(response.getString("password_hx"))) {

			Tools.userEntity.setHxPassword(response.getString("password_hx"));
		}

		// This version writes uid, uToken and uName whatever their values, empty ones included,
		// unlike the typed version's non-empty check.
		if (Tools.userEntity != null) {
			Tools.saveStringToPeference(activity, Constants.XML_NAME_USER,
					"uid", Tools.userEntity.getId());
			Tools.saveStringToPeference(activity, Constants.XML_NAME_USER,
					"uToken", Tools.userEntity.getToken());
			Tools.saveStringToPeference(activity, Constants.XML_NAME_USER,
					"uName", Tools.userEntity.getNick());
		}

		JSONObject flag = response.getJSONObject("flag");
		if (flag.getInt("admin") > 0) {
			Tools.userEntity.setUserType(1);
		} else if (flag.getInt("recommend") > 0) {
			Tools.userEntity.setUserType(2);
		} else {
			Tools.userEntity.setUserType(0);
		}

		PushUtil.iniXGPush(activity, response.getString("_id"));
	}

	/**
	 * 查他用户信息
	 * 
	 * @param userID
	 * @param myID
	 */
	public static boolean getUserByID(String userID, String myID) {
		// Loads another user's profile, passing myID as user_id, into the shared
		// Tools.otherEntity; returns true only when the parse completed. A JSONException partway
		// leaves Tools.otherEntity partly updated and returns false.
		boolean isSuccess = false;
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL + "user/" + userID
				+ "?user_id=" + myID);
		if (jsonObject != null) {
			try {
				// Only replies without an "error" key are parsed; an error reply returns false
				// with Tools.otherEntity untouched.
				if (!jsonObject.equals("null") && !jsonObject.equals("")
						&& !jsonObject.has("error")) {
					parseOtherUserEntity(jsonObject);
					isSuccess = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 解析，其他用户数据
	 * 
	 * @param response
	 * @throws JSONException
	 */
	private static void parseOtherUserEntity(JSONObject response)
			throws JSONException {
		// Tools.otherEntity is reused across calls, so a screen reading it after a failed load
		// sees the previous user's fields.
		if (Tools.otherEntity == null) {
			Tools.otherEntity = new UserEntity();
		}
		Tools.otherEntity.setId(response.getString("_id"));
		Tools.otherEntity.setGender(response.getInt("gender"));
		Tools.otherEntity.setAvatar(response.getString("avatar"));
		Tools.otherEntity.setName(response.getString("name"));
		Tools.otherEntity.setNick(response.getString("nick"));
		Tools.otherEntity.setProvinceID(response.getString("province"));
		Tools.otherEntity.setCityID(response.getString("city"));

		Tools.otherEntity.setUncoverCount(response.getInt("uncover_count"));
		Tools.otherEntity.setLikeCount(response.getInt("like_count"));
		Tools.otherEntity.setStatusCount(response.getInt("status_count"));
		Tools.otherEntity.setDescription(response.getString("description"));
		Tools.otherEntity.setRelation(response.getInt("relation_status"));
		Tools.otherEntity.setFollowCount(response.getInt("idol_count"));
		Tools.otherEntity.setFansCount(response.getInt("fan_count"));

		// flag is optional here; without it the user type set for a previously loaded user stays
		// in the reused entity.
		if (response.has("flag")) {
			JSONObject flag = response.getJSONObject("flag");
			if (flag.getInt("admin") > 0) {
				Tools.otherEntity.setUserType(1);
			} else if (flag.getInt("recommend") > 0) {
				Tools.otherEntity.setUserType(2);
			} else {
				Tools.otherEntity.setUserType(0);
			}
		}
	}

	/**
	 * 7niu上传图片
	 * 
	 * @param context
	 * @param bucket
	 * @param imgName
	 */
	public static void updateTo7Niu(Context context, String bucket,
			String imgName) {
		// Uploads square/imgName from the image folder to the bucket, with a token from
		// other/qiniutoken fetched on this thread; the storage key is imgName. The upload
		// callbacks are empty, so no outcome reaches the caller.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL + "other/qiniutoken?"
				+ "bucket=" + bucket + "&name=" + imgName);
		if (jsonObject == null || jsonObject.has("error")) {
			return;
		} else {
			if (jsonObject.has("token")) {
				Authorizer auth = new Authorizer();
				try {
					auth.setUploadToken(jsonObject.getString("token"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				File file = new File(Constants.IMAGE_CREATEPATH
						+ "/square/" + imgName);
				PutExtra putExtra = new PutExtra();
				putExtra.params = new HashMap<String, String>();
				// The SDK sends params prefixed with x: as custom upload variables; this one is
				// fixed text and nothing here reads it back.
				putExtra.params.put("x:a", "测试中文信息");
				IO.putFile(auth, imgName, file, putExtra, new CallBack() {
					@Override
					public void onProcess(long current, long total) {
					}

					@Override
					public void onSuccess(UploadCallRet ret) {
					}

					@Override
					public void onFailure(CallRet ret) {
					}
				});
			}
		}
	}

	/**
	 * 7niu上传图片,异步发送图片
	 * 
	 * @param context
	 * @param bucket
	 * @param imgName
	 */
	public static void updateTo7Niu(Context context, String bucket,
			final String imgName, final Handler handler, final int UPDATE_COMPLETE) {
		// Same upload as the three-argument version, reporting to handler: ERROR for a failed or
		// error token reply, a reply without a token or a failed upload, and the caller's
		// UPDATE_COMPLETE code on success.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL + "other/qiniutoken?"
				+ "bucket=" + bucket + "&name=" + imgName);
		// The token request waits on this thread; only the upload itself reports back through the
		// SDK callback.
		if (jsonObject == null || jsonObject.has("error")) {
			handler.sendEmptyMessage(ERROR);
			return;
		} else {
			if (jsonObject.has("token")) {
				Authorizer auth = new Authorizer();
				try {
					auth.setUploadToken(jsonObject.getString("token"));
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(ERROR);
				}
				File file = new File(Constants.IMAGE_CREATEPATH
						+ "/square/" + imgName);
				PutExtra putExtra = new PutExtra();
				putExtra.params = new HashMap<String, String>();
				putExtra.params.put("x:a", "测试中文信息");
				IO.putFile(auth, imgName, file, putExtra, new CallBack() {
					@Override
					public void onProcess(long current, long total) {
					}

					@Override
					public void onSuccess(UploadCallRet ret) {
						handler.sendEmptyMessage(UPDATE_COMPLETE);
					}

					@Override
					public void onFailure(CallRet ret) {
						handler.sendEmptyMessage(ERROR);
					}
				});
			} else {
				handler.sendEmptyMessage(ERROR);
			}
		}
	}

	/**
	 * 7niu上传图片,异步发送图片
	 * 
	 * @param context
	 * @param bucket
	 * @param imgCoverName
	 *            封面绝对路径
	 * @param imgDefaultName
	 *            原图绝对路径
	 * @param updateCover
	 *            上传完成后是否继续上传原图
	 */
	public static void updateTo7Niu(final Context context, final String bucket,
			final String imgCoverName, final String imgDefaultName, final boolean updateCover,
			final RequestQueue mQueue, final HashMap<String, String> params) {
		String imgName;// 绝对路径
		// Uploads the cover first when one is given, otherwise the original. handlerRelease
		// receives RELEASE_FAIL on any failure in this chain and RELEASE_END once the status is
		// stored, so TabNewFragment.handlerRelease must be set before this runs.
		if (imgCoverName != null) {// 上传封面
			imgName = imgCoverName;
		} else if (imgDefaultName != null) {// 上传原图
			imgName = imgDefaultName;
		} else {
			// Neither a cover nor an original path means nothing can be uploaded, so the release
			// fails at once.
			TabNewFragment.handlerRelease.sendEmptyMessage(TabNewFragment.RELEASE_FAIL);
			return;
		}

		// The storage key is the last path segment, e.g. a/b/c.jpg gives c.jpg; the file itself is
		// read from the full path.
		String[] s = imgName.split("/");

		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "other/qiniutoken?" + "bucket=" + bucket + "&name="
				+ s[s.length - 1]);
		if (jsonObject == null || jsonObject.has("error")) {
			TabNewFragment.handlerRelease.sendEmptyMessage(TabNewFragment.RELEASE_FAIL);
			return;
		} else {
			if (jsonObject.has("token")) {
				Authorizer auth = new Authorizer();
				try {
					auth.setUploadToken(jsonObject.getString("token"));
				} catch (JSONException e) {
					e.printStackTrace();
					TabNewFragment.handlerRelease.sendEmptyMessage(TabNewFragment.RELEASE_FAIL);
				}
				File file = new File(imgName);
				PutExtra putExtra = new PutExtra();
				putExtra.params = new HashMap<String, String>();
				putExtra.params.put("x:a", "测试中文信息");
				IO.putFile(auth, s[s.length - 1], file, putExtra,
						new CallBack() {

							@Override
							public void onProcess(long current, long total) {
							}

							@Override
							public void onSuccess(UploadCallRet ret) {
								// With updateCover, a finished cover upload starts the original's
								// upload by calling this method with no cover and updateCover
								// false, so the chain is at most two uploads before
								// releaseToServer posts the status.
								if (updateCover) {
									// 封面上传完成后上传原图
									updateTo7Niu(context, bucket, null,
											imgDefaultName, false, mQueue, params);
								} else {
									// Reached after the last upload succeeds; params, passed down
									// the chain unchanged, become the status post's body.
									releaseToServer(mQueue, params);
								}
							}

							@Override
							public void onFailure(CallRet ret) {
								TabNewFragment.handlerRelease
										.sendEmptyMessage(TabNewFragment.RELEASE_FAIL);
							}
						});
			} else {
				TabNewFragment.handlerRelease.sendEmptyMessage(TabNewFragment.RELEASE_FAIL);
			}
		}
	}

	/**
	 * 发布图片至自己服务器
	 * 
	 * @param mQueue
	 * @param params
	 */
	public static void releaseToServer(RequestQueue mQueue,
			HashMap<String, String> params) {
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST,
				Constants.DEFAULT_URL + "status", params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The status post is the last step of the upload chain. Success sends
						// RELEASE_END to handlerRelease; an error reply or failed request sends
						// RELEASE_FAIL.
						if (response.has("error")) {
							TabNewFragment.handlerRelease
									.sendEmptyMessage(TabNewFragment.RELEASE_FAIL);
						} else {
							System.out.println(response);
							TabNewFragment.handlerRelease
									.sendEmptyMessage(TabNewFragment.RELEASE_END);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						TabNewFragment.handlerRelease.sendEmptyMessage(TabNewFragment.RELEASE_FAIL);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 点赞与取消赞
	 * 
	 * @param activity
	 * @param ID
	 *            照片ID
	 * @param userID
	 * @param token
	 * @param delete
	 *            追加到请求地址末尾，可为空
	 */
	public static void postLike(final Activity activity, RequestQueue mQueue,
			String ID, final String userID, String token,
			final Handler handler, String delete) {
		// Posts user_id and token to status/{ID}/like followed by delete as given, e.g. a suffix
		// "/delete" gives status/{ID}/like/delete. The handler gets COMPLETE on success and ERROR
		// otherwise; it may be null.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userID);
		params.put("token", token);
		// null is treated as the empty suffix, so the plain like path is used.
		if (delete == null) {
			delete = "";
		}
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL
				+ "status/" + ID + "/like" + delete, params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// checkTokenIsPast returns false for error 4002 or 4003, after starting a
						// background re-sign-in, or for an unreadable error code; the action is
						// then reported as failed, not retried.
						if (!checkTokenIsPast(activity, response)) {
							Toast.makeText(activity,
									R.string.operation_failure,
									Toast.LENGTH_SHORT).show();

							if (handler != null) {
								handler.sendEmptyMessage(ERROR);
							}
						} else if (response == null || response.has("error")) {
							try {
								if (response != null) {
									if (response.has("error")) {
										// Error 7002 adds a toast with the like_by_black text;
										// every error reply, whatever its code, still ends in
										// ERROR.
										if (response.getInt("error") == 7002) {
											MyHandler.getInstance()
													.handleToastMessage(
															activity,
															activity.getString(R.string.like_by_black));
										}
									}
								}
							} catch (JSONException e) {
							}
							if (handler != null) {
								handler.sendEmptyMessage(ERROR);
							}
						} else if (handler != null) {
							handler.sendEmptyMessage(COMPLETE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (handler != null) {
							handler.sendEmptyMessage(ERROR);
						}
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 求封面
	 * 
	 * @param activity
	 * @param mQueue
	 * @param ID
	 * @param userID
	 * @param token
	 * @param handler
	 */
	public static void postUncover(final Activity activity, RequestQueue mQueue,
			String ID, final String userID, String token, final Handler handler) {
		// Posts a request for the uncovered picture of status ID, sending the id both in the path
		// and as a param; outcomes reach the handler as in postLike.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", ID);
		params.put("user_id", userID);
		params.put("token", token);
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL
				+ "status/" + ID + "/uncover", params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (!checkTokenIsPast(activity, response)) {
							Toast.makeText(activity,
									R.string.operation_failure,
									Toast.LENGTH_SHORT).show();
							if (handler != null) {
								handler.sendEmptyMessage(ERROR);
							}
						} else if (response == null || response.has("error")) {
							try {
								if (response != null) {
									if (response.has("error")) {
										// Error 7002 shows the uncover_by_black text before ERROR
										// is sent.
										if (response.getInt("error") == 7002) {
											MyHandler.getInstance()
													.handleToastMessage(
															activity,
															activity.getString(R.string.uncover_by_black));
										}
									}
								}
							} catch (JSONException e) {
							}
							if (handler != null) {
								handler.sendEmptyMessage(ERROR);
							}
						} else if (handler != null) {
							handler.sendEmptyMessage(COMPLETE);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (handler != null) {
							handler.sendEmptyMessage(ERROR);
						}
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * Answers the poll of a status with an option (from 1). handler gets 14 with arg1 1 and the
	 * uncovered picture in obj for a right answer, arg1 0 for a wrong one; else the server's
	 * error code (5007 own status, 5008 answered before, 7002 blacklisted), or -100 when the
	 * request fails.
	 */
	public static void submitAnswer(Activity activity, String ID, String userID, String token,
			int answer, final Handler handler, RequestQueue mQueue) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userID);
		params.put("token", token);
		params.put("answer", String.valueOf(answer));
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL
				+ "status/" + ID + "/answer", params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The message starts as -100, so a null reply, which matches neither
						// branch below, is sent as a failure; obtainMessage binds it to handler,
						// so handler must not be null.
						Message msg = handler.obtainMessage(-100);
						try {
							if (response != null && response.has("error")) {
								msg.what = response.getInt("error");
							} else if (response != null) {
								msg.what = 14;
								// getInt throws when result is missing, and the catch turns that
								// into -100 as well.
								msg.arg1 = response.getInt("result");
								// origin is passed as the picture to show; optString's fallback
								// keeps obj null when the reply has no origin.
								msg.obj = response.optString("origin", null);
							}
						} catch (JSONException e) {
							msg.what = -100;
						}
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(-100);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 举报
	 * 
	 * @param activity
	 * @param ID
	 * @param userID
	 * @param token
	 */
	public static void postReport(final Activity activity, RequestQueue mQueue,
			String ID, String userID, String token, final Handler handler) {
		// Reports status ID for the current user; success shows the report_complete toast before
		// COMPLETE, and error 5002 shows has_report before ERROR.
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", ID);
		params.put("user_id", userID);
		params.put("token", token);
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL
				+ "status/" + ID + "/report", params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!checkTokenIsPast(activity, response)) {
							Toast.makeText(activity,
									R.string.operation_failure,
									Toast.LENGTH_SHORT).show();
							if (handler != null) {
								handler.sendEmptyMessage(ERROR);
							}
						} else if (response.has("error")) {
							try {
								// The code is read inside its own try, so an unreadable error code
								// skips the toast but still sends ERROR below.
								if (response.getInt("error") == 5002) {// 已举报

									Toast.makeText(activity,
											R.string.has_report,
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (handler != null) {
								handler.sendEmptyMessage(ERROR);
							}
						} else {
							// The success toast shows even when handler is null.
							Toast.makeText(activity, R.string.report_complete,
									Toast.LENGTH_SHORT).show();
							if (handler != null) {
								handler.sendEmptyMessage(COMPLETE);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (handler != null) {
							handler.sendEmptyMessage(ERROR);
						}
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 7niu服务器通过url上传图片
	 * 
	 * @param mQueue
	 * @param imageUrl
	 * @param name
	 */
	public static void upload7NiuByUrl(RequestQueue mQueue, String imageUrl,
			String name) {
		// Asks the server to fetch imageUrl into storage under name. Nothing is reported back: the
		// reply is only printed and failures are ignored.
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		// URL_SAFE uses '-' and '_' in place of '+' and '/'. Base64.encodeToString breaks lines
		// unless NO_WRAP is set, so the newlines are stripped on the next line to give one
		// unbroken value.
		String s = Base64.encodeToString(imageUrl.getBytes(), Base64.URL_SAFE);
		s = s.replace("\n", "");
		params.put("encodeurl", s);
		System.out.println(s);
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST,
				Constants.DEFAULT_URL + "other/uploadavatar", params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 更改用户信息
	 * 
	 * @param activity
	 * @param mQueue
	 * @param key
	 * @param value
	 * @param userID
	 * @param token
	 */
	public static void updateUser(final Activity activity, RequestQueue mQueue,
			String key, String value, String userID, String token,
			final Handler handler) {
		// Changes one profile field: posts token, field and value (null sent as "") to
		// user/{userID}. The reply is the whole updated user record, parsed into Tools.userEntity,
		// so the cached user and saved token follow the change.
		Map<String, String> params = new HashMap<String, String>();
		if (value == null) {
			value = "";
		}
		params.put("token", token);
		params.put("field", key);
		params.put("value", value);
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL + "/user/"
				+ userID, params, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response);
				if (!checkTokenIsPast(activity, response)) {
					Toast.makeText(activity, R.string.operation_failure,
							Toast.LENGTH_SHORT).show();
					if (handler != null) {
						handler.sendEmptyMessage(ERROR);
					}
				} else {
					try {
						if (response.has("error")) {
							if (handler != null) {
								handler.sendEmptyMessage(ERROR);
							}
						} else {
							// The typed parseUserEntity only saves preferences when id, token and
							// nick are all non-empty.
							parseUserEntity(
									activity,
									response,
									Tools.readStringPeference(activity,
											Constants.XML_NAME_WX_USER, "type"));
							if (handler != null) {
								handler.sendEmptyMessage(COMPLETE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (handler != null) {
							handler.sendEmptyMessage(ERROR);
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error);
				if (handler != null) {
					handler.sendEmptyMessage(ERROR);
				}
			}
		});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 获取个人空间图片数据
	 * 
	 * @param userIDSpace
	 *            个人空间ID
	 * @param userIDRequest
	 *            请求用户ID
	 * @param time
	 * @return
	 */
	public static ArrayList<MySpaceImageEntity> getMySpaceImage(
			String userIDSpace, String userIDRequest, String time, boolean isEdit) {
		// Loads up to 21 statuses of userIDSpace older than time, with per-viewer flags for
		// userIDRequest; null or empty ids are sent as empty strings.
		if (Tools.isNull(userIDRequest)) {
			userIDRequest = "";
		}
		if (Tools.isNull(userIDSpace)) {
			userIDSpace = "";
		}
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "statuses/user/" + userIDSpace + "?" + "time=" + time
				+ "&than=0&count=21&user_id=" + userIDRequest);
		if (jsonObject == null || jsonObject.equals("")
				|| jsonObject.equals("null") || jsonObject.has("error")) {
			return null;
		} else {
			ArrayList<MySpaceImageEntity> mySpaceImageEntities = new ArrayList<MySpaceImageEntity>();
			try {
				// next is read with getLong here, so a non-numeric cursor aborts the page with
				// null before any status is read.
				MySpaceActivity.next = jsonObject.getLong("next");
				JSONArray jsonArray = jsonObject.getJSONArray("statuses");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					MySpaceImageEntity entity = new MySpaceImageEntity();
					entity.setAuthor(json.getBoolean("is_author"));
					entity.setID(json.getString("_id"));
					entity.setUrl(json.getString("present"));
					entity.setIsUncover(json.getInt("uncover_status"));
					entity.setCreatAt(json.getLong("create_at"));
					// In edit mode every tile is marked to show its check box; otherwise the
					// entity keeps its default.
					if (isEdit) {
						entity.setCheckedShow(true);
					}
					mySpaceImageEntities.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return mySpaceImageEntities;
		}
	}

	/**
	 * 删除个人空间图片
	 * 
	 * @param activity
	 * @param mQueue
	 * @param ids
	 * @param handler
	 */
	public static void deleteMySpaceImages(final Activity activity,
			RequestQueue mQueue, String ids, final Handler handler) {
		// Deletes the statuses listed in ids, sent as one string exactly as the caller joined it,
		// for the current user; Tools.userEntity must be loaded.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", Tools.userEntity.getId());
		params.put("token", Tools.userEntity.getToken());
		params.put("ids", ids);
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST,
				Constants.DEFAULT_URL + "statuses/delete", params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!checkTokenIsPast(activity, response)) {
							Toast.makeText(activity,
									R.string.operation_failure,
									Toast.LENGTH_SHORT).show();
							if (handler != null) {
								handler.sendEmptyMessage(ERROR);
							}
						} else {
							try {
								if (response == null || response.has("error")) {
									handler.sendEmptyMessage(ERROR);
								} else {
									// getString turns a numeric status into text, so 1 and "1"
									// both match; any other status value sends no message at all.
									if (response.getString("status")
											.equals("1")) {
										handler.sendEmptyMessage(COMPLETE);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(ERROR);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(ERROR);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 个人空间--粉丝数据
	 * 
	 * @param userID
	 * @param time
	 * @return
	 */
	public static ArrayList<FollowEntity> getFans(String userID, long time) {
		// Loads up to 20 followers of userID older than time. There is no cursor: callers pass the
		// next time themselves. flag is required in every item, so one item without it drops the
		// page.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "user/" + userID + "/followers?than=0&count=20"
				+ "&time=" + time);
		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {
			return null;
		} else {
			ArrayList<FollowEntity> entities = new ArrayList<FollowEntity>();
			try {
				JSONArray array = jsonObject.getJSONArray("followers");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					FollowEntity entity = new FollowEntity();
					entity.setID(json.getString("user_id"));
					entity.setNick(json.getString("nick"));
					entity.setAvatar(json.getString("avatar"));
					// update_at is stored as the entry's creation time, so the follow time sorts
					// the list.
					entity.setCreatAt(json.getLong("update_at"));
					JSONObject flag = json.getJSONObject("flag");
					if (flag.getInt("admin") > 0) {
						entity.setUserType(1);
					} else if (flag.getInt("recommend") > 0) {
						entity.setUserType(2);
					} else {
						entity.setUserType(0);
					}
					entities.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return entities;
		}
	}

	/**
	 * 个人空间--关注数据
	 * 
	 * @param userID
	 * @param time
	 * @return
	 */
	public static ArrayList<FollowEntity> getFollwing(String userID, long time) {
		// Same parse as getFans for the users userID follows, read from the following array.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "user/" + userID + "/following?than=0&count=20"
				+ "&time=" + time);
		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {
			return null;
		} else {
			ArrayList<FollowEntity> entities = new ArrayList<FollowEntity>();
			try {
				JSONArray array = jsonObject.getJSONArray("following");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					FollowEntity entity = new FollowEntity();
					entity.setID(json.getString("user_id"));
					entity.setNick(json.getString("nick"));
					entity.setAvatar(json.getString("avatar"));
					entity.setCreatAt(json.getLong("update_at"));
					JSONObject flag = json.getJSONObject("flag");
					if (flag.getInt("admin") > 0) {
						entity.setUserType(1);
					} else if (flag.getInt("recommend") > 0) {
						entity.setUserType(2);
					} else {
						entity.setUserType(0);
					}
					entities.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return entities;
		}
	}

	/**
	 * 个人空间--更新粉丝数据
	 * 
	 * @param otherUserID
	 * @param userID
	 * @param time
	 * @return
	 */
	public static ArrayList<RelationEntity> getFansNew(String otherUserID,
			String userID, long time) {
		// Loads up to 20 fans of otherUserID with each one's relation_status toward userID.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "user/"
				+ otherUserID
				+ "/fans?than=0&count=20"
				+ "&time=" + time + "&user_id=" + userID);
		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {
			return null;
		} else {
			ArrayList<RelationEntity> entities = new ArrayList<RelationEntity>();
			try {
				// next is read with getInt, so a non-numeric or too-large cursor aborts the page;
				// getFollowNew writes the same field, so the last call of either sets it.
				AttentionActivity.next = jsonObject.getInt("next");
				JSONArray array = jsonObject.getJSONArray("fans");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					RelationEntity entity = new RelationEntity();
					entity.setUserID(json.getString("user_id"));
					entity.setNick(json.getString("nick"));
					entity.setHeadUrl(json.getString("avatar"));
					entity.setDescription(json.getString("description"));
					entity.setRelation(json.getInt("relation_status"));
					JSONObject flag = json.getJSONObject("flag");
					if (flag.getInt("admin") > 0) {
						entity.setUserType(1);
					} else if (flag.getInt("recommend") > 0) {
						entity.setUserType(2);
					} else {
						entity.setUserType(0);
					}
					entities.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return entities;
		}
	}

	/**
	 * 个人空间--更新关注数据
	 * 
	 * @param otherUserID
	 * @param userID
	 * @param time
	 * @return
	 */
	public static ArrayList<RelationEntity> getFollowNew(String otherUserID,
			String userID, long time) {
		// Same parse as getFansNew for the users otherUserID follows, read from the idols array.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "user/"
				+ otherUserID
				+ "/idols?than=0&count=20"
				+ "&time=" + time + "&user_id=" + userID);
		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {
			return null;
		} else {
			ArrayList<RelationEntity> entities = new ArrayList<RelationEntity>();
			try {
				// Shared with getFansNew: AttentionActivity keeps one cursor for whichever list it
				// loaded last.
				AttentionActivity.next = jsonObject.getInt("next");
				JSONArray array = jsonObject.getJSONArray("idols");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					RelationEntity entity = new RelationEntity();
					entity.setUserID(json.getString("user_id"));
					entity.setNick(json.getString("nick"));
					entity.setHeadUrl(json.getString("avatar"));
					entity.setDescription(json.getString("description"));
					entity.setRelation(json.getInt("relation_status"));
					JSONObject flag = json.getJSONObject("flag");
					if (flag.getInt("admin") > 0) {
						entity.setUserType(1);
					} else if (flag.getInt("recommend") > 0) {
						entity.setUserType(2);
					} else {
						entity.setUserType(0);
					}
					entities.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return entities;
		}
	}

	/**
	 * 获取黑名单列表
	 * 
	 * @param userID
	 * @param token
	 * @return
	 */
	public static ArrayList<FollowEntity> getBlackList(String userID,
			String token) {
		// Loads the whole block list of userID in one reply, with the token in the query; there is
		// no paging.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "user/" + userID + "/blacks?token=" + token);
		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {
			return null;
		} else {
			ArrayList<FollowEntity> entities = new ArrayList<FollowEntity>();
			try {
				JSONArray array = jsonObject.getJSONArray("blacks");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					FollowEntity entity = new FollowEntity();
					// Block list entries carry their user id as _id, unlike the user_id of the
					// follow lists.
					entity.setID(json.getString("_id"));
					entity.setNick(json.getString("nick"));
					entity.setAvatar(json.getString("avatar"));
					JSONObject flag = json.getJSONObject("flag");
					if (flag.getInt("admin") > 0) {
						entity.setUserType(1);
					} else if (flag.getInt("recommend") > 0) {
						entity.setUserType(2);
					} else {
						entity.setUserType(0);
					}
					entities.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return entities;
		}
	}

	/**
	 * 获取求封面请求
	 * 
	 * @param statusID
	 *            为空时获取当前用户的请求
	 * @param time
	 * @return
	 */
	public static ArrayList<RequestEntity> getUncoverRequest(Activity activity,
			String statusID, String time) {
		// A status's request list is fetched 10 at a time and the current user's 20 at a time;
		// both return RequestEntity items read from uncovers.
		JSONObject jsonObject = null;
		if (statusID != null && !statusID.equals("")) {// 某张图片的求封面请求
			jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
					+ "status/" + statusID + "/uncovers?than=0&count=10"
					+ "&time=" + time);
		} else if (Tools.userEntity != null
				&& !Tools.isNull(Tools.userEntity.getId())) {// 当前用户的求封面请求
			jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
					+ "user/" + Tools.userEntity.getId()
					+ "/uncovers?than=0&count=20" + "&time="
					+ time);
		} else {// 用户信息未加载时从本地读取uid
			jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
					+ "user/"
					+ Tools.readStringPeference(activity,
							Constants.XML_NAME_USER, "uid")
					+ "/uncovers?than=0&count=20" + "&time="
					+ time);
		}

		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {
			return null;
		} else {
			ArrayList<RequestEntity> entities = new ArrayList<RequestEntity>();
			try {
				// The cursor goes to UncoverRequestActivity.next whichever branch built the URL.
				UncoverRequestActivity.next = jsonObject.getString("next");
				JSONArray array = jsonObject.getJSONArray("uncovers");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					RequestEntity entity = new RequestEntity();
					entity.setID(json.getString("_id"));
					entity.setUserID(json.getString("user_id"));
					entity.setNick(json.getString("nick"));
					entity.setHeadUrl(json.getString("avatar"));
					entity.setStatus(json.getInt("uncover_status"));
					entity.setRequestImgUrl(json.getString("image"));
					entity.setPhotoID(json.getString("status_id"));
					// flag is optional here, unlike in getRequestList; without it the entity keeps
					// its default type.
					if (json.has("flag")) {
						JSONObject flag = json.getJSONObject("flag");
						if (flag.getInt("admin") > 0) {
							entity.setUserType(1);
						} else if (flag.getInt("recommend") > 0) {
							entity.setUserType(2);
						} else {
							entity.setUserType(0);
						}
					}
					entities.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return entities;
		}
	}

	/**
	 * 求封面  同意或者拒绝
	 * 
	 * @param activity
	 * @param mQueue
	 * @param uncoverID
	 * @param agree
	 *            同意或者拒绝
	 * @param handler
	 *            0：错误、 1:发送完成
	 * @param position
	 */
	public static void agreeOrRejectUncover(final Activity activity,
			RequestQueue mQueue, String uncoverID, final boolean agree,
			final Handler handler, final int position) {
		// Agrees or rejects one request. Success sends what 1 with arg1 = position and arg2 0 for
		// agree or 1 for reject, e.g. agreeing at position 3 gives what 1, arg1 3, arg2 0. A
		// status of 0 sends ERROR, and any other status sends nothing.
		String s;
		if (agree) {// 同意
			s = Constants.DEFAULT_URL + "uncover/" + uncoverID + "/agree";
		} else {
			s = Constants.DEFAULT_URL + "uncover/" + uncoverID + "/reject";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", Tools.userEntity.getId());
		params.put("token", Tools.userEntity.getToken());
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, s, params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (!checkTokenIsPast(activity, response)) {
							Toast.makeText(activity,
									R.string.operation_failure,
									Toast.LENGTH_SHORT).show();
							if (handler != null) {
								handler.sendEmptyMessage(ERROR);
							}
						} else {
							try {

								if (response == null || response.has("error")
										|| response.equals("")
										|| response.equals("null")) {
									if (handler != null) {
										handler.sendEmptyMessage(ERROR);
									}
								} else if (response.getInt("status") == 0
										&& handler != null) {
									handler.sendEmptyMessage(ERROR);
								} else if (response.getInt("status") == 1
										&& handler != null) {
									// A fresh Message with no target is passed to
									// handler.sendMessage, which sets the target itself.
									Message msg = new Message();
									msg.what = 1;
									msg.arg1 = position;
									if (agree) {
										msg.arg2 = 0;
									} else {
										msg.arg2 = 1;
									}
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(ERROR);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(ERROR);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 全部同意或拒绝求封面
	 * 
	 * @param activity
	 * @param mQueue
	 * @param agree
	 *            同意(true)或者拒绝(false)
	 * @param handler
	 */
	public static void allAgreeOrRejectUncover(final Activity activity,
			RequestQueue mQueue, final boolean agree, final Handler handler) {
		// Agrees or rejects all of the current user's pending requests in one call; success sends
		// what 1 with arg1 0 for agree or 1 for reject, and no position.
		String s;
		if (agree) {// 同意
			s = Constants.DEFAULT_URL + "uncovers/agree";
		} else {
			s = Constants.DEFAULT_URL + "uncovers/reject";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", Tools.userEntity.getId());
		params.put("token", Tools.userEntity.getToken());
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, s, params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (!checkTokenIsPast(activity, response)) {
							Toast.makeText(activity,
									R.string.operation_failure,
									Toast.LENGTH_SHORT).show();
							if (handler != null) {
								handler.sendEmptyMessage(ERROR);
							}
						} else {
							try {

								if (response == null || response.has("error")
										|| response.equals("")
										|| response.equals("null")) {
									if (handler != null) {
										handler.sendEmptyMessage(ERROR);
									}
								} else if (response.getInt("status") == 0
										&& handler != null) {
									handler.sendEmptyMessage(ERROR);
								} else if (response.getInt("status") == 1
										&& handler != null) {
									// Status 1 is required for success; status 0 sends ERROR and
									// other values send nothing, as in agreeOrRejectUncover.
									Message msg = new Message();
									msg.what = 1;
									if (agree) {
										msg.arg1 = 0;
									} else {
										msg.arg1 = 1;
									}
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(ERROR);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(ERROR);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 求封面请求列表
	 * 
	 * @param statusID
	 *            某张图片（type 为 1、2 时）
	 * @param time
	 *            时间标记，取比它早的请求
	 * @param uncoverStatus
	 *            只取这个状态的请求（"3"：已同意），为空时取全部
	 * @param type
	 *            0：当前用户各张照片的请求，按照片归并（UncoverRequestListActivity）；1：某张图片的请求
	 *            （UncoverRequestGridActivity）；2：某张图片的请求，作者角度（UncoverRequestAuthorGridActivity）
	 * @return
	 */
	public static ArrayList<RequestEntity> getRequestList(Activity activity,
			String statusID, String time, String uncoverStatus, int type) {
		// The next page's time tag is stored in the static cursor of the screen that type names.
		JSONObject jsonObject = null;
		if (type == 0) {// 当前用户各张照片的求封面请求
			jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
					+ "user/" + Tools.getUserID()
					+ "/uncovers/statuses?than=0&count=20" + "&time=" + time);
		} else {// 某张图片的求封面请求
			// uncoverStatus is appended as given, so "" asks for every state and a null value goes
			// out as the text "null".
			jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
					+ "status/" + statusID + "/uncovers?than=0&count=10"
					+ "&time=" + time + "&uncover_status=" + uncoverStatus);
		}

		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {
			return null;
		} else {
			ArrayList<RequestEntity> entities = new ArrayList<RequestEntity>();
			try {
				// Type 0 reads a different reply: one entry per photo with its request count and
				// requesters' nicks, returned before the per-request parse below.
				if (type == 0) {
					UncoverRequestListActivity.pageCursor = jsonObject.getString("next");
					JSONArray array = jsonObject.getJSONArray("statuses");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						RequestEntity entity = new RequestEntity();
						entity.setPhotoID(json.getString("status_id"));
						entity.setRequestImgUrl(json.getString("image"));
						entity.setStatus(json.getInt("uncover_status"));
						entity.setRequestCount(json.getInt("uncover_count"));
						ArrayList<String> nicks = new ArrayList<String>();
						JSONArray nickArray = json.getJSONArray("nicks");
						for (int j = 0; j < nickArray.length(); j++) {
							nicks.add(nickArray.getString(j));
						}
						entity.setRequestNicks(nicks);
						entities.add(entity);
					}
					return entities;
				}
				// Type 1 writes the grid's cursor; any other non-zero type writes the author
				// grid's.
				if (type == 1) {
					UncoverRequestGridActivity.requestTag = jsonObject.getString("next");
				} else {
					UncoverRequestAuthorGridActivity.requestTag = jsonObject.getString("next");
				}
				JSONArray array = jsonObject.getJSONArray("uncovers");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					RequestEntity entity = new RequestEntity();
					entity.setID(json.getString("_id"));
					entity.setUserID(json.getString("user_id"));
					entity.setNick(json.getString("nick"));
					entity.setHeadUrl(json.getString("avatar"));
					entity.setStatus(json.getInt("uncover_status"));
					entity.setRequestImgUrl(json.getString("image"));
					entity.setPhotoID(json.getString("status_id"));
					JSONObject flag = json.getJSONObject("flag");
					if (flag.getInt("admin") > 0) {
						entity.setUserType(1);
					} else if (flag.getInt("recommend") > 0) {
						entity.setUserType(2);
					} else {
						entity.setUserType(0);
					}
					entities.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return entities;
		}
	}

	/**
	 * 看请求页面的照片及其请求数（总数、待处理、已同意、已拒绝）
	 * 
	 * @param statusID
	 * @return
	 */
	public static StatusEntityForRequest getStatusForRequest(String statusID) {
		// Loads a status's header for the request screens, with its total request count and the
		// request, agree and reject counts from uncover_count_detail; any missing key gives null.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "status/" + statusID + "/uncover_count");
		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {
			return null;
		} else {
			StatusEntityForRequest entity = new StatusEntityForRequest();
			try {
				entity.setID(jsonObject.getString("_id"));
				entity.setPresent(jsonObject.getString("present"));
				entity.setDescription(jsonObject.getString("text"));
				entity.setRequestCount(jsonObject.getInt("uncover_count"));
				JSONObject json = jsonObject.getJSONObject("uncover_count_detail");
				// UcoverCountDetail is an inner class, so it is created through the entity that
				// will hold it.
				StatusEntityForRequest.UcoverCountDetail countDetail = entity.new UcoverCountDetail();
				countDetail.setRequest(json.getInt("request"));
				countDetail.setAgree(json.getInt("agree"));
				countDetail.setReject(json.getInt("reject"));
				entity.setCountDetail(countDetail);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return entity;
		}
	}

	/**
	 * 某张图片的揭开用户列表（揭开次数、与当前用户的关系）
	 * 
	 * @param token
	 * @param statusID
	 * @param page
	 *            从第几个用户开始；下一页的开始存进 UncoverUserListActivity.page
	 * @return
	 */
	public static ArrayList<RequestEntity> getUncoverUsers(String token,
			String statusID, String page) {
		// Loads up to 20 users who uncovered the status, starting at page; the current user's id
		// and token ride in the query so relation_status is worked out for them.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "status/" + statusID + "/uncover_users?start=" + page
				+ "&count=20" + "&user_id=" + Tools.getUserID() + "&token=" + token);
		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {
			return null;
		} else {
			ArrayList<RequestEntity> entities = new ArrayList<RequestEntity>();
			try {
				// The next start is kept as text and passed back unchanged as page on the next
				// call.
				UncoverUserListActivity.page = jsonObject.getString("next");
				JSONArray array = jsonObject.getJSONArray("users");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					RequestEntity entity = new RequestEntity();
					entity.setUserID(json.getString("user_id"));
					entity.setNick(json.getString("nick"));
					entity.setHeadUrl(json.getString("avatar"));
					entity.setRequestCount(json.getInt("uncover_count"));
					entity.setRelation(json.getInt("relation_status"));
					JSONObject flag = json.getJSONObject("flag");
					if (flag.getInt("admin") > 0) {
						entity.setUserType(1);
					} else if (flag.getInt("recommend") > 0) {
						entity.setUserType(2);
					} else {
						entity.setUserType(0);
					}
					entities.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			return entities;
		}
	}

	/**
	 * 某张图片的求封面请求  全部同意或拒绝
	 * 
	 * @param activity
	 * @param statusID
	 * @param token
	 * @param agree
	 *            同意(true)或者拒绝(false)
	 * @param handler
	 *            可以为空；0：错误、 1:发送完成
	 */
	public static void handleAllRequests(final Activity activity,
			String statusID, String token, final boolean agree, final Handler handler) {
		// Agrees or rejects every request on one status, using the application's own queue rather
		// than a passed one.
		String s;
		if (agree) {// 同意
			s = Constants.DEFAULT_URL + "status/" + statusID + "/uncovers/agree";
		} else {
			s = Constants.DEFAULT_URL + "status/" + statusID + "/uncovers/reject";
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", Tools.getUserID());
		params.put("token", token);
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, s, params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (!checkTokenIsPast(activity, response)) {
							Toast.makeText(activity,
									R.string.operation_failure,
									Toast.LENGTH_SHORT).show();
							if (handler != null) {
								handler.sendEmptyMessage(ERROR);
							}
						} else if (handler != null) {
							try {
								// Any status other than 1 is an error here, while the single agree
								// or reject errs only on 0. With a null handler the reply isn't
								// examined past the token check.
								if (response == null || response.has("error")
										|| response.getInt("status") != 1) {
									handler.sendEmptyMessage(ERROR);
								} else {
									handler.sendEmptyMessage(COMPLETE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(ERROR);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (handler != null) {
							handler.sendEmptyMessage(ERROR);
						}
					}
				});
		((CustomApplication) activity.getApplication()).getmQueue().add(jsonObjectRequest);
	}

	/**
	 * 社交通知刷新
	 * 
	 * @param activity
	 * @param mQueue
	 * @param type
	 * @param handler
	 */
	public static void resetNotification(final Activity activity,
			RequestQueue mQueue, final int type, final Handler handler) {
		// Marks the notifications of type read for the current user and reports COMPLETE on status
		// 1.
		Map<String, String> params = new HashMap<String, String>();
		String userID;
		// With no loaded user or token, an async sign-in starts with the stored openid and type,
		// and, without waiting for it, this request uses the uid and uToken saved by an earlier
		// sign-in.
		if (Tools.userEntity == null || Tools.userEntity.getToken() == null) {
			login(activity,
					mQueue,
					null,
					Tools.readStringPeference(activity,
							Constants.XML_NAME_WX_USER, "openid"),
					Tools.readStringPeference(activity,
							Constants.XML_NAME_WX_USER, "type"));
			params.put(
					"token",
					Tools.readStringPeference(activity,
							Constants.XML_NAME_USER, "uToken"));
			userID = Tools.readStringPeference(activity,
					Constants.XML_NAME_USER, "uid");
		} else {
			params.put("token", Tools.userEntity.getToken());
			userID = Tools.userEntity.getId();
		}
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL
				+ "user/" + userID + "/notifications/" + type + "/reset",
				params, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!checkTokenIsPast(activity, response)) {
							Toast.makeText(activity,
									R.string.operation_failure,
									Toast.LENGTH_SHORT).show();
							if (handler != null) {
								handler.sendEmptyMessage(ERROR);
							}
						} else {
							try {
								if (response == null || response.has("error")
										|| response.equals("")
										|| response.equals("null")) {
									if (handler != null) {
										handler.sendEmptyMessage(ERROR);
									}
								} else if (response.getInt("status") == 0
										&& handler != null) {
									handler.sendEmptyMessage(ERROR);
								} else if (response.getInt("status") == 1
										&& handler != null) {
									handler.sendEmptyMessage(COMPLETE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								if (handler != null) {
									handler.sendEmptyMessage(ERROR);
								}
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (handler != null) {
							handler.sendEmptyMessage(ERROR);
						}
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 获得通知类型的列表
	 * 
	 * @param activity
	 * @param mQueue
	 * @param type
	 * @param first
	 * @return
	 */
	public static ArrayList<NotificationEntity> getNotificationUnread(
			final Activity activity, RequestQueue mQueue, int type, int first,
			String time) {
		// Loads up to 20 notifications of type older than time, on the calling thread; first is
		// passed through to the server unchanged.
		JSONObject jsonObject = null;
		if (Tools.userEntity != null
				&& !Tools.isNull(Tools.userEntity.getId())) {
			jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
					+ "user/" + Tools.userEntity.getId() + "/notifications/"
					+ type + "?token=" + Tools.userEntity.getToken() + "&time="
					+ time + "&than=0&count=20" + "&first="
					+ first);
		} else {
			// The sign-in started here runs asynchronously, so the request below still uses the
			// uid and uToken saved earlier.
			login(activity,
					mQueue,
					null,
					Tools.readStringPeference(activity,
							Constants.XML_NAME_WX_USER, "openid"),
					Tools.readStringPeference(activity,
							Constants.XML_NAME_WX_USER, "type"));
			jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
					+ "user/"
					+ Tools.readStringPeference(activity,
							Constants.XML_NAME_USER, "uid") + "/notifications/"
					+ type + "?token="
					+ Tools.readStringPeference(activity,
							Constants.XML_NAME_USER, "uToken") + "&time="
					+ time + "&than=0&count=20" + "&first="
					+ first);
		}
		if (jsonObject == null || jsonObject.equals("")
				|| jsonObject.has("error") || jsonObject.equals("null")) {
			return null;
		} else {
			if (!checkTokenIsPast(activity, jsonObject)) {
				Toast.makeText(activity, R.string.operation_failure,
						Toast.LENGTH_SHORT).show();
				return null;
			} else {
				try {
					// One next value is written to both screens' cursors in a single chained
					// assignment.
					MyNotificationActivity.nextCursor = NotificationActivity.next = jsonObject.getString("next");
					ArrayList<NotificationEntity> entities = new ArrayList<NotificationEntity>();
					JSONArray array = jsonObject.getJSONArray("notifications");
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						NotificationEntity entity = new NotificationEntity();
						entity.setUserID(json.getString("user_id"));
						entity.setNick(json.getString("nick"));
						entity.setUserHead(json.getString("avatar"));
						// Each "#" in the text is replaced by the sender's nick, e.g. "# liked"
						// from nick kiwi becomes "kiwi liked".
						entity.setDescription(json.getString("text").replace(
								"#", entity.getNick()));
						entity.setStatusImages(json.getString("image"));
						entity.setStatusID(json.getString("status_id"));
						entity.setRead(json.getBoolean("is_read"));
						if (json.has("flag")) {
							JSONObject flag = json.getJSONObject("flag");
							if (flag.getInt("admin") > 0) {
								entity.setUserType(1);
							} else if (flag.getInt("recommend") > 0) {
								entity.setUserType(2);
							} else {
								entity.setUserType(0);
							}
						}

						entities.add(entity);
					}
					return entities;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
		}
	}

	/**
	 * 通知消息总数
	 * 
	 * @return
	 */
	public static NotificationCountEntity getNotificationCount(
			NotificationCountEntity entity) {
		// Fills the caller's entity with six counters and their sum as total; Tools.userEntity
		// must be loaded. A failed or error reply sets only total to 0 and leaves the other
		// counters as they were.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL + "/user/"
				+ Tools.userEntity.getId() + "/notifications/count?token="
				+ Tools.userEntity.getToken());
		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {
			entity.setTotal(0);
			return entity;
		} else {
			try {
				entity.setAgree(jsonObject.getInt("agree"));
				entity.setComment(jsonObject.getInt("comment"));
				entity.setSystem(jsonObject.getInt("system"));
				entity.setLike(jsonObject.getInt("like"));
				entity.setUncover(jsonObject.getInt("uncover"));
				entity.setFan(jsonObject.getInt("fan"));
				// The total adds only these six, e.g. agree 1, comment 2, like 3 and the rest 0
				// give 6; at and coin counts are not part of it.
				entity.setTotal(entity.getAgree() + entity.getComment()
						+ entity.getLike() + entity.getSystem()
						+ entity.getUncover() + entity.getFan());
				return entity;
			} catch (JSONException e) {
				e.printStackTrace();
				return entity;
			}
		}
	}

	/**
	 * 添加到黑名单
	 * 
	 * @param mQueue
	 * @param blackID
	 */
	public static void addBlackList(final Activity activity,
			RequestQueue mQueue, String blackID) {
		// Blocks blackID for the current user; the only visible outcome is the failure toast on a
		// token error, and a failed request is ignored.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Tools.userEntity.getToken());
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST,
				Constants.DEFAULT_URL + "user/" + Tools.userEntity.getId()
						+ "/black/" + blackID, params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!checkTokenIsPast(activity, response)) {
							Toast.makeText(activity,
									R.string.operation_failure,
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 从黑名单删除
	 * 
	 * @param mQueue
	 * @param blackID
	 */
	public static void deleteBlackList(final Activity activity,
			RequestQueue mQueue, String blackID) {
		// Removes blackID from the block list via the /delete path; outcomes are handled as in
		// addBlackList.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Tools.userEntity.getToken());
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST,
				Constants.DEFAULT_URL + "user/" + Tools.userEntity.getId()
						+ "/black/" + blackID + "/delete", params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (!checkTokenIsPast(activity, response)) {
							Toast.makeText(activity,
									R.string.operation_failure,
									Toast.LENGTH_SHORT).show();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 更新token，如果token过期，post方式
	 * 
	 * @param mQueue
	 * @param request
	 * @param params
	 */
	public static void updateTokenPost(final RequestQueue mQueue,
			final Request<JSONObject> request,
			final HashMap<String, String> params, final Handler handler) {
		// Renews the token at user/{id}/token, stores it in Tools.userEntity, writes it into
		// params and queues request again. A reply without a token sends nothing, not even ERROR.
		Map<String, String> paramsToken = new HashMap<String, String>();
		paramsToken.put("token", Tools.userEntity.getToken());
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST,
				Constants.DEFAULT_URL + "user/" + Tools.userEntity.getId()
						+ "/token", paramsToken, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null && response.has("token")) {
							try {
								String str = response.getString("token");
								Tools.userEntity.setToken(str);
								// The new token reaches the retried request only if request sends
								// this same params map.
								params.put("token", str);
								mQueue.add(request);
							} catch (JSONException e) {
								e.printStackTrace();
								if (handler != null) {
									handler.sendEmptyMessage(ERROR);
								}
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (handler != null) {
							handler.sendEmptyMessage(ERROR);
						}
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 更新token，同步方式
	 * 
	 * @return
	 */
	public static String updateTokenGet() {
		// Renews the token on the calling thread and returns it, or null when the reply has no
		// token or the request failed.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("token", Tools.userEntity.getToken()));
		JSONObject jsonObject = NetworkTools.postJSONObject(params, "user/"
				+ Tools.userEntity.getId() + "/token");
		if (jsonObject == null || !jsonObject.has("token")) {
			return null;
		} else {
			try {
				String token = jsonObject.getString("token");
				Tools.userEntity.setToken(token);
				return token;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 检查token是否有效
	 * 
	 * @param activity
	 * @param response
	 * @return
	 */
	public static boolean checkTokenIsPast(Activity activity,
			JSONObject response) {
		// Returns false for error 4002 or 4003, after starting refreshUserInfo with the stored
		// openid and no handler, and for an error code that can't be read as an int. It returns
		// true otherwise, including for a null reply, so callers make their own null test.
		if (response == null) {
			return true;
		}
		try {
			if (response.has("error")) {

				// Only these two codes trigger the refresh; every other error code returns true
				// and is left to the caller.
				if ((response.getInt("error") == 4003)
						|| (response.getInt("error") == 4002)) {
					// 刷新用户信息
					refreshUserInfo(
							activity,
							null,
							Tools.readStringPeference(activity,
									Constants.XML_NAME_WX_USER, "openid"));
					return false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

			return false;
		}
		return true;
	}

	/**
	 * Loads up to 20 comments of the status older than time, on the calling thread, and stores the
	 * next cursor in two screens' static fields.
	 */
	public static ArrayList<CommentsEntity> getCommentList(Context context,
			long time, String statusID, Handler handler) {
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL + "status/"
				+ statusID + "/comments?time=" + time + "&than=0&count=20");
		if (Tools.isNull(jsonObject)) {
			return null;
		}
		try {

			if (jsonObject.has("error")) {
				Message msg = new Message();
				Bundle b = new Bundle();
				// An error reply posts what -1 with the server's message under "message", so
				// handler must not be null then. A reply without message throws here and returns
				// null with no message sent.
				b.putString("message", jsonObject.getString("message"));
				msg.setData(b);
				msg.what = -1;
				handler.sendMessage(msg);
				return null;

			} else {
				// Both comment screens share the cursor; getComments reads
				// PhotoDetailAndCommentActivity.next straight after this call.
				CommentActivity.next = jsonObject.getLong("next");
				PhotoDetailAndCommentActivity.next = jsonObject
						.getLong("next");
				JSONArray array = jsonObject.getJSONArray("comments");
				ArrayList<CommentsEntity> entities = new ArrayList<CommentsEntity>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject json = array.getJSONObject(i);
					CommentsEntity entity = new CommentsEntity();
					entity.setID(json.getString("_id"));
					entity.setUserID(json.getString("user_id"));
					entity.setNick(json.getString("nick"));
					entity.setAvatar(json.getString("avatar"));
					entity.setDescription(json.getString("text"));
					entity.setStatusID(json.getString("status_id"));
					entity.setAuthorID(json.getString("author_id"));
					entity.setTargetID(json.getString("target_id"));
					entity.setTargetNick(json.getString("target_nick"));
					entity.setCreateAt(json.getLong("create_at"));
					entity.setType(json.getInt("type"));
					// The entity is added before its flag is read, but a missing flag throws and
					// the whole list is dropped in favour of null.
					entities.add(entity);
					JSONObject flag = json.getJSONObject("flag");
					if (flag.getInt("admin") > 0) {
						entity.setUserType(1);
					} else if (flag.getInt("recommend") > 0) {
						entity.setUserType(2);
					} else {
						entity.setUserType(0);
					}
				}
				return entities;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 删除评论
	 * 
	 * @param activity
	 * @param mQueue
	 * @param commentID
	 * @param handler
	 * @param token
	 */
	public static void deleteComment(final Activity activity,
			RequestQueue mQueue, String commentID, final Handler handler,
			final Object token) {
		// what codes: 10 for failure, -1 for a server error with its message, and 11 for success
		// with token in obj.
		Map<String, String> params = new HashMap<String, String>();
		// token here is the caller's object echoed back in obj, not the auth token, which comes
		// from Tools.userEntity.
		params.put("user_id", Tools.userEntity.getId());
		params.put("token", Tools.userEntity.getToken());
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST,
				Constants.DEFAULT_URL + "comment/" + commentID + "/delete",
				params, new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!checkTokenIsPast(activity, response)) {
							Toast.makeText(activity,
									R.string.operation_failure,
									Toast.LENGTH_SHORT).show();
							if (handler != null) {
								handler.sendEmptyMessage(10);
							}
						} else if (response == null) {
							handler.sendEmptyMessage(10);
						} else if (response != null && response.has("error")) {
							Message msg = new Message();
							Bundle b = new Bundle();
							try {
								b.putString("message",
										response.getString("message"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							msg.setData(b);
							msg.what = -1;
							handler.sendMessage(msg);
						} else {

							if (handler != null) {
								Message msg = new Message();
								msg.what = 11;
								msg.obj = token;
								handler.sendMessage(msg);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (handler != null) {
							handler.sendEmptyMessage(10);
						}
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 添加评论
	 * 
	 * @param activity
	 * @param mQueue
	 * @param statusID
	 * @param description
	 * @param type
	 * @param targetID
	 *            为空时传空字符串
	 * @param handler
	 */
	public static void addComment(final Activity activity, RequestQueue mQueue,
			String statusID, String description, int type, String targetID,
			final Handler handler) {
		// Plain text comment: passes emoticon type 0 and an empty code.
		addComment(activity, mQueue, statusID, description, type, targetID, 0, "", handler);
	}

	/**
	 * A comment that may be a big emoticon (emoticonType 1, its keyword), as the old status page
	 * (fragment/PhotoDetailFragment) sends it; the text may then be empty.
	 */
	public static void addComment(final Activity activity, RequestQueue mQueue,
			String statusID, String description, int type, String targetID,
			int emoticonType, String emoticonKeyword, final Handler handler) {
		// Posts a comment with its type, emoticon type as mime and keyword as code. what 20 means
		// failure, -1 a server error with its message, and 21 success with the new CommentsEntity
		// stored as Serializable under "entity".
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", Tools.userEntity.getId());
		params.put("token", Tools.userEntity.getToken());
		params.put("text", description);
		params.put("type", type + "");
		params.put("mime", emoticonType + "");
		params.put("code", emoticonKeyword);
		// A null or empty target becomes "", so the field is sent for every comment.
		if (Tools.isNull(targetID)) {
			params.put("target_id", "");
		} else {
			params.put("target_id", targetID);
		}

		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL
				+ "status/" + statusID + "/comment", params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (!checkTokenIsPast(activity, response)) {
							Toast.makeText(activity,
									R.string.operation_failure,
									Toast.LENGTH_SHORT).show();
							if (handler != null) {
								handler.sendEmptyMessage(20);
							}
							return;
						}
						try {

							// A null reply, on which checkTokenIsPast returns true, is caught here
							// as failure.
							if (response == null) {
								handler.sendEmptyMessage(20);
							} else if (response != null &&

							response.has("error")) {
								Message msg = new Message();
								Bundle b = new Bundle();
								b.putString("message",
										response.getString("message"));
								msg.setData(b);
								msg.what = -1;
								handler.sendMessage(msg);
							} else {

								if (handler != null) {
									CommentsEntity entity = new CommentsEntity();
									entity.setID(response.getString("_id"));
									entity.setUserID(response
											.getString("user_id"));
									entity.setNick(response.getString("nick"));
									entity.setAvatar(response
											.getString("avatar"));
									entity.setDescription(response
											.getString("text"));
									entity.setStatusID(response
											.getString("status_id"));
									entity.setAuthorID(response
											.getString("author_id"));
									entity.setTargetID(response
											.getString("target_id"));
									entity.setTargetNick(response
											.getString("target_nick"));
									entity.setCreateAt(response
											.getLong("create_at"));
									entity.setType(response.getInt("type"));
									Message msg = new Message();
									Bundle b = new Bundle();
									// The entity built from the reply carries the server's id and
									// time, so the list can show the comment as saved.
									b.putSerializable("entity", entity);
									msg.what = 21;
									msg.setData(b);
									handler.sendMessage(msg);

								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (handler != null) {
								handler.sendEmptyMessage(20);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(20);
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 获取tag
	 * 
	 * @return
	 */
	public static ArrayList<String> getTag() {
		// The list always starts with "#", followed by up to 10 hot tags. A failed request returns
		// "#" alone, and a parse error keeps the tags read before it.
		ArrayList<String> tagEntities = new ArrayList<String>();
		tagEntities.add("#");
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL + "/tags/hot?"
				+ "count=10");
		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {
			return tagEntities;
		} else {
			try {
				JSONArray array = jsonObject.getJSONArray("tags");
				for (int i = 0; i < array.length(); i++) {
					tagEntities.add(array.getString(i));
				}
				return tagEntities;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tagEntities;
	}

	/**
	 * The hot tags for the tag list (HotTagListActivity): those of getTag, whose leading "#" is the
	 * row that creates a new tag.
	 */
	public static ArrayList<TagHotEntity> getHotTags() {
		ArrayList<TagHotEntity> tags = new ArrayList<TagHotEntity>();
		ArrayList<String> names = getTag();
		// Each name, the "#" entry included, becomes one entity in the same order.
		for (String name : names) {
			TagHotEntity entity = new TagHotEntity();
			entity.setName(name);
			tags.add(entity);
		}
		return tags;
	}

	/**
	 * The people to mention (AtListActivity, type "at"): those userID follows, a page older than time.
	 */
	public static ArrayList<RelationEntity> getRelationList(String otherUserID, String userID, long time, String type) {
		// Same request and cursor as getFollowNew, so AttentionActivity.next is overwritten by
		// this page.
		return getFollowNew(otherUserID, userID, time);
	}

	/**
	 * The people userID follows whose nick holds the keyword, a page older than time.
	 */
	public static ArrayList<RelationEntity> searchRelationList(String userID, String keyword, long time) {
		// Filters only the one page fetched, not the whole follow list; an empty keyword keeps
		// every entry.
		ArrayList<RelationEntity> found = getFollowNew(userID, userID, time);
		if (found != null) {
			// Walking backwards means removing index i doesn't shift the entries not yet checked.
			// indexOf is case-sensitive, e.g. "an" matches "Dan" but not "ANN".
			for (int i = found.size() - 1; i >= 0; i--) {
				if (found.get(i).getNick().indexOf(keyword) == -1) {
					found.remove(i);
				}
			}
		}
		return found;
	}

	/**
	 * 获取推荐用户数据
	 * 
	 * @param timestamp
	 * @param count
	 * @return
	 */
	public static ArrayList<RecommendUserEntity> getRecommendUser(long timestamp,
			int count) {
		// Loads count recommended users older than timestamp; the cursor goes to the static
		// RecommendUserEntity.next.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL + "/users/recommend?"
				+ "than=0&count=" + count + "&time=" + timestamp);
		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {
			return null;
		} else {
			try {
				// next is a long here, so a non-numeric cursor aborts with null.
				RecommendUserEntity.next = jsonObject.getLong("next");
				JSONArray array = jsonObject.getJSONArray("users");
				ArrayList<RecommendUserEntity> list = new ArrayList<RecommendUserEntity>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonUser = array.getJSONObject(i);
					RecommendUserEntity entity = new RecommendUserEntity();
					entity.setAvatar(jsonUser.getString("avatar"));
					entity.setID(jsonUser.getString("_id"));
					entity.setTime(jsonUser.getLong("recommend"));
					entity.setNick(jsonUser.getString("nick"));
					list.add(entity);
				}
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 获取用户头像，昵称
	 * 
	 * @param userIDs
	 * @return
	 */
	public static HashMap<String, ChatAllHistoryEntity> getChatAllHistoryUser(
			JSONArray userIDs) {

		// userIDs enters the query through JSONArray.toString, e.g. ["a","b"]; the reply's users
		// are keyed by _id.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				 + "users/info?user_ids=" + userIDs);
		if (Tools.isNull(jsonObject) || jsonObject.has("error")) {
			return null;
		} else {
			try {
				JSONArray jsonArray = jsonObject.getJSONArray("users");
				HashMap<String, ChatAllHistoryEntity> map = new HashMap<String, ChatAllHistoryEntity>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject user = jsonArray.getJSONObject(i);
					ChatAllHistoryEntity entity = new ChatAllHistoryEntity();
					entity.setAvatar(user.getString("avatar"));
					entity.setNick(user.getString("nick"));
					entity.setUserID(user.getString("_id"));

					// A duplicated id in the reply keeps the last entry read.
					map.put(entity.getUserID(), entity);
				}
				return map;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	public static ChatAllHistoryEntity getChatUserByID(String userID) {

		// Loads one chat partner's avatar and nick by id, on the calling thread; null on any
		// failure.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				 + "user/" + userID + "/info");
		if (Tools.isNull(jsonObject) || jsonObject.has("error")) {
			return null;
		} else {
			try {

				ChatAllHistoryEntity entity = new ChatAllHistoryEntity();
				entity.setAvatar(jsonObject.getString("avatar"));
				entity.setNick(jsonObject.getString("nick"));
				entity.setUserID(jsonObject.getString("_id"));

				return entity;
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return null;
	}

	public static void getSearchPhoto(Context context, String content,
			int page, Handler mHandler) throws JSONException,
			UnsupportedEncodingException {
		// Runs the search on the calling thread and answers through mHandler: what 0 on a failed
		// or error reply, or what 6 with the List of SearchPhotoEntity in obj. Null or empty
		// content returns with no message at all, and JSON errors reach the caller as exceptions.
		System.out.println("content = " + content);
		if (content == null || content.length() == 0) {
			return;
		}
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "statuses/search/"
				+ URLEncoder.encode(content.trim(), "UTF-8") + "?" + "page="
				+ page);
		HlLog.i("debuglog", "getSearchPhoto jsonObject = " + jsonObject);

		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {

			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
			return;
		}

		List<SearchPhotoEntity> spList = new ArrayList<SearchPhotoEntity>();
		JSONArray array = jsonObject.getJSONArray("statuses");
		for (int j = 0; j < array.length(); j++) {
			JSONObject jsonCp = array.getJSONObject(j);
			SearchPhotoEntity spEntity = new SearchPhotoEntity();
			spEntity.setId(jsonCp.getString("_id"));
			spEntity.setText(jsonCp.getString("text"));
			spEntity.setPresent(jsonCp.getString("present"));
			spList.add(spEntity);
		}

		// Message.obtain binds mHandler as target, so sendToTarget delivers it.
		Message msg = Message.obtain(mHandler, 6, 0, 0, spList);
		msg.sendToTarget();
	}

	public static void getSearchUser(Context context, String content,
			int page, Handler mHandler) throws JSONException,
			UnsupportedEncodingException {
		// Same flow as getSearchPhoto for users; success sends what 7 with the List of
		// SearchUserEntity.
		System.out.println("content = " + content);
		if (content == null || content.length() == 0) {
			return;
		}
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "users/search/"
				+ URLEncoder.encode(content.trim(), "UTF-8") + "?" + "page="
				+ page);
		HlLog.i("debuglog", "getSearchUser jsonObject = " + jsonObject);

		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {

			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
			return;
		}

		List<SearchUserEntity> suList = new ArrayList<SearchUserEntity>();
		JSONArray array = jsonObject.getJSONArray("users");
		for (int j = 0; j < array.length(); j++) {
			JSONObject jsonCp = array.getJSONObject(j);
			SearchUserEntity spEntity = new SearchUserEntity();
			spEntity.setId(jsonCp.getString("_id"));
			spEntity.setNick(jsonCp.getString("nick"));
			spEntity.setAvatar(jsonCp.getString("avatar"));
			suList.add(spEntity);
		}

		// obj carries the list; arg1 and arg2 are unused zeros.
		Message msg = Message.obtain(mHandler, 7, 0, 0, suList);
		msg.sendToTarget();
	}

	public static void getSearchTag(Context context, String content,
			int page, Handler mHandler) throws JSONException,
			UnsupportedEncodingException {
		// Same flow for tags; success sends what 8 with the List of SearchTagEntity.
		System.out.println("content = " + content);
		if (content == null || content.length() == 0) {
			return;
		}
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "tags/search/"
				+ URLEncoder.encode(content.trim(), "UTF-8") + "?" + "page="
				+ page);
		HlLog.i("debuglog", "getSearchTag jsonObject = " + jsonObject);

		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {

			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
			return;
		}

		List<SearchTagEntity> stList = new ArrayList<SearchTagEntity>();
		JSONArray array = jsonObject.getJSONArray("tags");
		for (int j = 0; j < array.length(); j++) {
			JSONObject jsonCp = array.getJSONObject(j);
			SearchTagEntity spEntity = new SearchTagEntity();
			spEntity.setId(jsonCp.getString("_id"));
			spEntity.setName(jsonCp.getString("name"));
			stList.add(spEntity);
		}

		// The search's what codes 6, 7 and 8 let one handler tell the three result kinds apart.
		Message msg = Message.obtain(mHandler, 8, 0, 0, stList);
		msg.sendToTarget();
	}

	public static int getNewPacksCount(Context context) throws JSONException {
		// The saved new_packs_count value bounds the query by time; zero or negative falls back to
		// the current time in milliseconds.
		long next = Tools.readLongPeference(context, Constants.XML_NAME_SHOP,
				"new_packs_count");
		if (next <= 0) {
			next = System.currentTimeMillis();
		}
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "packs/newcount?" + "time=" + next);
		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {

			return 0;
		}
		// A reply without count throws to the caller; the count is cached in Tools.userEntity only
		// when a user is loaded.
		int count = jsonObject.getInt("count");
		if (Tools.userEntity != null) {
			Tools.userEntity.setCoverShopNewPackCount(count);
		}
		return count;
	}

	public static void getFacesByPack(Context context, String pack_id,
			Handler mHandler) throws JSONException {
		HlLog.i("debuglog", "getFacesByPack");
		// Loads the faces of pack_id, saves their lookup data to the shop preferences, and sends
		// what 2 with the faces in obj; a failed or error reply sends 0.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "pack/" + pack_id + "/faces");
		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {

			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
			return;
		}

		HlLog.i("debuglog", "getFacesByPack jsonObject = " + jsonObject);
		List<CoverShopFacesEntity> csfList = new ArrayList<CoverShopFacesEntity>();

		Map<String, String> map = new HashMap<String, String>();
		Set<String> set = new HashSet<String>();

		JSONArray array = jsonObject.getJSONArray("faces");
		for (int j = 0; j < array.length(); j++) {
			JSONObject jsonCs = array.getJSONObject(j);
			CoverShopFacesEntity cpfEntity = new CoverShopFacesEntity();
			// create_at serves as each face's key in the saved set and map.
			long create_at = jsonCs.getLong("create_at");
			set.add(create_at + "");
			String id = jsonCs.getString("_id");
			String image_bt = jsonCs.getString("image_bt");
			String image_src = jsonCs.getString("image_src");
			// The map value joins the button image and id, e.g. image_bt "bt" and id "7" give
			// "bt_7".
			map.put(create_at + "", image_bt + "_" + id);

			cpfEntity.setId(id);
			cpfEntity.setImage_bt(image_bt);
			cpfEntity.setCreate_at(create_at);
			// The source name gets "_{create_at}.png" appended, e.g. "f" with create_at 5 becomes
			// "f_5.png".
			cpfEntity.setImage_src(image_src + "_" + create_at + ".png");
			csfList.add(cpfEntity);
		}

		HlLog.i("debuglog", "set = " + set.toString());
		// The set is saved under the pack's id, replacing any earlier set for that pack; faces
		// sharing a create_at collapse to one entry.
		Tools.saveSetToPeference(context, Constants.XML_NAME_SHOP,
				pack_id, set);

		HlLog.i("debuglog", "map = " + map.toString());
		Tools.saveToPeference(context, Constants.XML_NAME_SHOP, map);

		Message msg = Message.obtain(mHandler, 2, 0, 0, csfList);
		msg.sendToTarget();
	}

	public static void getCommonFaces(Context context, Handler mHandler,
			long commonTime) throws JSONException {
		HlLog.i("debuglog", "getCommonFaces commonTime = " + commonTime);
		// Loads the recommended faces changed after commonTime and keeps the shop's record of them
		// in preferences. A zero time starts a first pass that fetches again once, and the handler
		// hears only the result of the second request.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "faces/recommend?" + "time=" + commonTime);
		HlLog.i("debuglog", "getCommonFaces jsonObject = " + jsonObject);
		if (jsonObject == null || jsonObject.has("error")
				|| jsonObject.equals("null") || jsonObject.equals("")) {
			// what 0 carries the server's error code in obj, or -1 when there was no reply.
			int error = -1;
			if (jsonObject != null) {
				error = jsonObject.getInt("error");
			}
			Message msg = Message.obtain(mHandler, 0, 0, 0, error);

			msg.sendToTarget();
			return;
		}

		// The reply's next is saved as the shop's common update time before the faces are read.
		long next = jsonObject.getLong("next");
		HlLog.i("debuglog", "next = " + next);
		Tools.saveLongToPeference(context, Constants.XML_NAME_SHOP,
				"shop_common_update_time", next);
		List<MateralEntity> list = new ArrayList<MateralEntity>();

		Map<String, String> map = new HashMap<String, String>();
		// The saved set of recommend times is extended, not replaced, so faces kept from earlier
		// runs stay listed.
		Set<String> set = Tools.readSetPeference(context,
				Constants.XML_NAME_SHOP, "shopCommonId");
		if (set == null) {
			set = new HashSet<String>();
		}

		JSONArray array = jsonObject.getJSONArray("faces");
		for (int j = 0; j < array.length(); j++) {
			JSONObject jsonCs = array.getJSONObject(j);
			MateralEntity mEntity = new MateralEntity();
			String id = jsonCs.getString("_id");
			String image_url = jsonCs.getString("image_src");
			String image_bt = jsonCs.getString("image_bt");
			boolean isRecommend = jsonCs.getBoolean("is_recommend");
			long recommend_at = jsonCs.getLong("recommend_at");

			// A first pass keeps only recommended faces and marks none for download; a later pass
			// marks recommended ones for download and deletes the saved file of each face no
			// longer recommended.
			if (commonTime == 0) {
				if (isRecommend) {
					set.add(recommend_at + "");
					map.put(recommend_at + "", image_bt + "_" + id);
					mEntity.setMateralUrl(image_url + "_" + id + ".png");
					list.add(mEntity);

				}
			} else {
				// Entities here get download set so the list knows their picture isn't stored yet.
				if (isRecommend) {
					System.out.println("id_down = " + id);
					set.add(recommend_at + "");
					mEntity.setDownload(true);
					map.put(recommend_at + "", image_bt + "_" + id);
					mEntity.setMateralUrl(image_url + "_" + id + ".png");
					list.add(mEntity);
				} else {
					// The file is named by the face id, matching the name this method gives each
					// face's picture.
					System.out.println("id_del = " + id);
					Tools.deleteFile(Constants.IMAGE_CREATEPATH
							+ "common_shopCommonId/" + id + ".png");
				}
			}
		}

		HlLog.i("debuglog", "set = " + set.toString());
		Tools.saveSetToPeference(context, Constants.XML_NAME_SHOP,
				"shopCommonId", set);

		HlLog.i("debuglog", "map = " + map.toString());
		Tools.saveToPeference(context, Constants.XML_NAME_SHOP, map);

		// The first pass sends no message: it calls itself once with a fixed non-zero time, which
		// takes the other branch and sends what 4 with that pass's list.
		if (commonTime == 0) {
			commonTime = Tools.readLongPeference(context,
					Constants.XML_NAME_SHOP, "shop_common_update_time");
			getCommonFaces(context, mHandler, 1426213995064L);
		} else {
			Message msg = Message.obtain(mHandler, 4, 0, 0, list);
			msg.sendToTarget();
		}

	}

	public static void buyFaces(RequestQueue mQueue, final String pack_id,
			final Handler mHandler) {
		// Buys pack_id for the current user; success sends what 3 with the user's pack_ids as JSON
		// text in obj, and failure sends 0.
		Map<String, String> params = new HashMap<String, String>();
		HlLog.i("debuglog", " user_id=" + Tools.userEntity.getId());
		params.put("user_id", Tools.userEntity.getId());
		params.put("token", Tools.userEntity.getToken());
		HlLog.i("debuglog", Constants.DEFAULT_URL + "pack/" + pack_id + "/buy");
		CustomJsonObjectRequest jsonObjectRequest = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL
				+ "pack/" + pack_id + "/buy", params,
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						HlLog.i("debuglog", "buyFaces response = " + response);
						if (response == null || response.has("error")) {
							if (mHandler != null) {
								mHandler.sendEmptyMessage(0);
							}
							return;
						}
						try {
							// A reply without pack_ids throws here and the handler hears nothing.
							String array = response.getJSONArray("pack_ids")
									.toString();

							Message msg = Message.obtain(mHandler, 3, 0, 0,
									array);
							msg.sendToTarget();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(0);
						}
					}
				});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 获取小编推荐用户
	 * 
	 * @param start
	 * @param count
	 * @return
	 */
	public static ArrayList<FindTabUserEntity> getUserByRecommend(String start,
			int count) {
		// Loads count recommended users from start, for the current user; the cursor goes to
		// TabUserFragment.next.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				 + "users/recommend?start="
				+ start
				+ "&count="
				+ count
				+ "&user_id="
				+ Tools.getUserID());
		if (jsonObject == null || jsonObject.has("error")) {
			return null;
		} else {
			try {
				TabUserFragment.next = jsonObject.getString("next");
				JSONArray array = jsonObject.getJSONArray("users");
				try {
					// JsonBinder maps the users array, passed as its JSON text, onto
					// FindTabUserEntity; any binding failure ends in null.
					ArrayList<FindTabUserEntity> list = JsonBinder
							.getInstance().stringToList(
									jsonObject.getString("users"),
									FindTabUserEntity.class);
					return list;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static ArrayList<FindTabTagEntity> getTagByRecommend(String start,
			int count) {
		// Loads count recommended tags from start with sample pictures; the cursor goes to
		// TabTagFragment.next.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				 + "tags/recommend?start=" + start + "&count=" + count);
		if (jsonObject == null || jsonObject.has("error")) {
			return null;
		} else {
			try {
				TabTagFragment.next = jsonObject.getString("next");
				JSONArray array = jsonObject.getJSONArray("tags");
				ArrayList<FindTabTagEntity> list = new ArrayList<FindTabTagEntity>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonEntity = array.getJSONObject(i);
					FindTabTagEntity entity = new FindTabTagEntity();
					entity.setID(jsonEntity.getString("_id"));
					entity.setTag(jsonEntity.getString("name"));
					entity.setTagUseCount(jsonEntity.getInt("use_count"));

					JSONArray arrayImgUrls = jsonEntity
							.getJSONArray("statuses");
					int length;
					// At most three sample pictures are kept, e.g. five statuses give three URLs
					// and two give two.
					if (arrayImgUrls.length() <= 3) {
						length = arrayImgUrls.length();
					} else {
						length = 3;
					}
					ArrayList<String> imgUrls = new ArrayList<String>();
					for (int j = 0; j < length; j++) {
						imgUrls.add(arrayImgUrls.getJSONObject(j).getString(
								"present"));
					}
					entity.setImgUrls(imgUrls);

					list.add(entity);
				}
				return list;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reports a daily coin task done, by the codes of ZCoinActivity; handler, when given, gets
	 * message 0 once the server has credited it (ZCoinActivity's check-in).
	 */
	public static void addUserPoint(Activity activity, int type, final Handler handler) {
		// Requires a loaded Tools.userEntity for the token and id; the request goes on the
		// application's queue.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Tools.userEntity.getToken());
		params.put("type", String.valueOf(type));
		CustomJsonObjectRequest request = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL
				+ "user/" + Tools.userEntity.getId() + "/coin", params, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// No error listener is given, so a failed request leaves the handler silent, and
				// only a reply without "error" sends 0.
				if (handler != null && !response.has("error")) {
					handler.sendEmptyMessage(0);
				}
			}
		}, null);
		((CustomApplication) activity.getApplication()).getmQueue().add(request);
	}

	public static void addAttention(RequestQueue mQueue, String userID,
			String otherID, String token) {
		// Makes userID a fan of otherID: posts token to user/{userID}/fan/{otherID}; the reply and
		// any failure are ignored.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		CustomJsonObjectRequest request = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL
				 + "user/" + userID + "/fan/" + otherID, params,
				new Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		mQueue.add(request);
	}

	public static void cancelAttention(RequestQueue mQueue, String userID,
			String otherID, String token) {
		// The same path as addAttention plus /delete undoes the follow; outcomes are ignored here
		// too.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		CustomJsonObjectRequest request = NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL
				 + "user/" + userID + "/fan/" + otherID
				+ "/delete", params, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		mQueue.add(request);
	}

	/**
	 * 返回话题列表
	 * 
	 * @param time
	 * @return
	 */
	public static ArrayList<TabFindTopicEntity> getTopic(String time) {
		// Loads 10 topics older than time and binds them with JsonBinder; the cursor goes to
		// TabFindTopicFragment.next.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				 + "/topics?count=10&time=" + time);
		if (jsonObject == null || jsonObject.has("error")) {
			return null;
		} else {
			try {
				TabFindTopicFragment.next = jsonObject.getString("next");
				ArrayList<TabFindTopicEntity> list = JsonBinder
						.getInstance().stringToList(
								jsonObject.getString("topics"),
								TabFindTopicEntity.class);
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 返回话题专区用户列表
	 * 
	 * @param topicID
	 * @return
	 */
	public static ArrayList<FindTabUserEntity> getTopicUser(String topicID) {
		// Reads the topic's content array as users; getTopicStatus sends the same request and
		// reads the same array as statuses.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				 + "/topic/" + topicID + "?user_id="
				+ Tools.getUserID());
		if (jsonObject == null || jsonObject.has("error")) {
			return null;
		} else {
			try {
				ArrayList<FindTabUserEntity> list = JsonBinder
						.getInstance().stringToList(
								jsonObject.getString("content"),
								FindTabUserEntity.class);
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 返回话题专区  状态列表
	 * 
	 * @param topicID
	 * @return
	 */
	public static ArrayList<LauncherEntity> getTopicStatus(String topicID) {
		// The content array goes through parseLauncherData, so a missing required status key drops
		// the whole list.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				 + "/topic/" + topicID + "?user_id="
				+ Tools.getUserID());
		if (jsonObject == null || jsonObject.has("error")) {
			return null;
		} else {
			try {
				JSONArray jsonArray = jsonObject.getJSONArray("content");
				return parseLauncherData(jsonArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 排行榜: the users most uncovered in the period type ("day", "week", "month", "season",
	 * "year"), with their relation to the user holding token; null on an error.
	 */
	public static ArrayList<com.calridex.facecover.entity.RanksEntity> fetchRanks(String token, String type) {
		// JsonBinder maps the ranks array onto RanksEntity; any exception, binding included, gives
		// null.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "other/ranks?type=" + type + "&token=" + token);
		if (jsonObject == null || jsonObject.has("error")) {
			return null;
		} else {
			try {
				return JsonBinder.getInstance()
						.stringToList(jsonObject.getString("ranks"),
								com.calridex.facecover.entity.RanksEntity.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 个人空间列表: a page of the statuses of userIDSpace older than time, as userIDRequest sees
	 * them; the cursor of the next page goes to ListMySpaceFragment.cursor. null on an error.
	 */
	public static ArrayList<LauncherEntity> getSpaceList(String userIDSpace,
			String userIDRequest, String time, int than) {
		// Loads 10 statuses per page; than is passed through to the server unchanged.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "statuses/user/" + userIDSpace + "?" + "time=" + time
				+ "&than=" + than + "&count=10&user_id=" + userIDRequest);
		if (jsonObject == null || jsonObject.has("error")) {
			return null;
		} else {
			try {
				com.calridex.facecover.fragment.ListMySpaceFragment.cursor = jsonObject.getString("next");
				return parseLauncherData(jsonObject.getJSONArray("statuses"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 个人空间网格: a page of the photos of userID older than time, as the user holding token sees
	 * them; the cursor of the next page goes to GridMySpaceFragment.lastPhotoId. null on an error.
	 */
	public static ArrayList<LauncherEntity> parseUserPhotos(String userID,
			String token, String time, int than) {
		// The grid takes 21 per page and sends the token instead of a user_id.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "statuses/user/" + userID + "?" + "time=" + time
				+ "&than=" + than + "&count=21&token=" + token);
		if (jsonObject == null || jsonObject.has("error")) {
			return null;
		} else {
			try {
				com.calridex.facecover.fragment.GridMySpaceFragment.lastPhotoId = jsonObject.getString("next");
				return parseLauncherData(jsonObject.getJSONArray("statuses"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 解析图片数据
	 * 
	 * @param jsonArray
	 * @return
	 * @throws Exception
	 */
	public static ArrayList<LauncherEntity> parseLauncherData(JSONArray jsonArray)
			throws Exception {
		// Shared parser for status arrays: the same fields as getLauncherData without
		// user_location, with flag optional. A missing required key throws out of the method, so
		// every caller drops the whole page.
		ArrayList<LauncherEntity> launcherEntities = new ArrayList<LauncherEntity>();

		for (int i = 0; i < jsonArray.length(); i++) {
			LauncherEntity launcherEntity = new LauncherEntity();
			launcherEntity.setDescription(jsonArray.getJSONObject(i)
					.getString("text").replace("\n", " "));
			launcherEntity.setID(jsonArray.getJSONObject(i).getString("_id"));
			launcherEntity
					.setUserID(jsonArray.getJSONObject(i).getString("user_id"));
			launcherEntity.setAvatar(jsonArray.getJSONObject(i).getString(
					"avatar"));
			launcherEntity.setNick(jsonArray.getJSONObject(i)
					.getString("nick"));
			launcherEntity.setCommentCount(jsonArray.getJSONObject(i).getInt(
					"comment_count"));
			launcherEntity.setLike(jsonArray.getJSONObject(i).getBoolean(
					"is_like"));
			launcherEntity.setReport(jsonArray.getJSONObject(i).getBoolean(
					"is_report"));
			launcherEntity.setCoverStatus(jsonArray.getJSONObject(i).getInt(
					"uncover_status"));
			launcherEntity.setCreatAt(jsonArray.getJSONObject(i).getLong(
					"create_at"));
			launcherEntity.setLikeCount(jsonArray.getJSONObject(i).getInt(
					"like_count"));
			launcherEntity.setAuthor(jsonArray.getJSONObject(i).getBoolean(
					"is_author"));
			launcherEntity
					.setImageUncover(jsonArray.getJSONObject(i).getString(
							"origin"));
			launcherEntity
					.setImageCover(jsonArray.getJSONObject(i).getString(
							"present"));
			launcherEntity.setRequestCount(jsonArray.getJSONObject(i).getInt(
					"uncover_count"));

			JSONArray array = jsonArray.getJSONObject(i).getJSONArray(
					"uncovers");
			ArrayList<RequestEntity> requestEntities = new ArrayList<RequestEntity>();
			for (int j = 0; j < array.length(); j++) {
				JSONObject jsonUncover = array.getJSONObject(j);
				RequestEntity entityUncover = new RequestEntity();
				entityUncover.setID(jsonUncover.getString("user_id"));
				entityUncover.setNick(jsonUncover.getString("nick"));
				entityUncover.setHeadUrl(jsonUncover.getString("avatar"));
				requestEntities.add(entityUncover);
			}
			launcherEntity.setRequestEntities(requestEntities);

			array = jsonArray.getJSONObject(i).getJSONArray("comments");
			ArrayList<CommentsEntity> commentsEntities = new ArrayList<CommentsEntity>();
			for (int j = 0; j < array.length(); j++) {
				JSONObject jsonComment = array.getJSONObject(j);
				CommentsEntity commentsEntity = new CommentsEntity();
				commentsEntity.setID(jsonComment.getString("comment_id"));
				commentsEntity.setUserID(jsonComment.getString("user_id"));
				commentsEntity.setNick(jsonComment.getString("nick"));
				commentsEntity.setDescription(jsonComment.getString("text"));
				commentsEntity
						.setTargetID(jsonComment.getString("target_id"));
				commentsEntity.setTargetNick(jsonComment
						.getString("target_nick"));
				commentsEntity.setType(jsonComment.getInt("type"));
				commentsEntities.add(commentsEntity);
			}
			launcherEntity.setCommentsEntities(commentsEntities);

			array = jsonArray.getJSONObject(i).getJSONArray("tags");
			ArrayList<String> tageList = new ArrayList<String>();
			for (int j = 0; j < array.length(); j++) {
				tageList.add(array.getString(j));
			}
			launcherEntity.setTagList(tageList);
			readPoll(jsonArray.getJSONObject(i), launcherEntity);

			// flag absent leaves the entity's default user type; present, it maps as in
			// getLauncherData.
			if (jsonArray.getJSONObject(i).has("flag")) {
				JSONObject flag = jsonArray.getJSONObject(i).getJSONObject(
						"flag");
				if (flag.getInt("admin") > 0) {
					launcherEntity.setUserType(1);
				} else if (flag.getInt("recommend") > 0) {
					launcherEntity.setUserType(2);
				} else {
					launcherEntity.setUserType(0);
				}
			}
			launcherEntities.add(launcherEntity);
		}
		return launcherEntities;
	}

	/**
	 * 小编推荐  发现页  状态
	 * 
	 * @param next
	 * @return
	 */
	public static ArrayList<TabFindStatusEntity> getFindStatus(String next) {
		// Loads a page of recommended statuses from next for the current user; the cursor goes to
		// TabFindStatusFragment.next.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "/statuses/recommend" + "?start=" + next + "&user_id="
				+ Tools.getUserID());
		if (jsonObject == null || jsonObject.has("error")) {
			return null;
		} else {
			try {
				TabFindStatusFragment.next = jsonObject.getString("next");
				ArrayList<TabFindStatusEntity> list = JsonBinder
						.getInstance().stringToList(
								jsonObject.getString("statuses"),
								TabFindStatusEntity.class);
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	// ---- the old status page (fragment/PhotoDetailFragment)

	/**
	 * A status's poll as the old lists and the status page read it: its options, the votes of each
	 * (counted from 1 as the options are), and the viewer's answer (0 for none) and whether it was
	 * right. A status without a poll keeps none.
	 */
	private static void readPoll(JSONObject json, LauncherEntity launcherEntity) throws JSONException {
		// Both arrays are optional, and with either one missing the entity keeps its poll fields
		// unset.
		JSONArray answers = json.optJSONArray("answers");
		JSONArray counts = json.optJSONArray("answer_counts");
		if (answers == null || counts == null) {
			return;
		}
		List<String> answerList = new ArrayList<String>();
		List<Integer> answerCountList = new ArrayList<Integer>();
		// Counts are read by the answers' index, so answers ["A","B"] with counts [3,5] give 3
		// votes to option 1 and 5 to option 2. A counts array shorter than answers makes getInt
		// throw.
		for (int j = 0; j < answers.length(); j++) {
			answerList.add(answers.getString(j));
			answerCountList.add(counts.getInt(j));
		}
		launcherEntity.setAnswerList(answerList);
		launcherEntity.setAnswerCountList(answerCountList);
		launcherEntity.setUser_answer(json.optInt("user_answer", 0));
		launcherEntity.setIs_answer(json.optBoolean("is_answer", false));
	}

	/**
	 * A page of a status's comments older than time (ms) with the time that asks for the page
	 * after it (getCommentList's cursor, shared by the pages that load at once); null on an error, which goes to
	 * handler as there.
	 */
	public static synchronized CommentAllEntity getComments(Context context, String time, String statusID, Handler handler) {
		// synchronized on the class, so two calls of getComments can't interleave the write of the
		// shared cursor in getCommentList and its read below. A non-numeric time makes
		// Long.parseLong throw NumberFormatException, which is not caught here.
		ArrayList<CommentsEntity> comments = getCommentList(context, Long.parseLong(time), statusID, handler);
		if (comments == null) {
			return null;
		}
		CommentAllEntity page = new CommentAllEntity();
		page.setComments(comments);
		// The next page's time is read back from the static field getCommentList just set.
		page.setNext(String.valueOf(PhotoDetailAndCommentActivity.next));
		return page;
	}

	/**
	 * The emoticon groups kept in the data folder (data/Emoticon: each group's key icon and its
	 * emoticons); where there are none, one group of the chat's smiley keys.
	 */
	public static ArrayList<EmoticonEntity> parseEmoticons() {
		// JsonBinder binds the text of the Emoticon file into groups; a null or empty result falls
		// through to the built-in smileys.
		ArrayList<EmoticonEntity> groups = JsonBinder.getInstance().stringToList(
				FileUtil.readFile(Constants.IMAGE_CREATEPATH + "/data/", "Emoticon"), EmoticonEntity.class);
		if (groups != null && groups.size() > 0) {
			return groups;
		}
		// The fallback group has only keywords set, one per SmileUtils key, and no group icon.
		ArrayList<EmoticonData> smileys = new ArrayList<EmoticonData>();
		for (String key : SmileUtils.getKeys()) {
			EmoticonData data = new EmoticonData();
			data.setKeyWord(key);
			smileys.add(data);
		}
		EmoticonEntity group = new EmoticonEntity();
		group.setEmoticonEntities(smileys);
		groups = new ArrayList<EmoticonEntity>();
		groups.add(group);
		return groups;
	}

	// ---- the old sign-in screens' phone sign-up (LoginRegisterActivity, LoginCityActivityNew)

	/** Whether a user already holds this phone (+86…); false too when the server can't be asked. */
	public static boolean isPhoneRegistered(String phone) {
		// Uri.encode turns "+" into "%2B", so "+86…" arrives intact; optBoolean gives false for an
		// error reply or a missing key.
		JSONObject jsonObject = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL + "user/phone/isexist?value=" + android.net.Uri.encode(phone));
		return jsonObject != null && jsonObject.optBoolean("isexist");
	}

	/**
	 * Signs up the phone with its password and the code the server verified (LoginVCCodeActivity), the nick, gender and
	 * avatar of LoginInfoActivity and the province and city picked; the handler hears as from the mail sign-up.
	 */
	public static void register(final Activity activity, final RequestQueue mQueue, final Handler handler,
			com.calridex.facecover.entity.AccountUserEntity account, String provinceID, String cityID) {
		// The phone sign-up sends phone, password and verify_code instead of mail; everything else
		// follows the mail sign-up.
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", account.getPhone());
		params.put("password", account.getPassword());
		params.put("verify_code", account.getVerifyCode());
		params.put("nick", account.getNickName());
		params.put("gender", account.getSex() + "");
		params.put("avatar", account.getAvatar());
		params.put("province", provinceID);
		params.put("city", cityID);
		// Shares signUp, so the handler gets REGISTER_ERROR, or COMPLETE as the chat sign-in
		// proceeds.
		signUp(activity, mQueue, handler, params);
	}

	/**
	 * Turns one push type of PushSettingActivity (1 uncover request, 2 agree, 3 like, 4 comment, 6
	 * fan, 7 at) on (state 1) or off (0) for the signed-in user; the outcome is not reported.
	 */
	public static void setPushSetting(Activity activity, RequestQueue mQueue, int state, int type) {
		// Uses the token and id from Tools.getUserToken and Tools.getUserID.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Tools.getUserToken());
		params.put("type", String.valueOf(type));
		params.put("status", String.valueOf(state));
		// Both listeners are null, so the reply and any failure go unheard.
		mQueue.add(NetworkTools.getCustomJsonObjectRequest(Method.POST, Constants.DEFAULT_URL
				+ "user/" + Tools.getUserID() + "/push", params, null, null));
	}

	/**
	 * The signed-in user's push settings, on the calling thread; null when the request fails.
	 */
	public static com.calridex.facecover.entity.PushEntity getPushSetting(Activity activity) {
		JSONObject json = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL + "user/"
				+ Tools.getUserID() + "/push?token=" + Tools.getUserToken());
		if (json == null || json.has("error")) {
			return null;
		}
		com.calridex.facecover.entity.PushEntity entity = new com.calridex.facecover.entity.PushEntity();
		// optBoolean gives false for any setting missing from the reply.
		entity.setUncover(json.optBoolean("uncover"));
		entity.setAgree(json.optBoolean("agree"));
		entity.setLike(json.optBoolean("like"));
		entity.setComment(json.optBoolean("comment"));
		entity.setAt(json.optBoolean("at"));
		entity.setFan(json.optBoolean("fan"));
		return entity;
	}

	/**
	 * A page of the find tab's photos (FindHDFragment) from start ("0" the first); the start of
	 * the next page goes to FindHDFragment.lastPhotoId. Null when the request fails.
	 */
	public static ArrayList<com.calridex.facecover.entity.FindPhotoEntity> parseFindPhotos(Activity activity, String start) {
		// Reads with opt methods, so a missing field becomes "", 0 or 0L instead of aborting the
		// page, and a missing statuses array gives an empty list.
		JSONObject json = NetworkTools.getJSONObjectFroUrl(Constants.DEFAULT_URL
				+ "statuses/recommend?start=" + start + "&user_id=" + Tools.getUserID());
		if (json == null || json.has("error")) {
			return null;
		}
		ArrayList<com.calridex.facecover.entity.FindPhotoEntity> photos = new ArrayList<com.calridex.facecover.entity.FindPhotoEntity>();
		JSONArray statuses = json.optJSONArray("statuses");
		for (int i = 0; statuses != null && i < statuses.length(); i++) {
			JSONObject status = statuses.optJSONObject(i);
			com.calridex.facecover.entity.FindPhotoEntity photo = new com.calridex.facecover.entity.FindPhotoEntity();
			photo.setId(status.optString("_id"));
			photo.setUserId(status.optString("user_id"));
			photo.setNick(status.optString("nick"));
			photo.setAvatarUrl(status.optString("avatar"));
			photo.setImageUrl(status.optString("present"));
			// The caption comes from the lable key, not text as in the other status parsers.
			photo.setText(status.optString("lable"));
			photo.setUncoverStatus(status.optInt("uncover_status"));
			photo.setCount(status.optLong("uncover_count"));
			photos.add(photo);
		}
		// Written after parsing, from next or "" when absent; it is the start passed for the next
		// page.
		com.calridex.facecover.fragment.FindHDFragment.lastPhotoId = json.optString("next");
		return photos;
	}
}
