/*
 * Acts as the single gateway between the app's screens and its data sources: a remote REST
 * service, a local user and material database, and stored preferences. Almost every remote call
 * first builds a time-based auth token from the stored auth key and clock offset. Signed-in calls
 * also read the stored access token as the session key. Each call then unwraps the data from the
 * response envelope. Sign-in and sign-up chains store the returned access token before saving the
 * user locally, so later calls carry it. Most chains subscribe on the IO scheduler and deliver on
 * the Android main thread; a few leave threading to the caller.
 */
package com.calridex.facecover.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import com.calridex.facecover.data.crypto.CryptoUtil;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.local.CursorHelper;
import com.calridex.facecover.data.local.MaterialUserDao;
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
import com.calridex.facecover.data.model.MaterialClassifyEntity;
import com.calridex.facecover.data.model.MaterialEntity;
import com.calridex.facecover.data.model.MyUncoverEntity;
import com.calridex.facecover.data.model.NotificationCountEntity;
import com.calridex.facecover.data.model.NotificationEntity;
import com.calridex.facecover.data.model.NotificationGroupEntity;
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
import com.calridex.facecover.data.model.SnsUserEntity;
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
import com.calridex.facecover.data.remote.ApiConfig;
import com.calridex.facecover.data.remote.RetrofitService;
import com.calridex.facecover.data.remote.SnsAuthHelper;
import com.calridex.facecover.data.request.AddStatusRequest;
import com.calridex.facecover.data.request.AttentionRequest;
import com.calridex.facecover.data.request.CommentStatusRequest;
import com.calridex.facecover.data.request.FeedBackRequest;
import com.calridex.facecover.data.request.PhoneSignInRequest;
import com.calridex.facecover.data.request.SignUpPhoneRequest;
import com.calridex.facecover.data.request.SignUpSnsRequest;
import com.calridex.facecover.data.request.SnsRequest;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.data.response.Response;
import com.calridex.facecover.util.HashUtils;
import com.google.gson.Gson;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Final, with a private constructor, so the only instance is the one built by getInstance; every
 * public method goes through the same service, store and preferences.
 */
public final class DataManager {

    private static final String TAG = "DataManager";

    /**
     * Volatile so that a thread seeing a non-null value in the unlocked first check of getInstance
     * also sees the fully constructed object and its final fields.
     */
    private static volatile DataManager instance;

    /**
     * Preferences read and written here: auth key, clock offset, AES key, access token, open type
     * and open id; logout clears the user part through clearUser.
     */
    private final AppPreferences prefs;

    /**
     * Remote API. Calls that take an auth token get a fresh one from createAuthToken as their
     * first argument. Signed-in calls get the session key as their second.
     */
    private final RetrofitService service;

    /**
     * Local database of users and materials. Besides its observable methods, findLocalPack queries
     * it directly through getDatabase with raw SQL.
     */
    private final MaterialUserDao store;

    /**
     * Called only from getInstance, so the three collaborators stay fixed for as long as the
     * static instance lives.
     */
    private DataManager(RetrofitService service, MaterialUserDao store, AppPreferences prefs) {
        this.service = service;
        this.store = store;
        this.prefs = prefs;
    }

    /**
     * 获取DataManager单例。
     *
     * @param context context
     * @return DataManager
     */
    public static DataManager getInstance(Context context) {
        // The first check runs without the lock, so once the instance exists most calls return it
        // without synchronizing.
        if (instance == null) {
            synchronized (DataManager.class) {
                // The second check, inside the lock, stops two threads that both saw null from
                // each building an instance; the first to enter builds it and the other reuses it.
                if (instance == null) {
                    // Only the first caller's context is used to reach the database and
                    // preferences; the context passed to any later call is ignored.
                    instance = new DataManager(
                            RetrofitService.ServiceFactory.createService(),
                            MaterialUserDao.getInstance(context),
                            AppPreferences.getInstance(context));
                }
            }
        }
        return instance;
    }


    /**
     * Builds the auth value sent with requests from the current time, shifted by the stored server
     * clock offset, and the stored auth key. Worked example: with a clock of 1000 ms and a stored
     * difference of 250, now is 1250. The inner digest is md5 of key + ":1250", the token is sha1
     * of key + ":" + that digest, and the encoded text is "1250:" + token. The time is read on
     * each call, so a chain built now but subscribed later carries the earlier timestamp.
     */
    public String createAuthToken() {
        // Base64 of <Timestamp>:<signature of the auth key and timestamp>
        Long now = System.currentTimeMillis() + prefs.getTimeDiff();
        // The key enters the signature twice: once in the md5 input with the timestamp, and once
        // in front of that digest in the sha1 input.
        String primaryKey = prefs.getAuthKey();
        String secondaryKey = primaryKey + ":" + now;
        String token = HashUtils.sha1(primaryKey + ":" +
                HashUtils.md5(secondaryKey));
        String result = now + ":" + token;
        // NO_WRAP keeps the Base64 output on one line, so no line breaks end up in the header
        // value; getBytes uses the platform default charset.
        return new String(Base64.encode(result.getBytes(), Base64.NO_WRAP));
    }

    /**
     * The session key is the access token that the sign-in and sign-up chains below store in
     * preferences; it is read fresh each time a request is built.
     */
    private String getSessionKey() {
        return prefs.getUserAccessToken();
    }

    /**
     * Deletes all local users first and clears the user preferences only after that deletion
     * completes. If the deletion errors, doOnCompleted never runs and the preferences stay as they
     * were. Nothing happens until the caller subscribes.
     */
    public Observable<Void> logout() {
        return store.deleteAllUsers().doOnCompleted(new Action0() {
            @Override
            public void call() {
                prefs.clearUser();
            }
        });
    }

    /**
     * Reads the saved user from the local store only; no network request is made.
     */
    public Observable<UserEntity> getLocalUser() {
        return store.loadUser();
    }

    /**
     * Writes the user to the local store. The sign-in and sign-up chains use the same store call
     * after storing the access token.
     */
    public Observable<Void> saveUser(UserEntity user) {
        return store.saveUser(user);
    }

