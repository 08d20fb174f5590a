/*
 * Runs the app's start screen: it sets the locale, copies bundled assets, prepares server state
 * and then opens HomeActivity. onCreate starts separate requests for the server keys, the server
 * time offset and the common recommended faces. It then loads the materials for the cached or
 * fixed shop id, first copying bundled assets on a background thread when no id is cached.
 * Material loading either calls showSplashThenOpen directly or starts a download, and TaskRecord
 * events received through EventBus then call it. showSplashThenOpen can show a launch-ad image and
 * posts openHome on the shared Handler after 1500 ms; a push notification click seen in onResume
 * skips this and opens HomeActivity at once.
 */
package com.calridex.facecover.ui.activities;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.TaskRecord;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.local.MaterialUserDao;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.task.DownloadTask;
import com.calridex.facecover.common.DebugLog;
import com.calridex.facecover.data.crypto.RsaDecryptor;
import com.calridex.facecover.data.model.DownloadEntity;
import com.calridex.facecover.data.model.MaterialClassifyEntity;
import com.calridex.facecover.data.model.MaterialEntity;
import com.calridex.facecover.data.model.PackRecFaceEntity;
import com.calridex.facecover.data.model.ServerInfoEntity;
import com.calridex.facecover.data.model.ServerTimeEntity;
import com.calridex.facecover.data.response.NextResponse;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.home.HomeActivity;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.ChatHelper;
import com.calridex.facecover.util.CollectionUtils;
import com.calridex.facecover.util.DisplayUtils;
import com.calridex.facecover.util.EventBusHelper;
import com.calridex.facecover.util.FileUtils;
import com.calridex.facecover.util.PushUtils;
import com.hyphenate.chat.EMClient;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tendcloud.tenddata.TCAgent;

import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the click listener for the launch-ad image, which is set only when the ad
 * is shown.
 */
