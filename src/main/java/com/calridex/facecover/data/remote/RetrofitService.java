/*
 * Declares the app's HTTP API as a Retrofit interface. Each annotated method maps to one path
 * relative to the base URL, and Retrofit turns its arguments into headers, query parameters, form
 * fields or a Gson-encoded JSON body. Most calls return an RxJava Observable of Response for
 * single results or NextResponse for cursor-paged lists; getNotifications uses FanEntity instead.
 * The nested ServiceFactory is the only code here that builds an implementation: it wires an
 * OkHttp client with interceptors and a disk cache, a day-only Gson date format and the base URL
 * from ApiConfig, so callers must get an instance from createService before calling any endpoint.
 */
package com.calridex.facecover.data.remote;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.calridex.facecover.MyApplication;
import com.calridex.facecover.data.model.BaseUserEntity;
import com.calridex.facecover.data.model.BuyNotificationEntity;
import com.calridex.facecover.data.model.CashInfoEntity;
import com.calridex.facecover.data.model.CoinDetailEntity;
import com.calridex.facecover.data.model.CoinInfoEntity;
import com.calridex.facecover.data.model.ContactFriendEntity;
import com.calridex.facecover.data.model.EventEntity;
import com.calridex.facecover.data.model.ExistEntity;
import com.calridex.facecover.data.model.FanEntity;
import com.calridex.facecover.data.model.LaunchAdEntity;
import com.calridex.facecover.data.model.MyUncoverEntity;
import com.calridex.facecover.data.model.NotificationCountEntity;
import com.calridex.facecover.data.model.NotificationEntity;
import com.calridex.facecover.data.model.NotificationGroupEntity;
import com.calridex.facecover.data.model.PackCountEntity;
import com.calridex.facecover.data.model.PackDetailEntity;
import com.calridex.facecover.data.model.PackEntity;
import com.calridex.facecover.data.model.PackFaceEntity;
import com.calridex.facecover.data.model.PackRecFaceEntity;
import com.calridex.facecover.data.model.PushSetEntity;
import com.calridex.facecover.data.model.QiNiuToken;
import com.calridex.facecover.data.model.RamRecUserEntity;
import com.calridex.facecover.data.model.RankEntity;
import com.calridex.facecover.data.model.RecTagEntity;
import com.calridex.facecover.data.model.RecUserEntity;
import com.calridex.facecover.data.model.RelationUserEntity;
import com.calridex.facecover.data.model.SearchDetailEntity;
import com.calridex.facecover.data.model.SearchEntity;
import com.calridex.facecover.data.model.ServerInfoEntity;
import com.calridex.facecover.data.model.ServerTimeEntity;
import com.calridex.facecover.data.model.SquareRecommendEntity;
import com.calridex.facecover.data.model.StatusCommentEntity;
import com.calridex.facecover.data.model.StatusDetailEntity;
import com.calridex.facecover.data.model.StatusEntity;
import com.calridex.facecover.data.model.StatusUncoverEntity;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.model.TagDetailEntity;
import com.calridex.facecover.data.model.TagEntity;
import com.calridex.facecover.data.model.TagStatusEntity;
import com.calridex.facecover.data.model.UncoverMeEntity;
import com.calridex.facecover.data.model.UncoverUnHandleCountEntity;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.model.UserStatusEntity;
import com.calridex.facecover.data.model.VideoEntity;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.data.request.AttentionRequest;
import com.calridex.facecover.data.request.CommentStatusRequest;
import com.calridex.facecover.data.request.FeedBackRequest;
import com.calridex.facecover.data.request.SignUpPhoneRequest;
import com.calridex.facecover.data.request.SignUpSnsRequest;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.data.response.Response;
import com.calridex.facecover.util.DeviceInfoUtils;