    /**
     * Loads the locally stored materials of one classify id. getCommonMaterialClassify passes the
     * fixed id of the common set.
     */
    public Observable<List<MaterialEntity>> getMaterials(String classifyId) {
        return store.loadPackMaterials(classifyId);
    }

    /**
     * Fetches the first page of packs (cursor "0", 20 per page, language "zh") and turns each pack
     * into a classify, emitting one item per pack. A pack found in the local pack table is marked
     * local and takes the local row's material list. Any other pack gets a new empty list and is
     * marked not local. Only subscribeOn(Schedulers.io()) is applied; observeOn is left to the
     * caller.
     */
    public Observable<MaterialClassifyEntity> getMaterialClassifies() {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getPacks(auth, session, "0", 20, "zh")
                .map(new Func1<NextResponse<List<PackEntity>>, List<PackEntity>>() {
                    @Override
                    public List<PackEntity> call(NextResponse<List<PackEntity>> response) {
                        // Only the list of packs goes on; the rest of the envelope is dropped
                        // here.
                        return response.getData();
                    }
                })
                .flatMap(new Func1<List<PackEntity>, Observable<PackEntity>>() {
                    @Override
                    public Observable<PackEntity> call(List<PackEntity> packEntities) {
                        // Splits the list so each pack is mapped on its own; an empty list yields
                        // a stream that completes without emitting.
                        return Observable.from(packEntities);
                    }
                })
                .map(new Func1<PackEntity, MaterialClassifyEntity>() {
                    @Override
                    public MaterialClassifyEntity call(PackEntity packEntity) {
                        MaterialClassifyEntity entity = new MaterialClassifyEntity();
                        entity.setClassifyId(packEntity.getPackId());
                        entity.setClassifyName(packEntity.getPackTitle());
                        entity.setClassifyIcon(packEntity.getPackIcon());
                        entity.setBuy(packEntity.getUserIsBuy());
                        entity.setPrice(packEntity.getPackPrice());
                        // One synchronous database query per pack, so a page of 20 packs means 20
                        // lookups. A pack id matching more than one local row makes findLocalPack
                        // throw, and the map step then fails the whole stream.
                        MaterialClassifyEntity local = findLocalPack(packEntity.getPackId());
                        if(local != null){
                            entity.setLocal(true);
                            entity.setMaterialEntities(local.getMaterialEntities());
                        }else{
                            entity.setLocal(false);
                            entity.setMaterialEntities(new ArrayList<MaterialEntity>());
                        }

                        // The order is the mapping time in milliseconds, so packs from one fetch
                        // get equal or rising values, all above the 0 given to the common
                        // classify.
                        entity.setOrder(System.currentTimeMillis());
                        return entity;
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Synchronously looks up one pack row by id and maps it with the pack table mapper on the
     * calling thread. Returns null when the query gives no cursor or no row matches. With exactly
     * one row it returns the mapped classify.
     */
    public MaterialClassifyEntity findLocalPack(String packId){
        MaterialClassifyEntity entity = null;
        Cursor cursor = store.getDatabase().query("SELECT * FROM pack WHERE pack_id = ?", new String[]{packId});
        if(cursor != null){
            try {
                if (cursor.moveToNext()) {
                    entity = CursorHelper.PackTable.fromCursor(cursor);
                    // A null from the mapper is raised as an error rather than passed back, so a
                    // null result from this method only ever means no cursor or no matching row.
                    if (entity == null) {
                        throw new NullPointerException("Mapper returned null for row " + 1);
                    }
                    // Pack ids are expected to be unique: a second matching row throws rather than
                    // silently picking one of them.
                    if (cursor.moveToNext()) {
                        throw new IllegalStateException("Cursor returned more than 1 row");
                    }
                }
            } finally {
                // Closing in finally releases the cursor on the normal path and also when either
                // exception above is thrown.
                cursor.close();
            }
        }
        return entity;
    }

    /**
     * Wraps the locally stored common materials as a classify that is checked, local, marked
     * common and ordered 0, with an empty icon. first() takes only the first list the store emits
     * and then completes. If the store completes without emitting, first() fails with
     * NoSuchElementException.
     */
    public Observable<MaterialClassifyEntity> getCommonMaterialClassify() {
        return getMaterials("shopCommonId")
                .map(new Func1<List<MaterialEntity>, MaterialClassifyEntity>() {
                    @Override
                    public MaterialClassifyEntity call(List<MaterialEntity> materialEntities) {
                        MaterialClassifyEntity entity = new MaterialClassifyEntity();
                        entity.setCheck(true);
                        entity.setLocal(true);
                        entity.setClassifyIcon("");
                        // This id matches the one passed to getMaterials above, so the classify
                        // refers to the same stored materials.
                        entity.setClassifyId("shopCommonId");
                        entity.setClassifyName("常用");
                        entity.setCommon(true);
                        entity.setOrder(0L);
                        entity.setMaterialEntities(materialEntities);
                        return entity;
                    }
                })
                .first();
    }

    /**
     * Sent with no auth token and no session key. Unlike most methods here, the chain ends without
     * the trailing subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()), which leaves that step to the caller.
     */
    public Observable<ServerInfoEntity> getServerInfo() {
        // No arguments reach the service, since neither createAuthToken nor getSessionKey is
        // called here.
        return service.getServerInfo()
                .map(new Func1<Response<ServerInfoEntity>, ServerInfoEntity>() {
                    @Override
                    public ServerInfoEntity call(Response<ServerInfoEntity> response) {
                        return response.getData();
                    }
                });
    }

    /**
     * Also sent without auth or session, and also returned without the trailing
     * subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
     */
    public Observable<ServerTimeEntity> getServerTime() {
        return service.getServerTime()
                .map(new Func1<Response<ServerTimeEntity>, ServerTimeEntity>() {
                    @Override
                    public ServerTimeEntity call(Response<ServerTimeEntity> response) {
                        return response.getData();
                    }
                });
    }

    /**
     * Sends only the auth token, with no session key, and hands back the raw paged envelope
     * without any scheduling; cursor picks the page.
     */
    public Observable<NextResponse<List<PackRecFaceEntity>>> getRecommendFaces(String cursor) {
        String auth = createAuthToken();
        return service.getFacesByRecommend(auth, cursor);
    }

    /**
     * Auth only, no session key. The ad is unwrapped from the envelope and, as in getServerInfo,
     * both threading steps are left to the caller.
     */
    public Observable<LaunchAdEntity> getLaunchAd() {
        String auth = createAuthToken();
        return service.getLaunchAd(auth)
                .map(new Func1<Response<LaunchAdEntity>, LaunchAdEntity>() {
                    @Override
                    public LaunchAdEntity call(Response<LaunchAdEntity> response) {
                        return response.getData();
                    }
                });
    }

    /**
     * Takes a body that is already encrypted and returns the envelope unchanged. Nothing is stored
     * here, unlike signInWithSns, which encrypts the body itself and then saves the token and the
     * user.
     */
    public Observable<Response<UserEntity>> signInWithSnsToken(String body) {
        String auth = createAuthToken();
        return service.snsSignIn(auth, body);
    }

    /**
     * Runs the platform login chosen by platform, signs in on the server with the returned type
     * and openid, stores the access token and saves the user. The stream emits what saveUser
     * emits. The three branches differ only in which helper login they start. Any other platform,
     * including null, gets null instead of an Observable, so callers must check before
     * subscribing.
     */
    public Observable<Void> signInWithSns(SnsAuthHelper snsAuthHelper, com.umeng.socialize.bean.SHARE_MEDIA platform) {
        if (platform == com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN) {
            // The helper login is subscribed on the main thread. observeOn below then moves its
            // result to the IO scheduler before encryption and the network call.
            return snsAuthHelper.loginWeixin()
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new rx.functions.Action1<SnsUserEntity>() {
                        @Override
                        public void call(SnsUserEntity snsUserEntity) {
                            // Open type and open id are saved as soon as the platform login emits,
                            // before the server sign-in, so they stay stored even if the server
                            // step fails.
                            prefs.setOpenType(snsUserEntity.getType());
                            prefs.setOpenId(snsUserEntity.getOpenid());
                        }
                    })
                    .observeOn(Schedulers.io())
                    .concatMap(new Func1<SnsUserEntity, Observable<Response<UserEntity>>>() {
                        @Override
                        public Observable<Response<UserEntity>> call(SnsUserEntity snsUserEntity) {
                            // The body is the JSON of type and openid, encrypted with the stored
                            // AES key. The auth token is made here, after the platform login has
                            // finished, so its timestamp is current when the request is built.
                            String originBody = new Gson().toJson(new SnsRequest(snsUserEntity.getType(), snsUserEntity.getOpenid()));
                            String aesKey = prefs.getAesKey();
                            try {
                                String body = CryptoUtil.encrypt(originBody, aesKey);
                                return service.snsSignIn(createAuthToken(), body);
                            } catch (Exception error) {
                                error.printStackTrace();
                                return null;
                            }
                        }
                    })
                    .map(new Func1<Response<UserEntity>, UserEntity>() {
                        @Override
                        public UserEntity call(Response<UserEntity> response) {
                            return response.getData();
                        }
                    })
                    .doOnNext(new rx.functions.Action1<UserEntity>() {
                        @Override
                        public void call(UserEntity entity) {
                            // The access token is stored before the user is saved, so
                            // getSessionKey already returns it for any call built after this
                            // point.
                            prefs.setUserAccessToken(entity.getUserAccessToken());
                        }
                    })
                    .flatMap(new Func1<UserEntity, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(UserEntity userEntity) {
                            // The stream ends with the store's Void result; callers can read the
                            // user back through getLocalUser.
                            return store.saveUser(userEntity);
                        }
                    });
        } else if (platform == com.umeng.socialize.bean.SHARE_MEDIA.QQ) {
            // Same chain as the WEIXIN branch, started from the helper's loginQq.
            return snsAuthHelper.loginQq()
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new rx.functions.Action1<SnsUserEntity>() {
                        @Override
                        public void call(SnsUserEntity snsUserEntity) {
                            prefs.setOpenType(snsUserEntity.getType());
                            prefs.setOpenId(snsUserEntity.getOpenid());
                        }
                    })
                    .observeOn(Schedulers.io())
                    .concatMap(new Func1<SnsUserEntity, Observable<Response<UserEntity>>>() {
                        @Override
                        public Observable<Response<UserEntity>> call(SnsUserEntity snsUserEntity) {
                            String originBody = new Gson().toJson(new SnsRequest(snsUserEntity.getType(), snsUserEntity.getOpenid()));
                            String aesKey = prefs.getAesKey();
                            try {
                                String body = CryptoUtil.encrypt(originBody, aesKey);
                                return service.snsSignIn(createAuthToken(), body);
                            } catch (Exception error) {
                                error.printStackTrace();
                                return null;
                            }
                        }
                    })
                    .map(new Func1<Response<UserEntity>, UserEntity>() {
                        @Override
                        public UserEntity call(Response<UserEntity> response) {
                            return response.getData();
                        }
                    })
                    .doOnNext(new rx.functions.Action1<UserEntity>() {
                        @Override
                        public void call(UserEntity entity) {
                            prefs.setUserAccessToken(entity.getUserAccessToken());
                        }
                    })
                    .flatMap(new Func1<UserEntity, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(UserEntity userEntity) {
                            return store.saveUser(userEntity);
                        }
                    });
        } else if (platform == com.umeng.socialize.bean.SHARE_MEDIA.SINA) {
            // Same chain again, started from the helper's loginWeibo.
            return snsAuthHelper.loginWeibo()
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new rx.functions.Action1<SnsUserEntity>() {
                        @Override
                        public void call(SnsUserEntity snsUserEntity) {
                            prefs.setOpenType(snsUserEntity.getType());
                            prefs.setOpenId(snsUserEntity.getOpenid());
                        }
                    })
                    .observeOn(Schedulers.io())
                    .concatMap(new Func1<SnsUserEntity, Observable<Response<UserEntity>>>() {
                        @Override
                        public Observable<Response<UserEntity>> call(SnsUserEntity snsUserEntity) {
                            String originBody = new Gson().toJson(new SnsRequest(snsUserEntity.getType(), snsUserEntity.getOpenid()));
                            String aesKey = prefs.getAesKey();
                            try {
                                String body = CryptoUtil.encrypt(originBody, aesKey);
                                return service.snsSignIn(createAuthToken(), body);
                            } catch (Exception error) {
                                error.printStackTrace();
                                return null;
                            }
                        }
                    })
                    .map(new Func1<Response<UserEntity>, UserEntity>() {
                        @Override
                        public UserEntity call(Response<UserEntity> response) {
                            return response.getData();
                        }
                    })
                    .doOnNext(new rx.functions.Action1<UserEntity>() {
                        @Override
                        public void call(UserEntity entity) {
                            prefs.setUserAccessToken(entity.getUserAccessToken());
                        }
                    })
                    .flatMap(new Func1<UserEntity, Observable<Void>>() {
                        @Override
                        public Observable<Void> call(UserEntity userEntity) {
                            return store.saveUser(userEntity);
                        }
                    });
        }
        // Reached only when platform is none of the three constants above, including when it is
        // null.
        return null;
    }

    /**
     * Sends the request object as is, with no encryption step, unlike signInWithSns. The auth
     * token is made when this method is called. Then the access token is stored and the user
     * saved, as in the sign-in chains. Only subscribeOn is applied; no observeOn follows.
     */
    public Observable<Void> signUpWithSns(SignUpSnsRequest request) {
        String auth = createAuthToken();
        return service.snsSignUp(auth, request)
                .map(new Func1<Response<UserEntity>, UserEntity>() {
                    @Override
                    public UserEntity call(Response<UserEntity> response) {
                        return response.getData();
                    }
                })
                .doOnNext(new rx.functions.Action1<UserEntity>() {
                    @Override
                    public void call(UserEntity userEntity) {
                        prefs.setUserAccessToken(userEntity.getUserAccessToken());
                    }
                })
                .flatMap(new Func1<UserEntity, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(UserEntity userEntity) {
                        return store.saveUser(userEntity);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Serializes phone and password to JSON, encrypts it with the stored AES key, posts it, then
     * stores the access token and saves the user. The JSON is built when this method is called.
     * Encryption and the auth token happen only at subscription, on the IO scheduler.
     */
    public Observable<Void> signInWithPhone(String phone, String password) {
        return Observable.just(new Gson().toJson(new PhoneSignInRequest(phone, password)))
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String originBody) {
                        // The AES key is read at subscription time, so a key updated in
                        // preferences after this method is called is still used.
                        String aesKey = prefs.getAesKey();
                        try {
                            return CryptoUtil.encrypt(originBody, aesKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Observable.error(e);
                            return null;
                        }
                    }
                })
                .concatMap(new Func1<String, Observable<Response<UserEntity>>>() {
                    @Override
                    public Observable<Response<UserEntity>> call(String body) {
                        // createAuthToken is called inside concatMap rather than up front, so the
                        // timestamp is taken when the request is actually made.
                        return service.phoneSignIn(createAuthToken(), body);
                    }
                })
                .map(new Func1<Response<UserEntity>, UserEntity>() {
                    @Override
                    public UserEntity call(Response<UserEntity> response) {
                        return response.getData();
                    }
                })
                .doOnNext(new rx.functions.Action1<UserEntity>() {
                    @Override
                    public void call(UserEntity userEntity) {
                        // As in the other chains, the token is stored first so that saving the
                        // user and any later call already see the new session key.
                        prefs.setUserAccessToken(userEntity.getUserAccessToken());
                    }
                })
                .flatMap(new Func1<UserEntity, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(UserEntity userEntity) {
                        return store.saveUser(userEntity);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Builds the auth token when this method is called and sends the request object unencrypted.
     * The tail is the same as the other sign-in chains: store the access token, then save the
     * user. Only subscribeOn is applied.
     */
    public Observable<Void> signUpWithPhone(SignUpPhoneRequest request) {
        return service.phoneSignUp(createAuthToken(), request)
                .map(new Func1<Response<UserEntity>, UserEntity>() {
                    @Override
                    public UserEntity call(Response<UserEntity> response) {
                        return response.getData();
                    }
                })
                .doOnNext(new rx.functions.Action1<UserEntity>() {
                    @Override
                    public void call(UserEntity userEntity) {
                        prefs.setUserAccessToken(userEntity.getUserAccessToken());
                    }
                })
                .flatMap(new Func1<UserEntity, Observable<Void>>() {
                    @Override
                    public Observable<Void> call(UserEntity userEntity) {
                        return store.saveUser(userEntity);
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Asks the server whether an account exists for this phone number, sending "phone" as the
     * account type, and emits the server's exist flag on the main thread. The envelope must carry
     * data, because isExist is read from it directly.
     */
    public Observable<Boolean> isUserExist(String phoneNo) {
        return service.isUserExist(createAuthToken(), "phone", phoneNo)
                .map(new Func1<Response<ExistEntity>, Boolean>() {
                    @Override
                    public Boolean call(Response<ExistEntity> response) {
                        return response.getData().isExist();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Requests a verification code for phoneNo with auth only, no session key; type is passed
     * through untouched.
     */
    public Observable<SuccessEntity> sendVerifyCode(String phoneNo, int type) {
        String auth = createAuthToken();
        return service.createVerifyCode(auth, phoneNo, type)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Checks a code with the server for the same phone and type used by sendVerifyCode; auth only,
     * no session key.
     */
    public Observable<SuccessEntity> verifyCode(String phoneNo, int type, String verifyCode) {
        return service.verifyCode(createAuthToken(), phoneNo, type, verifyCode)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Resets a password with a verification code. It is sent with the auth token but no session
     * key, and all three strings go through unchanged.
     */
    public Observable<SuccessEntity> findPassword(String userid, String verifyCode, String password) {
        return service.findPassword(createAuthToken(), userid, verifyCode, password)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other phone calls above, this one also sends the session key. encyptPass is
     * passed on exactly as given, without any encryption step here.
     */
    public Observable<SuccessEntity> bindPhone(String userid, String verify, String encyptPass) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.bindPhone(auth, session, userid, verify, encyptPass)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs in two steps. First the server issues a Qiniu upload token for scope and key. Then
     * UploadManager uploads file under that same key using the token. The returned stream emits
     * whether the upload succeeded and completes from inside the upload completion callback. key
     * and file are final because the anonymous classes below capture them.
     */
    public Observable<Boolean> uploadFile(String scope, final String key, final File file) {
        String auth = createAuthToken();
        return service.createQiniuToken(auth, scope, key)
                .flatMap(new Func1<Response<QiNiuToken>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Response<QiNiuToken> response) {
                        // The upload token is taken from the envelope. The Observable created
                        // below captures it, together with key and file, for the upload.
                        final String token = response.getData().getQiniuToken();
                        return Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(final Subscriber<? super Boolean> subscriber) {
                                // Uploads go to the host of the API base URL, over HTTPS when it is
                                // an https address.
                                UploadManager uploadManager = new UploadManager(new Configuration.Builder()
                                        .zone(new FixedZone(new String[]{Uri.parse(ApiConfig.getBaseUrl()).getEncodedAuthority()}))
                                        .useHttps("https".equals(Uri.parse(ApiConfig.getBaseUrl()).getScheme()))
                                        .build());
                                // A fresh UploadManager is built for each subscription. The
                                // completion handler emits info.isOK() and then completes, so a
                                // failed upload arrives as false rather than as onError. The final
                                // null passes no upload options.
                                uploadManager.put(file, key, token,
                                        new UpCompletionHandler() {
                                            @Override
                                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                                // The stream ends only when this callback runs. Its
                                                // key parameter shadows the outer key, but both name
                                                // the same upload.
                                                subscriber.onNext(info.isOK());
                                                subscriber.onCompleted();
                                            }
                                        }, null);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    /**
     * Recommended users, 10 per page. The paged envelope is returned unchanged rather than
     * unwrapped.
     */
    public Observable<NextResponse<List<RecUserEntity>>> getRecommendUsers(String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getUserByRec(auth, session, cursor, 10).subscribeOn(Schedulers.io
                ()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Always asks the server for 3 users; the count is fixed here, not chosen by callers.
     */
    public Observable<List<RamRecUserEntity>> getRamRecUsers() {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getUserByRamRec(auth, session, 3)
                .map(new Func1<Response<List<RamRecUserEntity>>, List<RamRecUserEntity>>() {
                    @Override
                    public List<RamRecUserEntity> call(Response<List<RamRecUserEntity>> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps the single id in a JSON array, so "42" is sent as ["42"]. It uses the same service
     * call as followUsers, which sends several ids.
     */
    public Observable<SuccessEntity> followUser(String targetid) {
        String auth = createAuthToken();
        String session = getSessionKey();
        List<String> ids = new ArrayList<>();
        ids.add(targetid);
        AttentionRequest request = new AttentionRequest();
        request.setTargetIds(new Gson().toJson(ids));
        return service.fanUser(auth, session,
                request).map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
            @Override
            public SuccessEntity call(Response<SuccessEntity> response) {
                return response.getData();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Copies the ids into a new list before encoding. An empty list is sent as [] and a list of
     * "1" and "2" as ["1","2"].
     */
    public Observable<SuccessEntity> followUsers(List<String> targetIds) {
        String auth = createAuthToken();
        String session = getSessionKey();
        List<String> ids = new ArrayList<>();
        ids.addAll(targetIds);
        AttentionRequest request = new AttentionRequest();
        request.setTargetIds(new Gson().toJson(ids));
        return service.fanUser(auth, session,
                request).map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
            @Override
            public SuccessEntity call(Response<SuccessEntity> response) {
                return response.getData();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the plain target id to deleteIdol, not a JSON array as the follow methods do.
     */
    public Observable<SuccessEntity> unfollowUser(String targetid) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.deleteIdol(auth, session,
                targetid).map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
            @Override
            public SuccessEntity call(Response<SuccessEntity> response) {
                return response.getData();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the plain target id to addBlack with auth and session.
     */
    public Observable<SuccessEntity> blockUser(String targetid) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.addBlack(auth, session,
                targetid).map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
            @Override
            public SuccessEntity call(Response<SuccessEntity> response) {
                return response.getData();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the plain target id to deleteBlack; this undoes blockUser.
     */
    public Observable<SuccessEntity> unblockUser(String targetid) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.deleteBlack(auth, session,
                targetid).map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
            @Override
            public SuccessEntity call(Response<SuccessEntity> response) {
                return response.getData();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Block list, 10 per page, returned as the raw paged envelope.
     */
    public Observable<NextResponse<List<RelationUserEntity>>> getBlacklist(String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getBlacks(auth, session, cursor, 10).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Report type goes through unchanged; report routes here when its target type is 1.
     */
    public Observable<SuccessEntity> reportUser(String targetId, int type) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.reportUser(auth, session, targetId, type)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Report type goes through unchanged; report routes here for every target type other than 1.
     */
    public Observable<SuccessEntity> reportStatus(String targetId, int type) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.reportStatus(auth, session, targetId, type)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * ReportActivity's report: target type 1 is a user, any other a status. The server's reports take no reason
     * text, so {@code content} is not sent.
     */
    public Observable<SuccessEntity> report(int targetType, String targetId, int type, String content) {
        return targetType == 1 ? reportUser(targetId, type) : reportStatus(targetId, type);
    }

    /**
     * Loads the signed-in user's push settings and unwraps them from the envelope.
     */
    public Observable<PushSetEntity> getPushSettings() {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getUserPushSet(auth, session)
                .map(new Func1<Response<PushSetEntity>, PushSetEntity>() {
                    @Override
                    public PushSetEntity call(Response<PushSetEntity> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sets one push setting, named by type, to state; changing several settings takes one request
     * each.
     */
    public Observable<SuccessEntity> updatePushSetting(String type, int state) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.updatePushSet(auth, session, type, state)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Rank list for the given type string, unwrapped from the envelope.
     */
    public Observable<List<RankEntity>> getRanks(String type) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getRanks(auth, session, type)
                .map(new Func1<Response<List<RankEntity>>, List<RankEntity>>() {
                    @Override
                    public List<RankEntity> call(Response<List<RankEntity>> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Type 1 loads idols and type 2 loads fans; any other value falls back to idols. All three
     * paths pass sort and cursor and ask for 20 per page.
     */
    public Observable<NextResponse<List<RelationUserEntity>>> getRelationUsers(int type,
                                                                        String sort,
                                                                        String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        if (type == 1) {
            return service.getIdols(auth, session, sort, cursor, 20)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        } else if (type == 2) {
            return service.getFans(auth, session, sort, cursor, 20)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        }
        return service.getIdols(auth, session, sort, cursor, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Looks a tag up by its name rather than by an id.
     */
    public Observable<TagDetailEntity> getTagDetail(String name) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getTagByName(auth, session, name)
                .map(new Func1<Response<TagDetailEntity>, TagDetailEntity>() {
                    @Override
                    public TagDetailEntity call(Response<TagDetailEntity> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Statuses under a tag name, 10 per page.
     */
    public Observable<NextResponse<List<TagStatusEntity>>> getStatusesByTag(String tagName, String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getStatusesByTag(auth, session, tagName, cursor, 10)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Another user's profile by id; unlike getSelf, the target is given explicitly.
     */
    public Observable<UserEntity> getUserById(String targetId) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getUserById(auth, session, targetId)
                .map(new Func1<Response<UserEntity>, UserEntity>() {
                    @Override
                    public UserEntity call(Response<UserEntity> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 20 per page, with a fixed trailing 1 sent on every call.
     */
    public Observable<NextResponse<List<UserStatusEntity>>> getStatusesByUser(String targetId, String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getStatusesByUser(auth, session, targetId, cursor, 20, 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Updates one user field, named by column, to value; several fields take one request each.
     */
    public Observable<SuccessEntity> updateUser(String column, String value) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.updateUser(auth, session, column, value)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Default user tags, 20 per page.
     */
    public Observable<NextResponse<List<String>>> getUserDefaultTags(String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getUserDefaultTags(auth, session, cursor, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Here token holds the session key, not the auth token; the call sends the same auth and
     * session pair as the other methods.
     */
    public Observable<CoinInfoEntity> getCoinInfo() {
        String auth = createAuthToken();
        String token = getSessionKey();
        return service.getCoinInfo(auth, token)
                .map(new Func1<Response<CoinInfoEntity>, CoinInfoEntity>() {
                    @Override
                    public CoinInfoEntity call(Response<CoinInfoEntity> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the channel with auth and session and unwraps the success result.
     */
    public Observable<SuccessEntity> finishDailyCoin(String channel) {
        String auth = createAuthToken();
        String token = getSessionKey();
        return service.finishDailyCoin(auth, token, channel)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Coin history, 20 per page.
     */
    public Observable<NextResponse<List<CoinDetailEntity>>> getCoinDetails(String cursor) {
        String auth = createAuthToken();
        String token = getSessionKey();
        return service.getCoinDetails(auth, token, cursor, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike getMaterialClassifies, which asks for 20 packs in "zh" starting at "0", this takes
     * the cursor and language from the caller and asks for 50.
     */
    public Observable<NextResponse<List<PackEntity>>> getPacks(String cursor, String lang) {
        String auth = createAuthToken();
        String token = getSessionKey();
        return service.getPacks(auth, token, cursor, 50, lang)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Pack detail by id in the given language, unwrapped from the envelope.
     */
    public Observable<PackDetailEntity> getPackDetail(String id, String lang) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getPackById(auth, session, id, lang)
                .map(new Func1<Response<PackDetailEntity>, PackDetailEntity>() {
                    @Override
                    public PackDetailEntity call(Response<PackDetailEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends page size 20 and a fixed 1, but no cursor, so only the first page can be requested.
     */
    public Observable<NextResponse<List<StatusEntity>>> getStatusesByIdol(String targetId) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getStatusesByIdol(auth, session, targetId,
                20, 1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the envelope itself, not just its data, unlike uncoverStatus and most other calls.
     */
    public Observable<Response<SuccessEntity>> buyStatus(String statusId) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.buyStatus(auth, session, statusId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends coinNum with the status id; no range check on the amount is made here.
     */
    public Observable<SuccessEntity> uncoverStatus(String statusId, int coinNum) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.uncoverStatus(auth, session, statusId, coinNum)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Comments of a status, 20 per page.
     */
    public Observable<NextResponse<List<StatusCommentEntity>>> getStatusComments(String statusId, String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getStatusComments(auth, session, statusId, cursor, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Full detail of one status, unwrapped from the envelope.
     */
    public Observable<StatusDetailEntity> getStatusDetail(String statusId) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getStatusById(auth, session, statusId)
                .map(new Func1<Response<StatusDetailEntity>, StatusDetailEntity>() {
                    @Override
                    public StatusDetailEntity call(Response<StatusDetailEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uncovers of a status, 20 per page.
     */
    public Observable<NextResponse<List<StatusUncoverEntity>>> getStatusUncovers(String statusId, String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getStatusUncovers(auth, session, statusId, cursor, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Count of pending uncovers, unwrapped from the envelope.
     */
    public Observable<UncoverUnHandleCountEntity> getUncoverUnHandleCount() {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getUncoverUnHandleCount(auth, session)
                .map(new Func1<Response<UncoverUnHandleCountEntity>, UncoverUnHandleCountEntity>() {
                    @Override
                    public UncoverUnHandleCountEntity call(Response<UncoverUnHandleCountEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uncovers aimed at the signed-in user, 20 per page.
     */
    public Observable<NextResponse<List<UncoverMeEntity>>> getUncoverMeList(String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getUncoverMeList(auth, session, cursor, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * action 3 agrees, 4 refuses.
     */
    public Observable<SuccessEntity> handleUncover(String uncoverId, int action) {
        String auth = createAuthToken();
        String session = getSessionKey();
        // The action value is passed through unchanged; no check here limits it to 3 or 4.
        return service.handleUncover(auth, session, uncoverId, action)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Takes no ids, only auth and session, and sends a single request.
     */
    public Observable<SuccessEntity> agreeAllUncover() {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.agreeAllUncover(auth, session)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uncovers made by the signed-in user, 20 per page.
     */
    public Observable<NextResponse<List<MyUncoverEntity>>> getMyUncovers(String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getMyUncovers(auth, session, cursor, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the FanEntity wrapper unchanged. No page size is passed, unlike the grouped overload
     * below, which asks for 20.
     */
    public Observable<FanEntity<List<NotificationEntity>>> getNotifications(String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getNotifications(auth, session, cursor)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The notifications of one group: type 1 recommendations, 2 events, 3 penalties, 4 notices of the app.
     */
    public Observable<NextResponse<List<NotificationGroupEntity>>> getNotifications(int type, String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        // Type is passed through unchanged; 20 per page.
        return service.getGroupNotifications(auth, session, type, cursor, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Buy notifications, 20 per page.
     */
    public Observable<NextResponse<List<BuyNotificationEntity>>> getBuyNotifications(String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getBuys(auth, session, cursor, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A null response counts as 0. The chain ends without the trailing subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
     */
    public Observable<Integer> getNotificationCount2() {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getNotificationCount(auth, session)
                .map(new Func1<Response<NotificationCountEntity>, Integer>() {
                    @Override
                    public Integer call(Response<NotificationCountEntity> response) {
                        // Only a null envelope is turned into 0; a non-null one is read through
                        // getData.
                        if (response != null) {
                            return response.getData().getNotificationCount();
                        }
                        return 0;
                    }
                });
    }

    /**
     * Marks one notification as read by id.
     */
    public Observable<SuccessEntity> readNotification(String id) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.readNotification(auth, session, id)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes one notification by id.
     */
    public Observable<SuccessEntity> deleteNotification(String id) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.deleteNotification(auth, session, id)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returned without the trailing subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) that most methods append.
     */
    public Observable<List<SquareRecommendEntity>> getRecommendSquare() {
        String auth = createAuthToken();
        String session = getSessionKey();
        // The list is unwrapped from the envelope; no paging arguments are sent.
        return service.getRecommend(auth, session)
                .map(new Func1<Response<List<SquareRecommendEntity>>, List<SquareRecommendEntity>>() {
                    @Override
                    public List<SquareRecommendEntity> call(Response<List<SquareRecommendEntity>> response) {
                        return response.getData();
                    }
                });
    }

    /**
     * Auth only, no session key; the list of events is unwrapped from the envelope.
     */
    public Observable<List<EventEntity>> getEvents() {
        String auth = createAuthToken();
        return service.getEvents(auth)
                .map(new Func1<Response<List<EventEntity>>, List<EventEntity>>() {
                    @Override
                    public List<EventEntity> call(Response<List<EventEntity>> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Auth only, and no cursor is passed; only the list of thumbnail strings is kept from the
     * paged envelope.
     */
    public Observable<List<String>> getVideoThumbsByRec() {
        String auth = createAuthToken();
        return service.getVideosThumbByRec(auth)
                .map(new Func1<NextResponse<List<String>>, List<String>>() {
                    @Override
                    public List<String> call(NextResponse<List<String>> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Like getVideoThumbsByRec but also sends the session key; the list is unwrapped from the
     * paged envelope.
     */
    public Observable<List<String>> getVideoThumbsByIdol() {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getVideosThumbByIdol(auth, session)
                .map(new Func1<NextResponse<List<String>>, List<String>>() {
                    @Override
                    public List<String> call(NextResponse<List<String>> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One combined search over content. searchByType loads a single kind with paging.
     */
    public Observable<SearchEntity> search(String content) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getSearch(auth, session, content)
                .map(new Func1<Response<SearchEntity>, SearchEntity>() {
                    @Override
                    public SearchEntity call(Response<SearchEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Type 1 searches statuses, 2 users and 3 tags, each 20 per page; any other type returns null.
     * No scheduler is applied on any path, so the caller must choose threads.
     */
    public Observable<NextResponse<List<SearchDetailEntity>>> searchByType(String content, String cursor, int type) {
        String auth = createAuthToken();
        String session = getSessionKey();
        Observable<NextResponse<List<SearchDetailEntity>>> observable = null;
        switch (type) {
            case 1:
                observable = service.getSearchByStatus(auth, session, content, cursor, 20);
                break;
            case 2:
                observable = service.getSearchByUser(auth, session, content, cursor, 20);
                break;
            case 3:
                observable = service.getSearchByTag(auth, session, content, cursor, 20);
                break;
        }
        return observable;
    }

    /**
     * Type 1 delegates to recommended statuses and 2 to hot ones, both already scheduled. Any
     * other type returns null, so callers must check the result.
     */
    public Observable<NextResponse<List<StatusEntity>>> getStatusesByType(String cursor, int type) {
        Observable<NextResponse<List<StatusEntity>>> observable = null;
        if (type == 1) {
            observable = getStatusesByRecommend(cursor);
        } else if (type == 2) {
            observable = getHotStatuses(cursor);
        }
        return observable;
    }

    /**
     * 20 per page, with a fixed trailing 1 sent on every call.
     */
    public Observable<NextResponse<List<StatusEntity>>> getStatusesByRecommend(String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getStatusesByRecommend(auth, session, cursor, 20, 1)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Hot statuses, 20 per page.
     */
    public Observable<NextResponse<List<StatusEntity>>> getHotStatuses(String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getStatusesByHot(auth, session, cursor, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the signed-in user's profile from the server. It does not write the local store,
     * unlike the sign-in chains.
     */
    public Observable<UserEntity> getSelf() {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getSelf(auth, session)
                .map(new Func1<Response<UserEntity>, UserEntity>() {
                    @Override
                    public UserEntity call(Response<UserEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes one status by id and unwraps the success result.
     */
    public Observable<SuccessEntity> deleteStatus(String id) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.deleteStatus(auth, session, id)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the created comment unwrapped from the envelope, so the caller can show it without
     * reloading.
     */
    public Observable<StatusCommentEntity> commentStatus(CommentStatusRequest request) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.commentStatus(auth, session, request)
                .map(new Func1<Response<StatusCommentEntity>, StatusCommentEntity>() {
                    @Override
                    public StatusCommentEntity call(Response<StatusCommentEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes one comment by id through the service method deleteCommment.
     */
    public Observable<SuccessEntity> deleteComment(String id) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.deleteCommment(auth, session, id)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returned without the trailing subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) that most methods append.
     */
    public Observable<StatusEntity> addStatus(AddStatusRequest request) {
        String auth = createAuthToken();
        String session = getSessionKey();
        // The request object is sent as given; the created status is unwrapped from the envelope.
        return service.addStatus(auth, session, request)
                .map(new Func1<Response<StatusEntity>, StatusEntity>() {
                    @Override
                    public StatusEntity call(Response<StatusEntity> response) {
                        return response.getData();
                    }
                });
    }

    /**
     * No cursor or page size is passed; the paged envelope is returned unchanged.
     */
    public Observable<NextResponse<List<TagEntity>>> getDefaultTags() {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getDefaultTags(auth, session)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Searches the user's idols by keyword, 10 per page.
     */
    public Observable<NextResponse<List<RelationUserEntity>>> searchIdols(String keyword, String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.searchIdols(auth, session, keyword, cursor, 10)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Type 1 loads idol videos; type 2 and every other value load recommended videos, so this
     * never returns null.
     */
    public Observable<NextResponse<List<VideoEntity>>> getVideosByType(int type, String cursor) {
        Observable<NextResponse<List<VideoEntity>>> observable = null;
        if (type == 1) {
            observable = getIdolVideos(cursor);
        } else if (type == 2) {
            observable = getRecVideos(cursor);
        } else {
            observable = getRecVideos(cursor);
        }
        return observable;
    }

    /**
     * Recommended videos, 20 per page.
     */
    public Observable<NextResponse<List<VideoEntity>>> getRecVideos(String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getVideosByRec(auth, session, cursor, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Videos from idols, 20 per page.
     */
    public Observable<NextResponse<List<VideoEntity>>> getIdolVideos(String cursor) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getVideosByIdol(auth, session, cursor, 20)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Faces of one pack in a single list, with no paging arguments.
     */
    public Observable<List<PackFaceEntity>> getPackFaces(String packId) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getFacesByPack(auth, session, packId)
                .map(new Func1<Response<List<PackFaceEntity>>, List<PackFaceEntity>>() {
                    @Override
                    public List<PackFaceEntity> call(Response<List<PackFaceEntity>> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the pack id with auth and session and unwraps the success result.
     */
    public Observable<SuccessEntity> buyPack(String packId) {
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.buyPack(auth, session, packId)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Wraps the one uid in a JSON array, as followUser does, and returns the first element of the
     * list the server sends back. An empty list makes get(0) throw IndexOutOfBoundsException
     * inside map, which reaches the subscriber as onError.
     */
    public Observable<BaseUserEntity> getBaseUserInfo(String uid){
        String auth = createAuthToken();
        String session = getSessionKey();
        List<String> ids = new ArrayList<>();
        ids.add(uid);
        String jsonIds = new Gson().toJson(ids);
        return service.getUsersBaseInfo(auth, session, jsonIds)
                .map(new Func1<Response<List<BaseUserEntity>>, BaseUserEntity>() {
                    @Override
                    public BaseUserEntity call(Response<List<BaseUserEntity>> response) {
                        return response.getData().get(0);
                    }
                })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Takes no ids, only auth and session, and unwraps the success result.
     */
    public Observable<SuccessEntity> setNotificationsLast(){
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.setNotificationsLast(auth, session)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * phones is sent exactly as given, with no splitting or encoding here; the list of contact
     * friend entities is unwrapped from the envelope.
     */
    public Observable<List<ContactFriendEntity>> checkContactPhones(String phones){
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.isPhones(auth, session, phones)
                .map(new Func1<Response<List<ContactFriendEntity>>, List<ContactFriendEntity>>() {
                    @Override
                    public List<ContactFriendEntity> call(Response<List<ContactFriendEntity>> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Recommended tags, 10 per page, returned as the raw paged envelope.
     */
    public Observable<NextResponse<List<RecTagEntity>>> getTagsByRec(String cursor){
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getTagsByRec(auth, session, cursor, 10).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The feedback request object is sent as given.
     */
    public Observable<SuccessEntity> sendFeedback(FeedBackRequest request){
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.feedback(auth, session,request)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Cash information for the signed-in user, unwrapped from the envelope.
     */
    public Observable<CashInfoEntity> getCashInfo(){
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.getCashInfo(auth, session)
                .map(new Func1<Response<CashInfoEntity>, CashInfoEntity>() {
                    @Override
                    public CashInfoEntity call(Response<CashInfoEntity> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Type and account go through unchanged with auth and session.
     */
    public Observable<SuccessEntity> bindAccount(int type, String account){
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.bindAccount(auth, session, type, account)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * coinType, coinNum and the third string argument go through unchanged; no check on coinNum is
     * made here.
     */
    public Observable<SuccessEntity> addCashOrder(int coinType, int coinNum, String alipay){
        String auth = createAuthToken();
        String session = getSessionKey();
        return service.addCashOrder(auth, session, coinType, coinNum, alipay)
                .map(new Func1<Response<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(Response<SuccessEntity> response) {
                        return response.getData();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