public class LauncherActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "LauncherActivity";

    /**
     * Created in onCreate, before any delayed openHome can be posted.
     */
    private Handler handler;
    /**
     * Recomputed from the launch intent's action on every showSplashThenOpen call. It is true only
     * for ACTION_VIEW, which makes openHome forward the intent's data URI.
     */
    private boolean openFromView = false;

    @BindView(R.id.iv_launcher)
    ImageView ivLauncher;
    private DataManager dataRepository;
    private AppPreferences appPreferences;
    /**
     * Shop id whose materials are loaded: read from preferences, or set to a fixed id on the
     * background thread when the stored value is empty.
     */
    private String cachedId="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // Binding here fills ivLauncher, which showSplashThenOpen needs when the launch ad is
        // enabled.
        ButterKnife.bind(this);
        dataRepository = DataManager.getInstance(getApplicationContext());
        setBackEnabled(false);
        // Registered before any loading starts, so that TaskRecord events from the material
        // download reach onFaceUpdateFinish.
        EventBusHelper.register(this);

        handler = new Handler();
        appPreferences = AppPreferences.getInstance(getApplicationContext());

        // Reads appPreferences, so it must come after the getInstance call above.
        applyLocaleSetting();
        //开启异常上报
        TCAgent.setReportUncaughtExceptions(true);

        // Base directory for all material files. It must be set before copyAssetsToFiles,
        // loadMaterials and saveRecommendFaces run, because they build their paths from it.
        BitmapUtils.filePath = getApplicationContext().getFilesDir().getPath() + File.separator + "FaceCover" + File.separator + "materal" + File.separator;

        // These three requests run on io threads, each on its own; none waits for another or for
        // the material load below.
        loadServerKeys();
        syncServerTime();
        loadRecommendFaces();

        cachedId = appPreferences.getShopName();
        // With an empty cache, the asset copy and then the material request run on a new thread,
        // which keeps the copying off the main thread; otherwise the request starts at once.
        if (TextUtils.isEmpty(cachedId)) {
            //缓存的表情包id为空，则先复制assets文件夹中的表情素材
            new Thread(new Runnable() {
                @Override
                public void run() {
                    copyAssetsToFiles();
                    // The fixed id replaces the empty value only in memory; it is not written back
                    // to preferences.
                    cachedId = "1451360440083";//写死

                    loadMaterials(cachedId);
                }
            }).start();
        } else {
            loadMaterials(cachedId);
        }

        DisplayUtils.init(this);
        // For a logged-in user, push is registered under the session's user id. The current chat
        // user's data is also requested when a chat user is signed in.
        if (StatusNavigator.isLoggedIn(this)) {
            PushUtils.registerPush(getApplicationContext(), SessionManager.getInstance(getApplicationContext()).getUserId());
            if (!TextUtils.isEmpty(EMClient.getInstance().getCurrentUser())) {
                ChatHelper.getInstance().getEaseUser(getApplicationContext(), EMClient.getInstance().getCurrentUser());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null result with custom content means the activity was opened by a push
        // notification click.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if (null != click) {
            String customContent = click.getCustomContent();
            if (!TextUtils.isEmpty(customContent)) {
                DebugLog.debug(TAG, "customContent-------->>>" + customContent);
                // Goes straight to HomeActivity with the payload as the notificationJson extra,
                // skipping the splash delay.
                startActivity(new Intent().setClass(this, HomeActivity.class)
                        .putExtra("notificationJson", customContent));
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // A push jump finishes the launcher before the splash's delayed openHome runs.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fetches server info only when the stored AES key or the user access token is empty; when
     * both are present nothing is requested. No observeOn is set, so saveServerKeys runs on the io
     * thread.
     */
    private void loadServerKeys() {
        String aesKey = appPreferences.getAesKey();
        String userAccessToken = appPreferences.getUserAccessToken();
        if (TextUtils.isEmpty(aesKey) || TextUtils.isEmpty(userAccessToken))//本地密钥为空表示服务端密钥未获取
            addSubscription(dataRepository.getServerInfo()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<ServerInfoEntity>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onNext(ServerInfoEntity serverInfoEntity) {
                            saveServerKeys(serverInfoEntity);
                        }
                    }));
    }

    /**
     * Decrypts the entity's secret key with the RSA private key in raw resource pkcs8_private_key
     * and parses the result as a JSON object. It stores aes_secret_key and auth_secret_key; both
     * are read before either is stored, so a missing field throws JSONException and neither is
     * saved. A null entity is ignored.
     */
    private void saveServerKeys(ServerInfoEntity serverInfoEntity) {
        if (null != serverInfoEntity) {
            RsaDecryptor decryptor = new RsaDecryptor();
            decryptor.loadPrivateKey(getResources().openRawResource(R.raw.pkcs8_private_key));
            String s = decryptor.decrypt(serverInfoEntity.getSecretKey());
            try {
                JSONObject jsonObject = new JSONObject(s);
                String aesKey = jsonObject.getString("aes_secret_key");
                String authKey = jsonObject.getString("auth_secret_key");
                appPreferences.setAesKey(aesKey);
                appPreferences.setAuthKey(authKey);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void syncServerTime() {
        // Taken before the request is sent, so the stored difference also includes the time the
        // request takes.
        final long startTime = System.currentTimeMillis();

        //计算时间差
        addSubscription(dataRepository.getServerTime()
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ServerTimeEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ServerTimeEntity serverTimeEntity) {
                        saveServerTime(serverTimeEntity);
                    }

                    private void saveServerTime(ServerTimeEntity serverTimeEntity) {
                        if (null != serverTimeEntity) {
                            // Offset of the server clock from the local clock, in the units of
                            // getServerTime. For example, a start of 1000 and a server time of
                            // 1250 give 250.
                            long timeDiff = serverTimeEntity.getServerTime() - startTime;
                            appPreferences.setTimeDiff(timeDiff);
                        }
                    }
                }));
    }

    /**
     * Fetches the common recommended faces with argument "0", then saves the next value and the
     * recommended faces locally. This request does not affect when the splash ends.
     */
    private void loadRecommendFaces() {
        //推荐表情包
        // Deferred so that each retry signs the request with the keys saved before it.
        addSubscription(Observable.defer(new rx.functions.Func0<Observable<NextResponse<List<PackRecFaceEntity>>>>() {
                    @Override
                    public Observable<NextResponse<List<PackRecFaceEntity>>> call() {
                        return dataRepository.getRecommendFaces("0");
                    }
                })
                .retryWhen(new Func1<Observable<? extends Throwable>, Observable<?>>() {
                    @Override
                    public Observable<?> call(Observable<? extends Throwable> observable) {
                        return observable.flatMap(new Func1<Throwable, Observable<?>>() {
                            @Override
                            public Observable<?> call(Throwable throwable) {
                                // 参数或空指针错误时先重新获取服务端信息再重试
                                if (throwable instanceof IllegalArgumentException || throwable instanceof NullPointerException) {
                                    // The fetched server info is decrypted and its keys are saved
                                    // before the retry.
                                    return dataRepository.getServerInfo().doOnNext(new rx.functions.Action1<ServerInfoEntity>() {
                                        @Override
                                        public void call(ServerInfoEntity serverInfoEntity) {
                                            saveServerKeys(serverInfoEntity);
                                        }
                                    });
                                }
                                return Observable.error(throwable);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .subscribe(new Subscriber<NextResponse<List<PackRecFaceEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();

                    }

                    @Override
                    public void onNext(NextResponse<List<PackRecFaceEntity>> listNextResponse) {
                        handleRecommendResponse(listNextResponse);
                    }

                    private void handleRecommendResponse(NextResponse<List<PackRecFaceEntity>> listNextResponse) {
                        String next = listNextResponse.getNext();
                        // An empty next value leaves the stored update time unchanged.
                        if (!TextUtils.isEmpty(next)) {
                            saveNextPage(next);
                        }
                        List<PackRecFaceEntity> recommendFaces = listNextResponse.getData();
                        if (!CollectionUtils.isEmpty(recommendFaces)) {
                            saveRecommendFaces(recommendFaces);
                        }
                    }
                }));
    }

    /**
     * Requests the faces for shopId, then downloads the recommended ones, or goes straight to the
     * splash on empty data or an error. Results arrive on the main thread, so showSplashThenOpen
     * and downloadFaces run there.
     */
    private void loadMaterials(final String shopId) {
        Observable<NextResponse<List<PackRecFaceEntity>>> request = DataManager.getInstance(getApplicationContext()).getRecommendFaces(shopId);

        addSubscription(request.subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NextResponse<List<PackRecFaceEntity>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed request still leads to the splash, so the screen never waits
                        // for a download that was not started.
                        showSplashThenOpen();
                    }

                    @Override
                    public void onNext(NextResponse<List<PackRecFaceEntity>> listNextResponse) {
                        handleMaterials(listNextResponse);
                    }

                    private void handleMaterials(NextResponse<List<PackRecFaceEntity>> listNextResponse) {
                        List<DownloadEntity> downloadEntityList = new ArrayList<DownloadEntity>();
                        List<PackRecFaceEntity> packRecFaceEntityList = listNextResponse.getData();
                        if (!CollectionUtils.isEmpty(packRecFaceEntityList)) {
                            for (PackRecFaceEntity packRecFaceEntity : packRecFaceEntityList) {
                                // Each recommended face becomes a download entry named faceId plus
                                // the suffix for its type. For example, id 12 gives 12.png if
                                // getFaceSuffix returns .png for its type.
                                if (packRecFaceEntity.isFaceIsRecommend()) {
                                    String faceId = packRecFaceEntity.getFaceId();
                                    String faceSuffix = FileUtils.getFaceSuffix(packRecFaceEntity.getFaceType());
                                    downloadEntityList.add(new DownloadEntity(packRecFaceEntity.getFaceImageSrc(), faceId + faceSuffix));
                                    DebugLog.debug(TAG, "新增" + faceId + faceSuffix);
                                } else {
                                    String faceId = packRecFaceEntity.getFaceId();
                                    String faceSuffix = FileUtils.getFaceSuffix(packRecFaceEntity.getFaceType());
                                    DebugLog.debug(TAG, "删除" + faceId + faceSuffix + "是否删除成功" + FileUtils.checkFile(BitmapUtils.filePath + "common" + "_" + "shopCommonId" + "/" + faceId + faceSuffix));
                                }
                            }
                            // Called even when no face was recommended; the splash then depends on
                            // the TaskRecord event for this download.
                            downloadFaces(downloadEntityList);
                        } else {
                            // Null or empty data skips the download, so no TaskRecord event is
                            // awaited.
                            showSplashThenOpen();
                        }
                    }
                }));
    }

    /**
     * Stores the response's next value under the common pack update time preference.
     */
    private void saveNextPage(String next) {
        appPreferences.setCommonPackUpdateTime(next);
    }


    /**
     * Builds one classify named common, with id shopCommonId and order 0, holding only the
     * recommended faces. Each face points to filePath + common_shopCommonId/ + faceId + suffix,
     * the same folder name that downloadFaces passes to DownloadTask. The classify is then saved
     * as a pack through MaterialUserDao on an io thread.
     */
    private void saveRecommendFaces(List<PackRecFaceEntity> recommendFaces) {
        MaterialClassifyEntity classify = new MaterialClassifyEntity();
        classify.setClassifyId("shopCommonId");
        classify.setClassifyName("common");
        classify.setOrder(0L);
        List<MaterialEntity> materialEntities = new ArrayList<MaterialEntity>();
        for (int i = 0; i < recommendFaces.size(); i++) {
            if (recommendFaces.get(i).isFaceIsRecommend()) {
                MaterialEntity materialEntity = new MaterialEntity();
                materialEntity.setBtnUrl(recommendFaces.get(i).getFaceImageBt());
                materialEntity.setId(recommendFaces.get(i).getFaceId());
                materialEntity.setScale(recommendFaces.get(i).getFaceScale());
                materialEntity.setFaceType(recommendFaces.get(i).getFaceType());
                String faceSuffix = FileUtils.getFaceSuffix(recommendFaces.get(i).getFaceType());
                materialEntity.setMaterialUrl(BitmapUtils.filePath + "common" + "_" + "shopCommonId" + "/" + recommendFaces.get(i).getFaceId() + faceSuffix);
                materialEntities.add(materialEntity);
            }
        }
        classify.setMaterialEntities(materialEntities);

        MaterialUserDao.getInstance(getApplicationContext())
                .savePack(classify)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        onPackSaved(aVoid);
                    }

                    private void onPackSaved(Void aVoid) {

                    }
                });//保存到本地
    }

    private void downloadFaces(List<DownloadEntity> downloadEntityList) {
        DownloadTask downloadTask = new DownloadTask("common" + "_" + "shopCommonId", 0);
        // Converts the list to an array for the varargs execute; an empty list still starts the
        // task, with no entries.
        DownloadEntity[] downloadEntities = downloadEntityList.toArray(new DownloadEntity[downloadEntityList.size()]);
        downloadTask.execute(downloadEntities);
    }

    /**
     * Delivered on the main thread. An ACTIVE or CLOSED task record ends the wait and starts the
     * splash; other states are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaceUpdateFinish(TaskRecord taskRecord) {
        switch (taskRecord.state) {
            case TaskRecord.STATE_ACTIVE:
            case TaskRecord.STATE_CLOSED:
                showSplashThenOpen();
                break;
        }
    }

    private void copyAssetsToFiles() {
        try {
            AssetManager assetManager = getResources().getAssets();
            String[] materialType = assetManager.list("base/material");
            for (String strType : materialType) {
                String[] materialClassify = assetManager.list("base/material" + "/" + strType);
                // A host that lists the files of subfolders too ("data/city") gives a file here.
                if (materialClassify.length == 0) {
                    FileUtils.copyFile(assetManager.open("base/material" + "/" + strType), BitmapUtils.filePath + strType);
                    continue;
                }
                String strTypePath = BitmapUtils.filePath + strType;
                File typePath = new File(strTypePath);
                if (!typePath.exists()) {
                    typePath.mkdirs();
                }
                for (String strClassify : materialClassify) {
                    // Only the Emoticon type has a further folder level, and its files are copied
                    // only if they are absent, so earlier copies are kept. The entries of other
                    // types are copied as files, with no such check.
                    if (strType.equals("Emoticon")){
                        String[] materialUrls = assetManager.list("base/material" + "/" + strType + "/" + strClassify);
                        File classifyPath = new File(strTypePath + "/" + strClassify);
                        if (!classifyPath.exists()) {
                            classifyPath.mkdirs();
                        }

                        for (String strUrl : materialUrls) {
                            File classifyFile = new File(strTypePath + "/" + strClassify + "/" + strUrl);
                            if (!classifyFile.exists()) {
                                FileUtils.copyFile(getResources().getAssets().open("base/material" + "/" + strType + "/" + strClassify + "/" + strUrl),
                                        strTypePath + "/" + strClassify + "/" + strUrl);
                            }
                        }

                    }else {
                        FileUtils.copyFile(getResources().getAssets().open("base/material"  + "/" + strType + "/" + strClassify),
                                strTypePath + "/" + strClassify);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSplashThenOpen() {
        boolean showLaunchAd = appPreferences.isShowLaunchAd();
        // A null intent or a null action counts as not opened from a view.
        if (null != getIntent() && null != getIntent().getAction()) {
            openFromView = getIntent().getAction().equals(Intent.ACTION_VIEW);
        } else
            openFromView = false;

        // With the ad enabled, the stored image is loaded into ivLauncher with a fade-in and made
        // clickable. Both branches open home after the same 1500 ms.
        if (showLaunchAd) {
            String launchAdImageUrl = appPreferences.getLaunchAdImageUrl();
            ivLauncher.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(this)
                    .load(launchAdImageUrl)
                    .asBitmap()
                    .animate(R.anim.fade_in_long_time)
                    .into(ivLauncher);
            ivLauncher.setOnClickListener(this);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openHome(openFromView);
                }
            }, 1500);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openHome(openFromView);
                }
            }, 1500);
        }
    }

    /**
     * Forwards the launch intent's data URI only when the app was opened by ACTION_VIEW. It then
     * finishes, so Back does not return to the launcher.
     */
    private void openHome(boolean openFromView) {
        if (openFromView)
            startActivity(new Intent().setClass(this, HomeActivity.class).setData(getIntent().getData()));
        else
            startActivity(new Intent().setClass(this, HomeActivity.class));
        finish();
    }

    /**
     * Maps the stored language: zh, zh_tw and en set the matching locale, and an empty value or
     * default uses the device default. Any other value leaves the configuration unchanged.
     */
    private void applyLocaleSetting() {
        String lang = appPreferences.getLang();
        if (!TextUtils.isEmpty(lang) && !lang.equals("default")) {
            if (lang.equals("zh")) {
                setLocale(Locale.SIMPLIFIED_CHINESE);
            } else if (lang.equals("zh_tw")) {
                setLocale(Locale.TRADITIONAL_CHINESE);
            } else if (lang.equals("en")) {
                setLocale(Locale.ENGLISH);
            }
        } else {
            setLocale(Locale.getDefault());
        }
    }

    /**
     * Changes the shared resources configuration in place and applies it, so later resource
     * lookups through these resources use the new locale.
     */
    private void setLocale(Locale locale) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    @Override
    public void onClick(View v) {
        // Opens the ad target only if the stored string contains an http, https, ftp or file URL.
        // find() matches anywhere in the string, and the whole stored string, not just the match,
        // is then parsed as the URI.
        String launchAdUrl = appPreferences.getLaunchAdUrl();
        if (!TextUtils.isEmpty(launchAdUrl)) {
            String urlString = launchAdUrl;
            String regex = "\\b(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]";
            Pattern patt = Pattern.compile(regex);
            Matcher matcher = patt.matcher(urlString);
            boolean isUrl = matcher.find();

            if (isUrl) {
                Uri uri = Uri.parse(launchAdUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }

    }
}
