/*
 * Routes each row tap by view id to a sub-screen or a dialog. Cache sizes are measured on the io
 * scheduler and shown on the main thread. Clearing the cache empties Glide's memory cache on the
 * main thread, deletes the cache directories in the background and shows the size that is left. A
 * language choice is stored, applied to the application's and this activity's resources, and
 * announced before the activity recreates itself. Logout clears the local state at once, then
 * tells the server, and returns home whether that request succeeds or fails.
 */
package com.calridex.facecover.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.EmptyMarker;
import com.calridex.facecover.data.event.RefreshEvent;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.remote.SnsAuthHelper;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.ui.home.HomeActivity;
import com.calridex.facecover.util.CacheCleanManager;
import com.calridex.facecover.util.PushUtils;
import com.hyphenate.chat.EMClient;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Settings: push switches, the uncover dialog, clearing the cache (its size shown before and
 * after), the language, about, and logging out.
 */
public class SettingsActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * The values AppPreferences.setLang stores, in the order of R.array.setting_languages;
     * LauncherActivity and the request header read the same values.
     */
    private static final String[] LANG_VALUES = {"default", "zh", "zh_tw", "en"};

    /**
     * Its text also fills the clear-cache confirmation, so that message shows the last size
     * measured.
     */
    private TextView tvCacheSize;
    private TextView tvLanguage;
    /**
     * Shown only while logged in; logout disables it so it cannot be tapped twice.
     */
    private View btnLogout;

    private AppPreferences appPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferences = AppPreferences.getInstance(getApplicationContext());

        tvCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        tvLanguage = (TextView) findViewById(R.id.tv_language);
        btnLogout = findViewById(R.id.btn_logout);

        findViewById(R.id.layout_push_setting).setOnClickListener(this);
        findViewById(R.id.layout_uncover_setting).setOnClickListener(this);
        findViewById(R.id.layout_clear_cache).setOnClickListener(this);
        findViewById(R.id.layout_language).setOnClickListener(this);
        findViewById(R.id.layout_about).setOnClickListener(this);
        btnLogout.setOnClickListener(this);

        btnLogout.setVisibility(StatusNavigator.isLoggedIn(this) ? View.VISIBLE : View.GONE);
        // currentLangIndex falls back to 0, so the first entry of R.array.setting_languages must
        // be the system-default entry.
        tvLanguage.setText(getResources().getStringArray(R.array.setting_languages)[currentLangIndex()]);
        showCacheSize();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_settings);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the six registered in onCreate are ignored.
        switch (v.getId()) {
            case R.id.layout_push_setting:
                startActivity(new Intent(this, PushSettingActivity.class));
                break;
            case R.id.layout_uncover_setting:
                startActivity(new Intent(this, UncoverSettingActivity.class));
                break;
            case R.id.layout_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.layout_clear_cache:
                confirmClearCache();
                break;
            case R.id.layout_language:
                chooseLanguage();
                break;
            case R.id.btn_logout:
                confirmLogout();
                break;
        }
    }

    // ---- cache

    /**
     * The app's internal and external cache directories, Glide's disk cache included.
     */
    private long cacheSize() throws Exception {
        // Any exception from measuring reaches the error action of the Rx chain, which only prints
        // it and leaves the shown size unchanged.
        long size = CacheCleanManager.getFolderSize(getCacheDir());
        File externalCache = getExternalCacheDir();
        if (externalCache != null) {
            size += CacheCleanManager.getFolderSize(externalCache);
        }
        return size;
    }

    private void showCacheSize() {
        // Walking the folders happens on the io scheduler; the TextView is updated only after
        // observeOn moves the result to the main thread.
        addSubscription(Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return CacheCleanManager.formatSize(cacheSize());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String size) {
                        tvCacheSize.setText(size);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    private void confirmClearCache() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.confirm_clear_cache, tvCacheSize.getText()))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                    }
                })
                .show();
    }

    /**
     * Only the cache directories: the databases, preferences and files hold the session and the
     * downloaded cover packs.
     */
    private void clearCache() {
        // Glide requires clearMemory on the main thread, so it runs here, before the disk work is
        // moved to the io scheduler.
        Glide.get(getApplicationContext()).clearMemory();
        addSubscription(Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        CacheCleanManager.clearCache(getApplicationContext());
                        CacheCleanManager.clearExternalCache(getApplicationContext());
                        // Measured again after deleting, so files that could not be removed still
                        // show in the size.
                        return CacheCleanManager.formatSize(cacheSize());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String size) {
                        tvCacheSize.setText(size);
                        Toast.makeText(SettingsActivity.this, R.string.toast_cache_cleared, Toast.LENGTH_SHORT).show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        Toast.makeText(SettingsActivity.this, R.string.operation_failure, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    // ---- language

    private int currentLangIndex() {
        String lang = appPreferences.getLang();
        // Index 0 is the fallback and is not compared: null, "default" or an unknown value gives
        // 0, while "zh_tw" gives 2.
        for (int i = 1; i < LANG_VALUES.length; i++) {
            if (LANG_VALUES[i].equals(lang)) {
                return i;
            }
        }
        return 0;
    }

    private void chooseLanguage() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.setting_language)
                .setSingleChoiceItems(R.array.setting_languages, currentLangIndex(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Picking the entry already in use only closes the dialog.
                        if (which != currentLangIndex()) {
                            switchLanguage(LANG_VALUES[which]);
                        }
                    }
                })
                .show();
    }

    /**
     * Stores the choice, applies it as LauncherActivity does at start, and recreates the screens
     * in it: HomeActivity recreates itself on an EmptyMarker.
     */
    private void switchLanguage(String lang) {
        appPreferences.setLang(lang);
        Locale locale;
        if ("zh".equals(lang)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else if ("zh_tw".equals(lang)) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if ("en".equals(lang)) {
            locale = Locale.ENGLISH;
        } else {
            // The system's own configuration is used, because this app's resources may already
            // carry an earlier override.
            locale = Resources.getSystem().getConfiguration().locale;
        }
        // Both resource objects are updated, so strings loaded through the application context and
        // through this activity both use the new language.
        applyLocale(getApplicationContext().getResources(), locale);
        applyLocale(getResources(), locale);
        EventBus.getDefault().post(new EmptyMarker());
        recreate();
    }

    private static void applyLocale(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        // The configuration is changed in place and handed back to updateConfiguration, which is
        // what makes it take effect.
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    // ---- logout

    private void confirmLogout() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.confirm_logout)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .show();
    }

    /**
     * What HomeActivity.logoutAndClear clears: the SNS authorization, the chat login, push under
     * the user id, the unread badge, the stored user and the session. HomeActivity is then started
     * again (CLEAR_TOP recreates it), so it opens on the Find tab with the other tabs asking for a
     * login.
     */
    private void logout() {
        btnLogout.setEnabled(false);
        Context context = getApplicationContext();

        // Only "wx", "qq" and "wb" map to a platform to sign out of; an empty or other value skips
        // that step.
        String openType = appPreferences.getOpenType();
        if (!TextUtils.isEmpty(openType)) {
            SnsAuthHelper snsAuthHelper = new SnsAuthHelper(this);
            if (openType.equals("wx"))
                snsAuthHelper.logout(SHARE_MEDIA.WEIXIN);
            else if (openType.equals("qq"))
                snsAuthHelper.logout(SHARE_MEDIA.QQ);
            else if (openType.equals("wb"))
                snsAuthHelper.logout(SHARE_MEDIA.SINA);
        }

        EMClient.getInstance().logout(true);
        PushUtils.registerAllPush(context);
        EventBus.getDefault().post(new RefreshEvent(3, 0));
        // The session is cleared before the server call, so the device is logged out even if that
        // call fails.
        SessionManager.getInstance(context).clear();

        // Both completion and error lead home, so a network failure cannot leave the user on this
        // screen.
        addSubscription(DataManager.getInstance(context).logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                    }

                    @Override
                    public void onCompleted() {
                        backToHome();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        backToHome();
                    }
                }));
    }

    private void backToHome() {
        // finish also removes this screen, so Back from home does not return to settings.
        startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
