/*
 * Declares the app's HTTP endpoints as a Retrofit 1 interface. A proxy turns each method into a
 * request, building its path, query, form fields or JSON body from the annotated parameters. The
 * parsed response, or a failure, is delivered to the Callback asynchronously, so every method
 * returns void. Form-encoded methods send their @Field values as an
 * application/x-www-form-urlencoded body, while @Body methods pass their object to the adapter's
 * converter. Several endpoints carry the user's token as a plain form field or query parameter
 * rather than as a header.
 */
package com.calridex.facecover.service;

import com.calridex.facecover.bean.AddDailyCoin;
import com.calridex.facecover.bean.BuyPack;
import com.calridex.facecover.bean.ReportUser;
import com.calridex.facecover.bean.SignUpBody;
import com.calridex.facecover.bean.SignUpBody2;
import com.calridex.facecover.bean.UserContactBody;
import com.calridex.facecover.entity.BaseStatus;
import com.calridex.facecover.entity.CoverShopEntity;
import com.calridex.facecover.entity.EventsEntity;
import com.calridex.facecover.entity.HotTagEntity;
import com.calridex.facecover.entity.LaunchAdEntity;
import com.calridex.facecover.entity.MySpaceEntity;
import com.calridex.facecover.entity.PhoneFriendEntity;
import com.calridex.facecover.entity.QiniuTokenEntity;
import com.calridex.facecover.entity.RecommendFacesEntity;
import com.calridex.facecover.entity.SquareRecommendUser;
import com.calridex.facecover.entity.UserEntity;
import com.calridex.facecover.entity.ZCoinEntity;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface RetrofitService {

	/**
	 * Signs in with an account type and openid. It posts to the same /signIn path as signIn2, and
	 * the two calls differ only in which form fields the server receives.
	 */
	@FormUrlEncoded
	@POST("/signIn")
	void signIn(@Field("type")
				String type, @Field("openid")
				String openid, Callback<UserEntity> cb);
	/**
	 * Signs in with a password on the same /signIn path; only user and password are sent, with no
	 * type field.
	 */
	@FormUrlEncoded
	@POST("/signIn")
	void signIn2(@Field("user")
				String user, @Field("password")
				String password, Callback<UserEntity> cb);
	/**
	 * Both sign-up variants post to /signUpNew, so the body class passed decides which JSON fields
	 * the server gets.
	 */
	@POST("/signUpNew")
	void signUp(@Body SignUpBody body,Callback<UserEntity> cb);

	@POST("/signUpNew")
	void signUp2(@Body SignUpBody2 body,Callback<UserEntity> cb);
	
	
	/**
	 * Asks for a verification code for phone; the same integer type is also a field of verifyCode
	 * and findPassword's sibling calls.
	 */
	@FormUrlEncoded
	@POST("/createVerifyCode")
	void createVerifyCode(
		@Field("phone") String phone, @Field("type") int type,
		Callback<BaseStatus> cb);
	
	@FormUrlEncoded
	@POST("/verifyCode")
	void verifyCode(@Field("phone")String phone, @Field("type") int type, @Field("verify_code")String verify_code,
	    Callback<BaseStatus> cb);
	
	@GET("/tags/recommend")
	void getTagsByRecommend(@Query("start") String start,
	    @Query("count") String count, Callback<HotTagEntity> cb);

	@GET("/faces/recommend")
	void getFacesByRecommend(@Query("time") String time,
	    @Query("v") int version, Callback<RecommendFacesEntity> cb);

	/**
	 * id fills the path and user_id goes as a separate query parameter, so the two can differ;
	 * time and count are passed on as strings unchanged.
	 */
	@GET("/statuses/user/{id}")
	void getMySpace(@Path("id") String id, @Query("time") String time,
	    @Query("user_id") String user_id, @Query("count") String count,
	     Callback<MySpaceEntity> cb);

	/**
	 * target_ids is a single form field, so several users have to be sent as one combined string.
	 */
	@FormUrlEncoded
	@POST("/user/{userID}/fan")
	void followAll(@Path("userID") String userId, @Field("token") String token, @Field("target_ids")String target_ids,
	   Callback<BaseStatus> cb);

	
	@FormUrlEncoded
	@POST("/user/findPassword")
	void findPassword(@Field("phone")String phone, @Field("password") String password, 
	    @Field("verify_code")String verify_code, Callback<BaseStatus> cb);
	
	/**
	 * version is sent as the v query parameter.
	 */
	@GET("/packs")
	void getShopPacks(@Query("start") String start,@Query("count") int count,  @Query("lang") int lang,  @Query("v") int version, Callback<CoverShopEntity> cb);
	
	
	/**
	 * user_id and token go as query parameters, so they appear in the request URL itself.
	 */
	@GET("/pack/{pack_id}/faces")
	void getFacesByPack(@Path("pack_id") String pack_id, @Query("v")int v,  @Query("user_id")String user_id, @Query("token")String token, Callback<CoverShopEntity> cb);
	
	@GET("/events")
	void getEvents(Callback<EventsEntity> cb);
	
	
	@GET("/launch/ad")
	void getLaunchAd(Callback<LaunchAdEntity> cb);
	
	
	@GET("/user/{id}/coininfo")
	void getCoinByUser(@Path("id") String id, @Query("token") String token, Callback<ZCoinEntity> cb);
	
	/**
	 * The response is parsed into a plain Object rather than a typed entity, so callers must
	 * inspect whatever structure the converter produces.
	 */
	@GET("/user/{id}/coin")
	void getCoinCount(@Path("id") String id, @Query("token") String token, Callback<Object> cb);
	
	
	 /**
   * 增加每日的Coin
   * @param id
   * @param addDailyCoin
   * @param callback
   */
  @POST("/user/{id}/coin/daily")
  void addDailyCoin(@Path("id") String id,
      @Body AddDailyCoin addDailyCoin, Callback<AddDailyCoin> callback);
  
  
  
	@POST("/isPhones")
	void isPhones(@Body UserContactBody b, Callback<PhoneFriendEntity> cb);
	
	@FormUrlEncoded
	@POST("/user/{id}/bind")
  void bindPhone(@Path("id") String id, @Field("phone")String phone,
      @Field("token")String token, @Field("password")String password, @Field("verify_code")String verify_code, Callback<BaseStatus> cb);
	
	
	/**
	 * The BuyPack is the request body.
	 */
	@POST("/pack/{pack_id}/buy")
	void buyPack(@Path("pack_id")String id, @Body BuyPack body, Callback<BuyPack> cb);
	
	/**
	 * Reporting a status and reporting a user share the ReportUser body type and differ only in
	 * the path.
	 */
	@POST("/status/{id}/report")
	void reportStatus(@Path("id")String id, @Body ReportUser body, Callback<BaseStatus> cb);
	
	@POST("/user/{id}/report")
	void reportUser(@Path("id")String id, @Body ReportUser body, Callback<BaseStatus> cb);
	
	@FormUrlEncoded
	@POST("/user/{id}/huanxin")
	void regHX(@Path("id") String id, @Field("token")String token, Callback<BaseStatus> cb);
	
	
	/**
	 * uncover_count is sent as an integer form field next to the user id and token.
	 */
	@FormUrlEncoded
	@POST("/status/{id}/uncover")
	void uncoverStatus(@Path("id") String id, @Field("user_id")String user_id, @Field("token")String token, @Field("uncover_count") int count, Callback<BaseStatus> cb );
	
	
	/**
	 * Requests an upload token for a bucket and object name; APIClient.getUploadToken builds this
	 * same path by hand with only the bucket.
	 */
	@GET("/other/qiniutoken")
	void getQiniuToken(@Query("bucket")String bucket,@Query("name")String name,Callback<QiniuTokenEntity> cb );
	
	
	
	@FormUrlEncoded
	@POST("/other/uploadavatar")
	void uploadAvatar(@Field("name")String name,@Field("encodeurl") String encodeurl,Callback<BaseStatus> cb);
	
	
	/**
	 * Retrofit fills {userID} and {notificationID} by name, so the parameter order, notification
	 * first, need not follow the URL order.
	 */
	@FormUrlEncoded
	@POST("/user/{userID}/notification/{notificationID}/delete")
  void deleteNotification(@Path("notificationID")String notificationID, @Path("userID") String userID, 
  	@Field("token")String token, Callback<BaseStatus> cb);
	
	
	@GET("/users/recommend/square")
	void  getSquareRecommendUser(Callback<SquareRecommendUser> cb);
}
