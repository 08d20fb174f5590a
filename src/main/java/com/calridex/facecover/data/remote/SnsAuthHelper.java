/*
 * Turns the social SDK's callback-based login into RxJava Observables for Weixin, QQ and Weibo.
 * Each subscription runs two SDK steps in order, OAuth verification and then the profile fetch,
 * maps the profile into a SnsUserEntity that is emitted once before completion, and alongside
 * posts a sticky SnsSignUpEvent carrying the same fields on the default EventBus. Errors from
 * either step go to onError, while a cancel at either step is ignored, leaving the subscriber with
 * no terminal event. onActivityResult hands the host Activity's results to the SDK, and logout
 * revokes a platform's authorization.
 */
package com.calridex.facecover.data.remote;

import android.app.Activity;
import android.content.Intent;

import com.calridex.facecover.common.DebugLog;
import com.calridex.facecover.data.event.SnsSignUpEvent;
import com.calridex.facecover.data.model.SnsUserEntity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public final class SnsAuthHelper {

    private final static String TAG = "SnsAuthHelper";
    /**
     * Passed to every SDK call; the helper keeps it for its whole lifetime.
     */
    private final Activity activity;
    private final UMShareAPI shareApi;

    public SnsAuthHelper(Activity activity) {
        this.activity = activity;
        shareApi = UMShareAPI.get(this.activity);
    }

    /**
     * Observable.create makes this cold: authorization starts only on subscribe, and each new
     * subscription starts a fresh two-step login.
     */
    public Observable<SnsUserEntity> loginWeixin() {
        return Observable.create(new Observable.OnSubscribe<SnsUserEntity>() {
            @Override
            public void call(final Subscriber<? super SnsUserEntity> subscriber) {
                // Step one; the verification map is not read, its success only triggers the
                // profile fetch.
                shareApi.doOauthVerify(activity, SHARE_MEDIA.WEIXIN, new com.umeng.socialize.UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                        DebugLog.debug(TAG, "LoginWeixin verify complete...");
                        shareApi.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new com.umeng.socialize.UMAuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                                // A null profile map counts as failure and is reported as
                                // IllegalStateException with the SDK status code i.
                                if (map != null) {
                                    DebugLog.info(TAG, "Weixin获取到的平台数据" + map.toString());
                                    // The entity is built and the sticky event posted before
                                    // onNext, so both carry the same profile and the event is
                                    // already on the bus when the Rx subscriber runs.
                                    SnsUserEntity user = parseWeixinUser(map);
                                    postWeixinUser(map);
                                    subscriber.onNext(user);
                                    subscriber.onCompleted();
                                } else {
                                    DebugLog.error(TAG, "Weixin获取数据发生错误：" + i);
                                    subscriber.onError(new IllegalStateException("Weixin获取数据发生错误：" + i));
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                                // A failure in the profile fetch is passed on unchanged.
                                subscriber.onError(throwable);
                            }

                            // Cancelling the profile fetch emits nothing, so the Observable stays
                            // open.
                            @Override
                            public void onCancel(SHARE_MEDIA platform, int i) {

                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                        // Logs only the message; the throwable itself is forwarded to the
                        // subscriber.
                        DebugLog.debug(TAG, "LoginWx error" + throwable.getMessage());
                        subscriber.onError(throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int i) {

                    }
                });
            }
        });
    }

    /**
     * Same two-step flow as loginWeixin, using SHARE_MEDIA.QQ and the QQ parse and post helpers.
     */
    public Observable<SnsUserEntity> loginQq() {
        return Observable.create(new Observable.OnSubscribe<SnsUserEntity>() {
            @Override
            public void call(final Subscriber<? super SnsUserEntity> subscriber) {
                shareApi.doOauthVerify(activity, SHARE_MEDIA.QQ, new com.umeng.socialize.UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                        DebugLog.debug(TAG, "LoginQQ verify complete...");
                        shareApi.getPlatformInfo(activity, SHARE_MEDIA.QQ, new com.umeng.socialize.UMAuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                                if (map != null) {
                                    DebugLog.info(TAG, "QQ获取到的平台数据" + map.toString());
                                    SnsUserEntity user = parseQqUser(map);
                                    postQqUser(map);
                                    subscriber.onNext(user);
                                    subscriber.onCompleted();
                                } else {
                                    DebugLog.error(TAG, "QQ获取数据发生错误：" + i);
                                    subscriber.onError(new IllegalStateException("QQ获取数据发生错误：" + i));
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                                subscriber.onError(throwable);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform, int i) {

                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                        DebugLog.debug(TAG, "LoginQQ error" + throwable.getMessage());
                        subscriber.onError(throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int i) {

                    }
                });
            }
        });
    }

    /**
     * Same flow for SHARE_MEDIA.SINA, except that step one logs the field names of its
     * authorization map.
     */
    public Observable<SnsUserEntity> loginWeibo() {
        return Observable.create(new Observable.OnSubscribe<SnsUserEntity>() {
            @Override
            public void call(final Subscriber<? super SnsUserEntity> subscriber) {
                shareApi.doOauthVerify(activity, SHARE_MEDIA.SINA, new com.umeng.socialize.UMAuthListener() {
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                        DebugLog.debug(TAG, "LoginWeibo verify complete...");
                        // 授权信息含有令牌, 只记录字段名
                        DebugLog.info(TAG, "Weibo获取到的授权信息" + map.keySet());
                        // The verification map is expected non-null here, since keySet is called
                        // on it before the profile fetch.
                        shareApi.getPlatformInfo(activity, SHARE_MEDIA.SINA, new com.umeng.socialize.UMAuthListener() {
                            @Override
                            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                                if (map != null) {
                                    DebugLog.info(TAG, "Weibo获取到的平台数据" + map.toString());
                                    SnsUserEntity user = parseWeiboUser(map);
                                    postWeiboUser(map);
                                    subscriber.onNext(user);
                                    subscriber.onCompleted();
                                } else {
                                    DebugLog.error(TAG, "Weibo获取数据发生错误：" + i);
                                    subscriber.onError(new IllegalStateException("Weibo获取数据发生错误：" + i));
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                                subscriber.onError(throwable);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform, int i) {

                            }
                        });
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                        DebugLog.debug(TAG, "LoginWeibo error" + throwable.getMessage());
                        subscriber.onError(throwable);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int i) {

                    }
                });
            }
        });
    }

    /**
     * Copies openid, nickname and headimgurl as they are; sex must be a decimal integer string,
     * otherwise Integer.parseInt throws NumberFormatException. The type tag "wx" matches the one
     * postWeixinUser sends.
     */
    private SnsUserEntity parseWeixinUser(Map<String, String> map) {
        SnsUserEntity user = new SnsUserEntity();
        user.setType("wx");
        user.setOpenid(map.get("openid"));
        user.setNickName(map.get("nickname"));
        user.setSex(Integer.parseInt(map.get("sex")));
        user.setHeadImgUrl(map.get("headimgurl"));
        return user;
    }

    /**
     * The Weibo profile is a JSON string under "result". A JSONException is only printed and the
     * partly filled user is still returned: if "gender" is missing, type, openid and nickname are
     * set but sex and head image URL are not.
     */
    private SnsUserEntity parseWeiboUser(Map<String, String> map) {
        SnsUserEntity user = new SnsUserEntity();
        user.setType("wb");
        String wb = map.get("result");
        JSONObject jo;
        try {
            jo = new JSONObject(wb);
            // The numeric id is read as an int and stored as its decimal text, e.g. 1234567
            // becomes "1234567".
            user.setOpenid(String.valueOf(jo.getInt("id")));
            user.setNickName(jo.getString("screen_name"));
            // Gender "m" maps to 1, "f" to 2 and any other value to 3, the same codes parseQqUser
            // derives from QQ's Chinese gender labels.
            if (jo.getString("gender").equals("m")) {
                user.setSex(1);
            } else if (jo.getString("gender").equals("f")) {
                user.setSex(2);
            } else {
                user.setSex(3);
            }
            user.setHeadImgUrl(jo.getString("profile_image_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Fields come straight from the profile map; gender must be present because equals is called
     * on its value, and the two Chinese labels map to 1 and 2, anything else to 3.
     */
    private SnsUserEntity parseQqUser(Map<String, String> map) {
        SnsUserEntity user = new SnsUserEntity();
        user.setType("qq");
        user.setOpenid(map.get("openid"));
        user.setNickName(map.get("screen_name"));
        if (map.get("gender").equals("男")) {
            user.setSex(1);
        } else if (map.get("gender").equals("女")) {
            user.setSex(2);
        } else {
            user.setSex(3);
        }
        user.setHeadImgUrl(map.get("profile_image_url"));
        return user;
    }

    /**
     * Repeats the field mapping of parseWeixinUser, so a change to one mapping must be made in the
     * other for the event and the emitted entity to agree.
     */
    private void postWeixinUser(Map<String, String> map) {
        SnsSignUpEvent snsSignUpEvent = new SnsSignUpEvent(
                "wx",
                map.get("openid"),
                map.get("nickname"),
                Integer.parseInt(map.get("sex")),
                map.get("headimgurl")
        );
        // postSticky also keeps this event as the latest of its type on the bus, so subscribers
        // that register later still receive it.
        EventBus.getDefault().postSticky(snsSignUpEvent);
    }

    /**
     * Parses "result" again on its own; on JSONException nothing is posted, whereas parseWeiboUser
     * still returns a partial user, so the Rx subscriber can get a user without a matching event.
     */
    private void postWeiboUser(Map<String, String> map) {
        String wb = map.get("result");
        JSONObject jo;
        String openid;
        String nickname;
        int sex;
        String headimgurl;
        try {
            jo = new JSONObject(wb);
            openid = String.valueOf(jo.getInt("id"));
            nickname = jo.getString("screen_name");
            if (jo.getString("gender").equals("m")) {
                sex = 1;
            } else if (jo.getString("gender").equals("f")) {
                sex = 2;
            } else {
                sex = 3;
            }
            headimgurl = jo.getString("profile_image_url");
            // The event is built and posted inside the try, only after every field was read.
            SnsSignUpEvent snsSignUpEvent = new SnsSignUpEvent("wb", openid, nickname, sex, headimgurl);
            EventBus.getDefault().postSticky(snsSignUpEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same gender codes as parseQqUser: 1, 2, or 3 for any other label.
     */
    private void postQqUser(Map<String, String> map) {
        int sex;
        if (map.get("gender").equals("男")) {
            sex = 1;
        } else if (map.get("gender").equals("女")) {
            sex = 2;
        } else {
            sex = 3;
        }
        SnsSignUpEvent snsSignUpEvent = new SnsSignUpEvent(
                "qq",
                map.get("openid"),
                map.get("screen_name"),
                sex,
                map.get("profile_image_url")
        );
        EventBus.getDefault().postSticky(snsSignUpEvent);
    }

    /**
     * 将Activity的回调交由SDK处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the host Activity's result arguments unchanged to the SDK instance held by this
        // helper.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 注销授权
     */
    public void logout(SHARE_MEDIA platform) {
        // Fire-and-forget: success is only logged, an error only printed, a cancel ignored, and
        // the caller gets no result.
        shareApi.deleteOauth(this.activity, platform, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                DebugLog.debug(TAG, "取消授权成功.");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int i) {

            }
        });
    }

}