import java.io.File;
import java.util.List;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public interface RetrofitService {

  //=============user
  /**
   *  使用手机注册账号
   */
  @POST("user/signUp")
  Observable<Response<UserEntity>> phoneSignUp(@Header("X-Auth-token") String token,
      @Body SignUpPhoneRequest request);

  /**
   *  使用手机登陆
   */
  @FormUrlEncoded
  @POST("user/signIn")
  Observable<Response<UserEntity>> phoneSignIn(@Header("X-Auth-token") String token,
      @Field("user") String user);

  /**
   *  使用sns注册账号
   */
  @POST("user/signUp")
  Observable<Response<UserEntity>> snsSignUp(@Header("X-Auth-token") String token,
      @Body SignUpSnsRequest request);

  /**
   *  使用sns登陆
   */
  @FormUrlEncoded
  @POST("user/signIn")
  Observable<Response<UserEntity>> snsSignIn(@Header("X-Auth-token") String token,
      @Field("user") String user);

  /**
   * 通过手机验证码找回密码
   */
  @FormUrlEncoded
  @POST("user/findPassword")
  Observable<Response<SuccessEntity>> findPassword(@Header("X-Auth-token") String token,
      @Field("phone") String phone, @Field("password") String password, @Field("verifyCode") String verifyCode);


  /**
   * Binds a phone number to the signed-in account. It posts the same phone, password and
   * verifyCode form fields as findPassword, but also sends the access token so the server can tell
   * which account to bind.
   */
  @FormUrlEncoded
  @POST("user/bindPhone")
  Observable<Response<SuccessEntity>> bindPhone(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("phone") String phone,
      @Field("password") String password, @Field("verifyCode") String verifyCode);

  //=============status
  /**
   *  发布状态
   */
  @POST("status")
  Observable<Response<StatusEntity>> addStatus(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Body AddStatusRequest request);

  /**
   * 获取热门状态
    */
  @GET("statuses/hot")
  Observable<NextResponse<List<StatusEntity>>> getStatusesByHot(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("cursor") String cursor,
      @Query("count") int count);


  /**
   * 获取关注用户的状态
   */
  @GET("statuses/idol")
  Observable<NextResponse<List<StatusEntity>>> getStatusesByIdol(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken,
      @Query("cursor") String cursor, @Query("count") int count, @Query("all") int all);

  /**
   * 根据话题获取状态
  */
  @GET("statuses/tag")
  Observable<NextResponse<List<TagStatusEntity>>> getStatusesByTag(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken,
      @Query("tag") String tag, @Query("cursor") String cursor, @Query("count") int count);

  /**
   * 获取推荐状态
   */
  @GET("statuses/recommend")
  Observable<NextResponse<List<StatusEntity>>> getStatusesByRecommend(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken,
      @Query("cursor") String cursor, @Query("count") int count, @Query("all") int all);

  /**
   * 获取用户的状态
   */
  @GET("statuses/user")
  Observable<NextResponse<List<UserStatusEntity>>> getStatusesByUser(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken,
      @Query("userId") String userId, @Query("cursor") String cursor, @Query("count") int count,
      @Query("all") int all);

  /**
   * 获取状态详情
   */
  @GET("status")
  Observable<Response<StatusDetailEntity>> getStatusById(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("statusId") String statusId);

  /**
   * 购买状态
   */
  @FormUrlEncoded
  @POST("status/buy")
  Observable<Response<SuccessEntity>> buyStatus(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("statusId") String statusId);

  /**
   * 评论状态
   */
  @POST("status/comment")
  Observable<Response<StatusCommentEntity>> commentStatus(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Body CommentStatusRequest request);

  /**
   * 删除单条评论
   */
  @FormUrlEncoded
  @POST("status/comment/delete")
  Observable<Response<SuccessEntity>> deleteCommment(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("commentId") String commentId);

  /**
   * 删除状态
   */
  @FormUrlEncoded
  @POST("status/delete")
  Observable<Response<SuccessEntity>> deleteStatus(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("statusId") String statusId);

  /**
   * 获取评论列表
   */
  @GET("status/comments")
  Observable<NextResponse<List<StatusCommentEntity>>> getStatusComments(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken,
      @Query("statusId") String statusId, @Query("cursor") String cursor,
      @Query("count") int count);

  /**
   * 揭开状态
   */
  @FormUrlEncoded
  @POST("status/uncover")
  Observable<Response<SuccessEntity>> uncoverStatus(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("statusId") String statusId,
      @Field("uncoverCount") int uncoverCount);

  /**
   * 获取揭开列表
   */
  @GET("status/uncovers")
  Observable<NextResponse<List<StatusUncoverEntity>>> getStatusUncovers(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken,
      @Query("statusId") String statusId, @Query("cursor") String cursor,
      @Query("count") int count);

  /**
   * 待处理的揭开请求数
   */
  @GET("status/uncovers/unhandle/count")
  Observable<Response<UncoverUnHandleCountEntity>> getUncoverUnHandleCount(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken);

  /**
   * 揭开我的请求列表
   */
  @GET("status/uncovers/me")
  Observable<NextResponse<List<UncoverMeEntity>>> getUncoverMeList(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken,
      @Query("cursor") String cursor, @Query("count") int count);

  /**
   * 处理揭开请求: action 3 同意, 4 拒绝
   */
  @FormUrlEncoded
  @POST("status/uncover/handle")
  Observable<Response<SuccessEntity>> handleUncover(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("uncoverId") String uncoverId,
      @Field("action") int action);

  /**
   * 全部同意
   */
  @POST("status/uncovers/agreeAll")
  Observable<Response<SuccessEntity>> agreeAllUncover(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken);

  /**
   * 我的揭开请求
   */
  @GET("status/uncovers/mine")
  Observable<NextResponse<List<MyUncoverEntity>>> getMyUncovers(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken,
      @Query("cursor") String cursor, @Query("count") int count);

  /**
   * 举报状态
   */
  @FormUrlEncoded
  @POST("status/report")
  Observable<Response<SuccessEntity>> reportStatus(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("targetId") String targetId,
      @Field("type") int type);

  /**
   * 获取关注用户的视频缩略图
    */
  @GET("status/videos/thumbnail/idol")
  Observable<NextResponse<List<String>>> getVideosThumbByIdol(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken);

  /**
   * 获取推荐视频缩略图
    */
  @GET("status/videos/thumbnail/recommend")
  Observable<NextResponse<List<String>>> getVideosThumbByRec(@Header("X-Auth-token") String token);

  /**
   * 获取推荐视频
   */
  @GET("status/videos/recommend")
  Observable<NextResponse<List<VideoEntity>>> getVideosByRec(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("cursor") String cursor,
      @Query("count") int count);

  /**
   * 获取关注用户的视频
   */
  @GET("status/videos/idol")
  Observable<NextResponse<List<VideoEntity>>> getVideosByIdol(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("cursor") String cursor,
      @Query("count") int count);

  //=============relation

  /**
   * 获取黑名单列表
   */
  @GET("relation/blacks")
  Observable<NextResponse<List<RelationUserEntity>>> getBlacks(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("cursor") String cursor,
      @Query("count") int count);

  /**
   * 添加黑名单
   */
  @FormUrlEncoded
  @POST("relation/black")
  Observable<Response<SuccessEntity>> addBlack(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("targetId") String targetId);

  /**
   * 删除黑名单
   */
  @FormUrlEncoded
  @POST("relation/black/delete")
  Observable<Response<SuccessEntity>> deleteBlack(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("targetId") String targetId);

  /**
   * 获取粉丝列表
   */
  @GET("relation/fans")
  Observable<NextResponse<List<RelationUserEntity>>> getFans(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("targetId") String targetId,
      @Query("cursor") String cursor, @Query("count") int count);

  /**
   * 获取关注列表
   */
  @GET("relation/idols")
  Observable<NextResponse<List<RelationUserEntity>>> getIdols(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("targetId") String targetId,
      @Query("cursor") String cursor, @Query("count") int count);

  /**
   * 删除关注
   */
  @FormUrlEncoded
  @POST("relation/idol/delete")
  Observable<Response<SuccessEntity>> deleteIdol(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("targetId") String targetId);

  /**
   * 关注用户
   */
  @POST("relation/idols")
  Observable<Response<SuccessEntity>> fanUser(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Body AttentionRequest request);

  /**
   * 搜索关注列表
   */
  @GET("relation/idols/search")
  Observable<NextResponse<List<RelationUserEntity>>> searchIdols(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken,
      @Query("keyword") String keyword, @Query("cursor") String cursor, @Query("count") int count);

  //=============system & other

  /**
   * 获取启动广告
   */
  @GET("other/launchAd")
  Observable<Response<LaunchAdEntity>> getLaunchAd(@Header("X-Auth-token") String token);

  /**
   * 获取服务端的时间戳
   */
  @GET("other/serverTime")
  Observable<Response<ServerTimeEntity>> getServerTime();

  /**
   * 创建七牛token
   */
  @FormUrlEncoded
  @POST("other/qiniuToken")
  Observable<Response<QiNiuToken>> createQiniuToken(@Header("X-Auth-token") String token,
      @Field("bucket") String bucket, @Field("name") String name);

  /**
   * Asks the server for a verification code for the given phone. The int type is sent as a plain
   * form field, and the same type value is passed again to verifyCode below when the code is
   * checked.
   */
  @FormUrlEncoded
  @POST("other/createVerifyCode")
  Observable<Response<SuccessEntity>> createVerifyCode(@Header("X-Auth-token") String token,
      @Field("phone") String phone, @Field("type") int type);

  /**
   * 校验验证码
   */
  @FormUrlEncoded
  @POST("other/verifyCode")
  Observable<Response<SuccessEntity>> verifyCode(@Header("X-Auth-token") String token,
      @Field("phone") String phone, @Field("type") int type,
      @Field("verifyCode") String verifyCode);

  /**
   * 发送反馈意见
   */
  @POST("other/feedback")
  Observable<Response<SuccessEntity>> feedback(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Body FeedBackRequest request);

  /**
   * 获取服务器信息
   */
  @POST("systemInfo")
  Observable<Response<ServerInfoEntity>> getServerInfo();

  /**
   * 获取排行榜
   */
  @GET("other/ranks")
  Observable<Response<List<RankEntity>>> getRanks(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken,
      @Query("type") String type);

  //=============square
  /**
   * 获取广场推荐数据
   */
  @GET("square/recommend")
  Observable<Response<List<SquareRecommendEntity>>> getRecommend(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken);

  /**
   * 获取广场活动
   */
  @GET("square/events")
  Observable<Response<List<EventEntity>>> getEvents(@Header("X-Auth-token") String token);

  //=============message

  /**
   * 获取消息列表
   */
  @GET("message/notifications")
  Observable<FanEntity<List<NotificationEntity>>> getNotifications(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken,
      @Query("cursor") String cursor);

  /**
   * 分组消息列表: type 1 推荐, 2 活动, 3 处罚, 4 遮器
   */
  @GET("message/notifications/group")
  Observable<NextResponse<List<NotificationGroupEntity>>> getGroupNotifications(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken,
      @Query("type") int type, @Query("cursor") String cursor, @Query("count") int count);

  /**
   * 消息已读
   */
  @FormUrlEncoded
  @POST("message/notification/read")
  Observable<Response<SuccessEntity>> readNotification(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("notificationId") String notificationId);

  /**
   * 获取消息总数
   */
  @GET("message/notifications/count")
  Observable<Response<NotificationCountEntity>> getNotificationCount(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken);

  /**
   * 删除消息
   */
  @FormUrlEncoded
  @POST("message/notification/delete")
  Observable<Response<SuccessEntity>> deleteNotification(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken,
      @Field("notificationId") String notificationId);

  /**
   * 设置最新标记
   */
  @POST("message/notifications/last")
  Observable<Response<SuccessEntity>> setNotificationsLast(
      @Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken);

  //=============user

  /**
   * 获取用户详情
   */
  @GET("user")
  Observable<Response<UserEntity>> getUserById(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("userId") String userId);

  /**
   * 获取当前用户信息
   */
  @GET("user/self")
  Observable<Response<UserEntity>> getSelf(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken);

  /**
   * Fetches basic info for several users in one request. All ids travel in a single userIds query
   * value, so the caller must join them into one string before calling; Retrofit URL-encodes that
   * string as one parameter.
   */
  @GET("users/info")
  Observable<Response<List<BaseUserEntity>>> getUsersBaseInfo(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("userIds") String userIds);

  /**
   * 获取推荐用户列表
   */
  @GET("users/recommend")
  Observable<NextResponse<List<RecUserEntity>>> getUserByRec(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("cursor") String cursor,
      @Query("count") int count);

  /**
   * Returns one batch of up to count users in a plain Response rather than a NextResponse. There
   * is no cursor parameter, so this list cannot be paged the way getUserByRec is.
   */
  @GET("users/recommend/random")
  Observable<Response<List<RamRecUserEntity>>> getUserByRamRec(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("count") int count);

  /**
   * 修改用户信息
   */
  @FormUrlEncoded
  @POST("user/update")
  Observable<Response<SuccessEntity>> updateUser(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("field") String field,
      @Field("value") String value);

  /**
   * 举报用户
   */
  @FormUrlEncoded
  @POST("user/report")
  Observable<Response<SuccessEntity>> reportUser(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("targetId") String targetId,
      @Field("type") int type);

  /**
   * 检查用户字段的值是否已存在
   */
  @FormUrlEncoded
  @POST("user/isExists")
  Observable<Response<ExistEntity>> isUserExist(@Header("X-Auth-token") String token,
      @Field("field") String field, @Field("value") String value);

  /**
   *  获取默认话题列表
   */
  @GET("tag/defaultTags")
  Observable<NextResponse<List<TagEntity>>> getDefaultTags(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken);

  /**
   * Reads the user's default tags as plain strings, paged by cursor and count. It differs from
   * tag/defaultTags above, which returns TagEntity objects and takes no paging parameters.
   */
  @GET("user/defaultTags")
  Observable<NextResponse<List<String>>> getUserDefaultTags(@Header("X-Auth-token") String token,
                                                            @Header("X-Access-token") String accessToken,
                                                            @Query("cursor") String cursor,
      @Query("count") int count);

  /**
   * Sends the phone numbers to check as a single form field string, so several numbers must be
   * joined by the caller. The server answers with a list of ContactFriendEntity.
   */
  @FormUrlEncoded
  @POST("user/isPhones")
  Observable<Response<List<ContactFriendEntity>>> isPhones(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken,
      @Field("phones") String phones);

  //=============tag
  /**
   * 获取话题详情
  */
  @GET("tag/name")
  Observable<Response<TagDetailEntity>> getTagByName(
      @Header("X-Auth-token") String token,
                                                         @Header("X-Access-token") String accessToken,
      @Query("tag") String tag);

  /**
   * 获取推荐话题列表
   */
  @GET("tags/recommend")
  Observable<NextResponse<List<RecTagEntity>>> getTagsByRec(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("cursor") String cursor,
      @Query("count") int count);

  //=============搜索

  /**
   * 根据关键字搜索
    */
  @GET("search")
  Observable<Response<SearchEntity>> getSearch(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("keyword") String keyword);

  /**
   * 根据关键字搜索状态
   */
  @GET("search/status")
  Observable<NextResponse<List<SearchDetailEntity>>> getSearchByStatus(
      @Header("X-Auth-token") String token,
                                                                           @Header("X-Access-token") String accessToken,
      @Query("keyword") String keyword, @Query("cursor") String cursor,
      @Query("count") int count);

  /**
   * 根据关键字搜索标签
  */
  @GET("search/tag")
  Observable<NextResponse<List<SearchDetailEntity>>> getSearchByTag(
      @Header("X-Auth-token") String token,
                                                                        @Header("X-Access-token") String accessToken,
      @Query("keyword") String keyword, @Query("cursor") String cursor,
      @Query("count") int count);

  /**
   * 根据关键字搜索用户信息
    */
  @GET("search/user")
  Observable<NextResponse<List<SearchDetailEntity>>> getSearchByUser(
      @Header("X-Auth-token") String token,
                                                                         @Header("X-Access-token") String accessToken,
      @Query("keyword") String keyword, @Query("cursor") String cursor,
      @Query("count") int count);

  //=============coin

  /**
   * 获取金币明细
   */
  @GET("user/coin/details")
  Observable<NextResponse<List<CoinDetailEntity>>> getCoinDetails(
      @Header("X-Auth-token") String token,
                                                                      @Header("X-Access-token") String accessToken,
      @Query("cursor") String cursor, @Query("count") int count);

  /**
   * 完成每日金币任务
   */
  @FormUrlEncoded
  @POST("user/coin/daily")
  Observable<Response<SuccessEntity>> finishDailyCoin(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("type") String type);

  /**
   * 获取金币信息
   */
  @GET("user/coin/info")
  Observable<Response<CoinInfoEntity>> getCoinInfo(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken);

  //=============pack

  /**
   * 获取包列表
   */
  @GET("packs")
  Observable<NextResponse<List<PackEntity>>> getPacks(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("cursor") String cursor,
      @Query("count") int count, @Query("lang") String lang);

  /**
   * 获取包详情
   */
  @GET("pack")
  Observable<Response<PackDetailEntity>> getPackById(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("packId") String packId,
      @Query("lang") String lang);

  /**
   * 购买包
   */
  @FormUrlEncoded
  @POST("pack/buy")
  Observable<Response<SuccessEntity>> buyPack(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("packId") String packId);

  /**
   * Lists the faces of one pack as an unpaged Response list. Unlike getPacks and getPackById, it
   * sends no lang parameter.
   */
  @GET("pack/faces")
  Observable<Response<List<PackFaceEntity>>> getFacesByPack(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("packId") String packId);

  /**
   * 获取新包的数量
   */
  @GET("pack/newCount")
  Observable<NextResponse<PackCountEntity>> getNewPackCount(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Query("cursor") String cursor);


  /**
   * Only the auth token header is sent here (the parameter is named header), so the call works
   * without an access token. Paging uses the cursor alone; no count is sent, so the server decides
   * the page size.
   */
  @GET("pack/faces/recommend")
  Observable<NextResponse<List<PackRecFaceEntity>>> getFacesByRecommend(@Header("X-Auth-token") String header,
      @Query("cursor") String cursor);

  /**
   * Pages through buy notifications with cursor and count, and returns them in a NextResponse like
   * the other paged message lists.
   */
  @GET("message/buys")
  Observable<NextResponse<List<BuyNotificationEntity>>> getBuys(@Header("X-Auth-token") String token,
                                                                @Header("X-Access-token") String accessToken,
                                                                @Query("cursor") String cursor,
                                                                @Query("count") int count);

  /**
   * 获取提现信息
   */
  @GET("cash/info")
  Observable<Response<CashInfoEntity>> getCashInfo(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken);

  /**
   * 绑定提现账号
   */
  @FormUrlEncoded
  @POST("cash/bindAccount")
  Observable<Response<SuccessEntity>> bindAccount(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("accountType") int accountType,
      @Field("account") String account);

  /**
   * 添加提现订单
   */
  @FormUrlEncoded
  @POST("cash/add")
  Observable<Response<SuccessEntity>> addCashOrder(@Header("X-Auth-token") String token,
      @Header("X-Access-token") String accessToken, @Field("count") int count,
      @Field("accountType") int accountType, @Field("account") String account);

  /**
   * Updates one push setting: type names the setting as a string and status is sent as an int form
   * field. getUserPushSet below reads the stored settings back as a PushSetEntity.
   */
  @FormUrlEncoded
  @POST("user/pushSet")
  Observable<Response<SuccessEntity>> updatePushSet(@Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken,
                                                  @Field("type") String type, @Field("status") int status);

  /**
   * Reads the user's push settings. It needs both tokens, the same as updatePushSet.
   */
  @GET("user/pushSet")
  Observable<Response<PushSetEntity>> getUserPushSet(@Header("X-Auth-token") String token, @Header("X-Access-token") String accessToken);

  /**
   * A class nested in an interface is implicitly public and static, so callers use
   * RetrofitService.ServiceFactory.createService() without any outer instance. The factory keeps
   * no fields; each call builds everything from scratch.
   */
  class ServiceFactory {

    /**
     * Builds and returns a fresh RetrofitService proxy. It first creates the OkHttp client, then a
     * Gson instance, then a Retrofit instance that ties both to ApiConfig's base URL. Every call
     * constructs a new client, cache object and Retrofit, so callers that want shared connections
     * should hold on to the returned service and not call this for each request.
     */
    public static RetrofitService createService() {
      // With level NONE the logging interceptor writes nothing. The request still passes through
      // it, so output can be turned on by changing only this level.
      HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
      loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
      // OkHttp runs application interceptors in the order they are added: logging sees each
      // outgoing request first, then HeaderInterceptor, AuthInterceptor (given the app version
      // tag) and CacheControlInterceptor. Responses travel back through them in reverse order. The
      // HTTP cache is consulted after all application interceptors. The Stetho network interceptor
      // runs after the cache, next to the wire, so it is skipped for responses served wholly from
      // the cache. Reordering these calls changes what each interceptor sees.
      OkHttpClient client = new OkHttpClient.Builder()
          .addInterceptor(loggingInterceptor)
          .addNetworkInterceptor(new StethoInterceptor())
          .addInterceptor(new HeaderInterceptor())
          .addInterceptor(new AuthInterceptor(DeviceInfoUtils.getAppVersionTag()))
          .addInterceptor(new CacheControlInterceptor())
          .cache(createHttpCache())
          .build();

      // Date fields in request and response models use this day-only pattern, so any time of day
      // on a Date is dropped when a model is written to JSON.
      Gson gson = new GsonBuilder()
          .setDateFormat("yyyy-MM-dd")
          .create();
      // Retrofit resolves each method's relative path, such as user/signUp, against this base URL,
      // and its builder throws if the base URL does not end with a slash. With
      // RxJavaCallAdapterFactory.create() each returned Observable is cold: the HTTP call runs
      // only on subscription, and it runs on the subscribing thread, so callers must pick a
      // scheduler. The Gson converter decodes each body into the full generic return type, such as
      // NextResponse<List<StatusEntity>>.
      Retrofit retrofit = new Retrofit.Builder()
          .baseUrl(ApiConfig.getBaseUrl())
          .client(client)
          .addConverterFactory(GsonConverterFactory.create(gson))
          .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
          .build();

      // Returns a dynamic proxy for the interface. Annotations are read when methods are first
      // called, so a malformed annotation shows up as an exception on the first call to that
      // method rather than here.
      return retrofit.create(RetrofitService.class);
    }

    /**
     * http网络缓存
     */
    private static Cache createHttpCache() {
      // Starts as null so the method can still return something if building the cache fails.
      Cache httpCache = null;
      try {
        // Puts the disk cache in an http-response folder under the app's cache directory. The size
        // limit is 10 * 1024 * 1024 = 10,485,760 bytes, after which OkHttp evicts older entries.
        httpCache = new Cache(new File(MyApplication.getInstance().getCacheDir(), "http-response"),
            10 * 1024 * 1024);
      } catch (Exception e) {
        // Any exception while building the cache is printed and swallowed, so building the client
        // never fails because of the cache.
        e.printStackTrace();
      }
      // May return null. OkHttp accepts a null cache and then makes every request over the
      // network.
      return httpCache;
    }
  }

  /**
   * Interface fields are implicitly public, static and final, so these names are visible outside
   * the package despite having no access modifier. The annotations above spell the same header
   * names as literal strings, so editing a constant here does not change what any endpoint sends.
   */
  static final String authTokenHeader = "X-Auth-token";
  static final String accessTokenHeader = "X-Access-token";
}
