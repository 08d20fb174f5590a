/*
 * Second sign-up step: collects a nickname, a gender and an optional cropped avatar, then builds
 * an encrypted sign-up request and starts LoginCityActivity with it. The SIGN_UP_TYPE_KEY extra
 * picks phone (1) or SNS (2). The matching credentials arrive as sticky EventBus events, are kept
 * in phoneEvent or snsEvent, and are saved as JSON in the instance state so they survive
 * recreation. An avatar comes from the gallery or the camera, goes through the system crop
 * activity, and lands in avatarBitmap and ivAvatar. On submit, the bitmap upload starts in the
 * background under a hashed file name, and the same name goes into the request.
 */
package com.calridex.facecover.ui.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.crypto.CryptoUtil;
import com.calridex.facecover.data.event.NamePair;
import com.calridex.facecover.data.event.SnsSignUpEvent;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.remote.ApiConfig;
import com.calridex.facecover.data.request.PhoneSignUpRequest;
import com.calridex.facecover.data.request.SignUpPhoneRequest;
import com.calridex.facecover.data.request.SignUpSnsRequest;
import com.calridex.facecover.data.request.SnsRequest;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.EventBusHelper;
import com.calridex.facecover.util.HashUtils;
import com.calridex.facecover.view.SimpleTextWatcher;

import de.hdodenhof.circleimageview.CircleImageView;

import rx.Subscriber;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class LoginInfoActivity extends BaseActivity {

    /**
     * Intent extra that holds PHONE_SIGN_UP or SNS_SIGN_UP. It is passed on unchanged to
     * LoginCityActivity.
     */
    public final static String SIGN_UP_TYPE_KEY = "sign_up_type";

    private final static int PHONE_SIGN_UP = 1;
    private final static int SNS_SIGN_UP = 2;

    /**
     * Request codes that onActivityResult uses to tell the gallery, camera and crop results apart.
     */
    public static final int REQUEST_CAMERA = 0x02;
    public static final int REQUEST_GALLERY = 0x03;
    public static final int REQUEST_CROP = 0x04;
    /**
     * Camera output file in the root of external storage. It is deleted before each capture and
     * read back when the camera returns.
     */
    private static final String TEMP_AVATAR_NAME = "temp_face.png";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_nick)
    EditText etNick;
    @BindView(R.id.iv_male)
    ImageView ivMale;
    @BindView(R.id.tv_male)
    TextView tvMale;
    @BindView(R.id.btn_boy)
    RelativeLayout btnBoy;
    @BindView(R.id.iv_female)
    ImageView ivFemale;
    @BindView(R.id.tv_female)
    TextView tvFemale;
    @BindView(R.id.btn_girl)
    RelativeLayout btnGirl;
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tv_upload_avatar)
    TextView tvUploadAvatar;

    ProgressDialog progressDialog;
    MenuItem nextMenuItem;
    /**
     * Set by a crop result, or in uploadAvatar from the displayed SNS picture. Null means there is
     * no avatar to upload.
     */
    Bitmap avatarBitmap;

    /**
     * Credentials taken off the bus. uploadAvatar and submitSignUp read only the one that matches
     * signUpType.
     */
    SnsSignUpEvent snsEvent;
    NamePair phoneEvent;

    private AppPreferences secureStorage;

    int signUpType;
    /**
     * Empty until uploadAvatar names a file. It is reset to empty when there is no bitmap, and it
     * goes into the request either way.
     */
    String avatarFileName = "";
    /**
     * Sent as the request's gender. selectBoy and selectGirl are the only writers.
     */
    int gender = 2; // 1为男，2为女，默认女

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_info);
        ButterKnife.bind(this);
        ActivityHelper.init(this);

        secureStorage = AppPreferences.getInstance(getApplicationContext());

        initToolbar();
        // Becomes -1 when the extra is missing. That matches neither type, so submitSignUp then
        // starts LoginCityActivity with no request attached.
        signUpType = getIntent().getIntExtra(SIGN_UP_TYPE_KEY, -1);

        // Makes the buttons match the initial gender value of 2.
        selectGirl();

        // A recreated screen gets back the sign-up events that the first one took off the bus.
        if (savedInstanceState != null) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            phoneEvent = gson.fromJson(savedInstanceState.getString("phoneEvent"), NamePair.class);
            SnsSignUpEvent sns = gson.fromJson(savedInstanceState.getString("snsEvent"),
                    SnsSignUpEvent.class);
            // The SNS event is passed through its handler again so the nick, gender and avatar are
            // refilled. The phone event drives no UI, so it is only stored.
            if (sns != null) {
                onSnsSignUpEvent(sns);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // Gson writes a null event as the text null, and fromJson in onCreate turns that back into
        // null.
        outState.putString("phoneEvent", gson.toJson(phoneEvent));
        outState.putString("snsEvent", gson.toJson(snsEvent));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering delivers any pending sticky event at once, after the views are bound and the
        // default gender is applied.
        EventBusHelper.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher is attached only while the screen is resumed. Text set earlier, such as the
        // SNS nick from onStart, does not pass through it.
        etNick.addTextChangedListener(nickWatcher);
    }

    @Override
    protected void onPause() {
        super.onPause();
        etNick.removeTextChangedListener(nickWatcher);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nulling the dialog makes showProgress build a fresh one the next time it is needed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // From here on, sticky events wait on the bus until the next onStart.
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks, captures and crops are ignored, and the current avatar stays.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_GALLERY) {
            if (data != null) {
                // A gallery pick returns the chosen image's Uri in data.
                startCrop(data.getData());
            }
        } else if (requestCode == REQUEST_CAMERA) {
            // The camera wrote to the file passed in EXTRA_OUTPUT, so its result intent is not
            // read; the same path is rebuilt and cropped.
            startCrop(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TEMP_AVATAR_NAME)));
        } else if (requestCode == REQUEST_CROP) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Because return-data was requested, the cropper returns the Bitmap itself in
                    // the data extra.
                    avatarBitmap = (Bitmap) extras.get("data");
                    ivAvatar.setImageBitmap(avatarBitmap);
                    // Hides the upload hint once a picked avatar is shown.
                    tvUploadAvatar.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Asks the system crop activity for a 1:1 crop scaled to 320 by 320 and returned inline. The
     * result comes back under REQUEST_CROP.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }

    private void initToolbar() {
        toolbar.setTitle(R.string.title_login_info);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Next submits the form. Any other menu id is reported as not handled.
        toolbar.inflateMenu(R.menu.menu_next);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_next) {
                    submitSignUp();
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Kept so the nick watcher can enable or disable it.
        nextMenuItem = toolbar.getMenu().findItem(R.id.action_next);
    }

    private SimpleTextWatcher nickWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            String nick = s.toString();

            // Only an empty nick disables Next. A nick made of spaces still counts as non-empty
            // here.
            if (TextUtils.isEmpty(nick)) {
                nextMenuItem.setEnabled(false);
            } else {
                nextMenuItem.setEnabled(true);
            }
        }
    };

    /**
     * Because it is sticky, an event posted before this screen registered still arrives. It
     * prefills the avatar, nick and gender from the SNS profile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSnsSignUpEvent(SnsSignUpEvent event) {
        this.snsEvent = event;

        Glide.with(getApplicationContext())
                .load(event.avatarUrl)
                .asBitmap()
                .dontAnimate()
                .into(ivAvatar);

        etNick.setText(event.nick);

        // Any gender other than 1, including an unknown value, selects girl.
        if (event.gender == 1) { // 男性
            selectBoy();
        } else {
            selectGirl();
        }

        // Removing the event stops the next onStart from delivering it again and overwriting what
        // the user has edited.
        EventBus.getDefault().removeStickyEvent(SnsSignUpEvent.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onPhoneSignUpEvent(NamePair event) {
        this.phoneEvent = event;

        // Removed for the same reason as the SNS event. Only the stored copy is kept.
        EventBus.getDefault().removeStickyEvent(NamePair.class);
    }

    private void showProgress() {
        // One dialog is reused until onStop discards it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.text_avatar_uploading));
        }

        progressDialog.show();
    }

    private void showAvatarPicker() {

        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_set_avatar))
                .setItems(getResources().getStringArray(R.array.array_avatar), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 starts a gallery pick and index 1 a camera capture. Any other
                        // index does nothing.
                        switch (which) {
                            case 0:
                                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, REQUEST_GALLERY);

                                break;
                            case 1:
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                File file = new File(Environment.getExternalStorageDirectory(), TEMP_AVATAR_NAME);
                                // A file left from an earlier capture is deleted first, so the
                                // path holds only the new photo.
                                if (file.exists()) {
                                    file.delete();
                                }
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                                cameraIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                startActivityForResult(cameraIntent, REQUEST_CAMERA);

                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * Highlights the boy button and dims the girl one, then records gender 1. selectGirl below is
     * its mirror and records 2.
     */
    private void selectBoy() {
        btnBoy.setBackgroundResource(R.drawable.btn_boy_focus);
        ivMale.setImageResource(R.drawable.ic_boy_focus);
        tvMale.setTextColor(ContextCompat.getColor(this, R.color.white));

        btnGirl.setBackgroundResource(R.drawable.btn_girl_unfocus);
        ivFemale.setImageResource(R.drawable.ic_girl_unfocus);
        tvFemale.setTextColor(ContextCompat.getColor(this, R.color.color_ccc));

        gender = 1;
    }

    private void selectGirl() {
        btnBoy.setBackgroundResource(R.drawable.btn_boy_unfocus);
        ivMale.setImageResource(R.drawable.ic_boy_unfocus);
        tvMale.setTextColor(ContextCompat.getColor(this, R.color.color_ccc));

        btnGirl.setBackgroundResource(R.drawable.btn_girl_focus);
        ivFemale.setImageResource(R.drawable.ic_girl_focus);
        tvFemale.setTextColor(ContextCompat.getColor(this, R.color.white));

        gender = 2;
    }

    // OnClick
    @OnClick({R.id.btn_boy, R.id.btn_girl, R.id.iv_avatar})
    public void onClick(View view) {
        // The ids are those of the three views that the binder gave click listeners.
        switch (view.getId()) {
            case R.id.btn_boy:
                selectBoy();

                break;
            case R.id.btn_girl:
                selectGirl();

                break;
            case R.id.iv_avatar:

                showAvatarPicker();

                break;
        }
    }

    /**
     * Chooses the avatar file name, decides whether there is anything to upload, and starts the
     * upload without waiting for it. The name is HashUtils.md5 of a type prefix, the credential
     * and the current time, plus .png, so two submits made in different milliseconds get different
     * names. submitSignUp reads avatarFileName as soon as this returns, so the name must be final
     * here, before any upload finishes.
     */
    private void uploadAvatar() {
        if (signUpType == PHONE_SIGN_UP) {
            avatarFileName = HashUtils.md5("phone" + phoneEvent.name + System.currentTimeMillis()) + ".png";
        } else if (signUpType == SNS_SIGN_UP) {
            avatarFileName = HashUtils.md5(snsEvent.openType + snsEvent.openId + System.currentTimeMillis()) + ".png";

            // For SNS the avatar is whatever ivAvatar shows: the Glide-loaded SNS picture or a
            // later crop. While the SNS picture has not loaded, there is none.
            Drawable drawable = ivAvatar.getDrawable();
            avatarBitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        }

        // The name is still empty here only when signUpType is neither type.
        if (TextUtils.isEmpty(avatarFileName)) {
            return;
        }

        // For phone sign-up, avatarBitmap is set only by a crop result, so without a picked avatar
        // (or a loaded SNS one) nothing is uploaded and the request names no avatar.
        if (avatarBitmap == null) {
            avatarFileName = "";
            return;
        }

        // Nothing runs until the observable is subscribed. The map step saves the bitmap as a file
        // under BitmapUtils.filePath/square/, and the flatMap uploads that file to the avatar
        // bucket under the same name.
        Observable<Boolean> uploadObservable = Observable.just(avatarFileName)
                .map(new Func1<String, File>() {
                    @Override
                    public File call(String fileName) {
                        BitmapUtils.saveBitmap(avatarBitmap, BitmapUtils.filePath + "/square/", fileName);
                        return new File(BitmapUtils.filePath + "/square/" + fileName);
                    }
                })
                .flatMap(new Func1<File, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(File file) {
                        return DataManager.getInstance(getApplicationContext())
                                .uploadFile(ApiConfig.getAvatarBucket(), avatarFileName, file);
                    }
                });

        // The outcome goes no further: errors are printed and onResult is empty.
        Subscription subscription = uploadObservable.subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(Boolean uploaded) {
                onResult(uploaded);
            }

            public void onResult(Boolean uploaded) {

            }
        });

        addSubscription(subscription);
    }

    /**
     * Checks the nick, starts the avatar upload, then builds the request for LoginCityActivity
     * from the credentials, nick, gender and avatar name. The credentials are turned into JSON and
     * encrypted with the AES key from AppPreferences. If encryption throws, the exception is
     * printed, setUser is skipped, and the request is still sent on.
     */
    private void submitSignUp() {
        String nick = etNick.getText().toString();

        if (TextUtils.isEmpty(nick)) {
            Toast.makeText(this, R.string.nick_not_null, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // The dialog is shown before the upload starts. onStop dismisses it once LoginCityActivity
        // covers this screen.
        showProgress();
        // Must run before the request is built, because it fixes avatarFileName.
        uploadAvatar();

        Intent intent = new Intent();
        intent.setClass(this, com.calridex.facecover.ui.login.LoginCityActivity.class);
        intent.putExtra(SIGN_UP_TYPE_KEY, signUpType);

        if (signUpType == PHONE_SIGN_UP) {
            // The verification code is read from this activity's own launch intent, under the key
            // verifyCode.
            PhoneSignUpRequest raw = new PhoneSignUpRequest(phoneEvent.name, phoneEvent.value,
                    getIntent().getStringExtra("verifyCode"));
            String json = new com.google.gson.Gson().toJson(raw);
            String secretKey = secureStorage.getAesKey();

            SignUpPhoneRequest request = new SignUpPhoneRequest();
            try {
                request.setUser(CryptoUtil.encrypt(json, secretKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            request.setAvatar(avatarFileName);
            request.setGender(gender);
            request.setNick(nick);

            // Only one of phoneSignUp and snsSignUp is set, chosen by signUpType.
            intent.putExtra("phoneSignUp", request);
        } else if (signUpType == SNS_SIGN_UP) {
            SnsRequest raw = new SnsRequest(snsEvent.openType, snsEvent.openId);
            String json = new com.google.gson.Gson().toJson(raw);
            String secretKey = secureStorage.getAesKey();

            SignUpSnsRequest request = new SignUpSnsRequest();
            try {
                request.setUser(CryptoUtil.encrypt(json, secretKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            request.setAvatar(avatarFileName);
            request.setGender(gender);
            request.setNick(nick);

            intent.putExtra("snsSignUp", request);
        }

        startActivity(intent);
    }
}
