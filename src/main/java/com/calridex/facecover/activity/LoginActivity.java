/*
 * Runs the first step of sign-up and login: the user logs in through WeChat, Weibo or email, or
 * registers, and then completes a profile panel with a nickname, a sex and an avatar. A WeChat or
 * Weibo login reports to `handler`. A what-0 message carrying a `WXUserEntity` starts
 * `ParseJson.login`, whose reply goes to `handlerLogin`. If that reply is `LOGIN_ERROR`, the
 * register panel is prefilled from the third-party profile; if it is COMPLETE, the login finishes
 * and this screen is popped. Email registration comes back through `onActivityResult` with a mail,
 * a password and a fresh entity. An avatar from the gallery or the camera passes through a crop
 * activity into `bitmap`. On Next, the avatar is saved and uploaded on a worker thread, and then
 * `handler`'s `UPDATE_COMPLETE` starts `LoginCityActivityNew` with everything collected.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.UserEntity;
import com.calridex.facecover.util.ActivityManager;
import com.calridex.facecover.util.BitmapCache;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.HashUtils;
import com.calridex.facecover.util.FileUtil;
import com.calridex.facecover.util.LoginController;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.wxapi.WXLogin;
import com.calridex.facecover.wxapi.WXUserEntity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Random;

/**
 * 登录点击头像 dialog
 */
public class LoginActivity extends Activity {

    /**************************************************************************************
     * 常量
     **************************************************************************************/

    private static final int UPDATE_COMPLETE = 100;
    /**
     * Also serves as the result code `onActivityResult` expects back from `RegisterActivity`, so
     * that activity must answer with resultCode 1 for the email data to be read.
     */
    public static final int REQUEST_CODE = 1;
    public static final int REQUEST_CODE_CAMERA = 2;
    public static final int REQUEST_CODE_IMAGE = 3;
    public static final int REQUEST_CODE_CROP = 4;
    /**
     * `handlerLogin` takes this to mean the third-party id has no account yet, and switches to the
     * register panel instead of showing an error.
     */
    public static int LOGIN_ERROR = -1;
    public static int REGISTER_ERROR = -2;

    public static String FILE_PATH;

    /**
     * 临时存放头像的图片的文件名与路径
     */
    private static final String TEMP_FACE_IMG = "tempface.png";


    /**************************************************************************************
     * 控件
     **************************************************************************************/
    private LinearLayout btnLoginWX;
    private ImageView ivHead;
    private LinearLayout btnLoginWeibo;
    private ImageView btnLoginEmail;
    private RelativeLayout layoutLogin;
    private RelativeLayout layoutRegister;
    private ImageView btnRegister;
    private ImageView btnBoy;
    private ImageView btnGirl;
    private Button btnNext;
    private EditText etNick;
    private ClickListener clickListener = new ClickListener();
    /**
     * Read from the launching intent in `onCreate`. When true, a successful login leaves the
     * launcher tab unchanged, and the flag is forwarded to the city screen.
     */
    private boolean fromRelease = false;
    private ActivityManager manager;

    /**
     * Receives the server reply to `ParseJson.login`. It dismisses the progress dialog and drops
     * the reference, so the next tap builds a fresh dialog.
     */
    private Handler handlerLogin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            // No account yet: the nickname, the head image (through Volley with `default_head` as
            // both placeholder and error image) and the sex are copied from the third-party
            // profile. Sex 1 highlights boy and 2 highlights girl; any other value leaves both
            // icons untouched.
            if (msg.what == LOGIN_ERROR) {
                etNick.setText(WXEntity.getNickName());
                ImageLoader imageLoader = new ImageLoader(app.getmQueue(), new BitmapCache());
                ImageLoader.ImageListener listener = ImageLoader.getImageListener(ivHead, R.drawable.default_head,
                        R.drawable.default_head);
                imageLoader.get(WXEntity.getHeadImgUrl(), listener);
                if (WXEntity.getSex() == 1) {
                    btnBoy.setImageResource(R.drawable.boy_focus);
                    btnGirl.setImageResource(R.drawable.girl);
                } else if (WXEntity.getSex() == 2) {
                    btnBoy.setImageResource(R.drawable.boy);
                    btnGirl.setImageResource(R.drawable.girl_focus);
                }
                layoutLogin.setVisibility(View.GONE);
                layoutRegister.setVisibility(View.VISIBLE);
            } else if (msg.what == REGISTER_ERROR) {
                Toast.makeText(LoginActivity.this, R.string.regist_error, Toast.LENGTH_SHORT).show();
            } else if (msg.what == ParseJson.COMPLETE) {
                if (Tools.userEntity == null) {
                    Toast.makeText(LoginActivity.this, R.string.regist_error, Toast.LENGTH_SHORT).show();
                } else {
                    //保存唯一标识码
                    if (WXEntity != null) {
                        // openid and type are written to the preference file named by
                        // `Constants.XML_NAME_WX_USER`.
                        Tools.saveStringToPeference(LoginActivity.this, Constants.XML_NAME_WX_USER, "openid", WXEntity.getOpenid());
                        Tools.saveStringToPeference(LoginActivity.this, Constants.XML_NAME_WX_USER, "type", WXEntity.getType());
                    }
                    if (!fromRelease && Tools.launcherActivity != null) {
                        Tools.launcherActivity.changeState(R.id.btnMy);
                    }
                    // Index `getStackLength() - 1` is the most recently pushed entry, which is
                    // this activity as long as nothing was pushed after it in `onCreate`.
                    manager.popActivity(manager.getStackLength() - 1);

                }

            }
        }
    };
    private WXLogin wxLogin;
    private ProgressDialog progressDialog;
    private CustomApplication app;
    private WXUserEntity WXEntity;
    private String mail;
    private String password;
    /**
     * Cropped avatar set by the `REQUEST_CODE_CROP` result. While it is null, Next skips saving
     * and uploading and goes straight to `UPDATE_COMPLETE`.
     */
    Bitmap bitmap;
    /**
     * Built on Next as an md5 hash, with ".png" appended only after an upload starts. Without a
     * bitmap, the bare hash is what gets forwarded as the "avatar" extra.
     */
    private String uploadImageName;
    /**
     * Static caller set by `startThisActivity` and cleared in `onDestroy`.
     */
    private static Activity activity;

    /**
     * Starts the screen without extras, so `fromRelease` reads as false here.
     */
    public static void startThisActivity(Activity activity) {
        LoginActivity.activity = activity;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Tools.initTItle(this, R.string.title_login_regist);
        manager = ActivityManager.getInstance();
        manager.pushActivity(this);
        app = (CustomApplication) getApplication();
        fromRelease = getIntent().getBooleanExtra("fromRelease", false);
        // Guarantees `Tools.userEntity` is non-null before any login reply is handled.
        if (Tools.userEntity == null) {
            Tools.userEntity = new UserEntity();
        }
        initView();
    }

    /**
     * Every clickable view shares `clickListener`, which dispatches on the view id.
     */
    private void initView() {
        layoutLogin = (RelativeLayout) findViewById(R.id.layoutLogin);
        layoutRegister = (RelativeLayout) findViewById(R.id.layoutRegister);
        etNick = (EditText) findViewById(R.id.etNick);
        btnLoginWX = (LinearLayout) findViewById(R.id.btnLoginWx);
        btnLoginWX.setOnClickListener(clickListener);
        btnLoginWeibo = (LinearLayout) findViewById(R.id.btnLoginWeibo);
        btnLoginWeibo.setOnClickListener(clickListener);
        ivHead = (ImageView) findViewById(R.id.ivHead);
        ivHead.setOnClickListener(clickListener);
        btnBoy = (ImageView) findViewById(R.id.btn_boy);
        btnBoy.setOnClickListener(clickListener);
        btnGirl = (ImageView) findViewById(R.id.btn_girl);
        btnGirl.setOnClickListener(clickListener);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setOnClickListener(clickListener);
        btnRegister = (ImageView) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(clickListener);
        btnLoginEmail = (ImageView) findViewById(R.id.btnLogin);
        btnLoginEmail.setOnClickListener(clickListener);
    }

    class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 邮箱登陆按钮
                case R.id.btnLogin:
                    // Email login is started without a result, unlike registration; this screen
                    // does not wait for its outcome.
                    Intent loginIntent = new Intent();
                    loginIntent.putExtra("type", "login");
                    loginIntent.setClass(LoginActivity.this, RegisterActivity.class);
                    startActivity(loginIntent);
                    break;

                // 注册按钮
                case R.id.btnRegister:
                    // Started for a result so `onActivityResult` can receive the email and the
                    // password and open the profile panel.
                    Intent intent = new Intent();
                    intent.putExtra("type", "register");
                    intent.setClass(LoginActivity.this, RegisterActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;

                case R.id.btnNext:
                    // `TextUtils.isEmpty` rejects only an empty string, so a nickname of spaces
                    // passes.
                    if (TextUtils.isEmpty(etNick.getText().toString())) {
                        Toast.makeText(LoginActivity.this, R.string.nick_not_null, Toast.LENGTH_SHORT).show();
                    } else {
                        // 完整注册步骤
                        WXEntity.setNickName(etNick.getText().toString());
                        // The title and the message are set only when the dialog is built here; a
                        // dialog left over from the WeChat branch keeps its login texts.
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(LoginActivity.this);
                            progressDialog.setTitle(R.string.head_upload);
                            progressDialog.setMessage(getString(R.string.head_uploading));
                        }
                        progressDialog.show();
                        Random random = new Random();
                        // Name is md5(stored mail + current millis + random 0..9998); for example
                        // mail "m", millis 5000 and random 42 hash the string "m500042", so two
                        // taps rarely collide.
                        uploadImageName = HashUtils.md5(Tools.readStringPeference(LoginActivity.this, Constants.XML_NAME_USER, "mail")
                                + System.currentTimeMillis() + random.nextInt(9999));
                        // Saving the file and uploading run off the main thread; each outcome is
                        // posted back to `handler`, which runs on the thread that created it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (bitmap != null) {
                                    // Written locally under `IMAGE_CREATEPATH/square/` with the
                                    // hash name, then uploaded to the "hl-fc-avatar" bucket under
                                    // the hash plus ".png".
                                    FileUtil.saveImage(bitmap, Constants.IMAGE_CREATEPATH + "/square/", uploadImageName);
                                    uploadImageName = uploadImageName + ".png";
                                    ParseJson.updateTo7Niu(LoginActivity.this, "hl-fc-avatar", uploadImageName, handler, UPDATE_COMPLETE);
                                } else {
                                    // No avatar chosen: continue at once with the same message a
                                    // finished upload sends.
                                    handler.sendEmptyMessage(UPDATE_COMPLETE);
                                }
                            }
                        }).start();
                    }
                    break;

                // 第三方微信登陆
                case R.id.btnLoginWx:
                    // Taps within 200 ms of the last accepted one are ignored. lastClickTime
                    // starts at 1, so the first tap always passes.
                    if (System.currentTimeMillis() - lastClickTime >= 200) {
                        lastClickTime = System.currentTimeMillis();
                        // Reused if present, but the title and the message are always reset to the
                        // login texts before the dialog is handed to `WXLogin`.
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(LoginActivity.this);
                        }
                        progressDialog.setTitle(R.string.login);
                        progressDialog.setMessage(getString(R.string.login_wait));
                        wxLogin = WXLogin.getInstance(LoginActivity.this);
                        wxLogin.login(handler, progressDialog);
                    }
                    break;
                // 第三方微博登陆
                case R.id.btnLoginWeibo:
                    // Weibo reports through the same `handler` as WeChat, so both meet in its
                    // what-0 branch.
                    LoginController.getInstance(LoginActivity.this).loginWeibo(handler);
                    break;

                case R.id.btn_boy:
                    btnBoy.setImageResource(R.drawable.boy_focus);
                    btnGirl.setImageResource(R.drawable.girl);
                    // `WXEntity` is set on every path that shows the register panel (a third-party
                    // `LOGIN_ERROR` or an email registration result), so these buttons only act
                    // after one of them.
                    WXEntity.setSex(1);  //1表示男
                    break;

                case R.id.btn_girl:
                    btnBoy.setImageResource(R.drawable.boy);
                    btnGirl.setImageResource(R.drawable.girl_focus);
                    WXEntity.setSex(2);  //2表示女
                    break;
                //更换头像
                case R.id.ivHead:
                    showHeadDialog();
                    break;
            }
        }
    }

    /**
     * Has two roles. UPDATE_COMPLETE means the avatar step is done. What 0 with a WXUserEntity under
     * "User" starts the server login, which replies on handlerLogin. Anything else (-1 from WXLogin
     * or LoginController, or a failed avatar upload) is a failure.
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            // Avatar step done: the entity travels serialized inside a bundle under "data". mail
            // and password stay null on the third-party path.
            if (msg.what == UPDATE_COMPLETE) {
                dismissProgressDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("wxEntity", WXEntity);
                Intent i = new Intent();
                i.setClass(LoginActivity.this, LoginCityActivityNew.class);
                i.putExtra("data", bundle);
                i.putExtra("fromRelease", fromRelease);
                i.putExtra("mail", mail);
                i.putExtra("password", password);
                i.putExtra("avatar", uploadImageName);
                startActivity(i);
            } else if (msg.what == 0 && msg.getData().get("User") != null) {
                WXEntity = (WXUserEntity) msg.getData().get("User");
                ParseJson.login(LoginActivity.this, app.getmQueue(), handlerLogin, WXEntity.getOpenid(), WXEntity.getType());
            } else {
                dismissProgressDialog();
                Toast.makeText(LoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
            }

        }
    };

    /** Dismisses the progress dialog if it is showing; the field keeps the dialog. */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Every result is first given to `LoginController`, so the Weibo callback is handled whatever
     * the request code; the checks below then handle this screen's own codes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginController.getInstance(this).onActivityResult(requestCode, resultCode, data);
        /**
         * 邮箱注册结果处理
         */
        if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
            // data is assumed non-null whenever `RegisterActivity` answers with code 1.
            Bundle bundle = data.getExtras();
            mail = bundle.getString("email");
            password = bundle.getString("password");
            layoutLogin.setVisibility(View.GONE);
            layoutRegister.setVisibility(View.VISIBLE);
            // Email sign-up has no third-party profile, so an empty entity is created with sex
            // preset to 1 to match the boy default.
            WXEntity = new WXUserEntity();
            WXEntity.setSex(1);  //1表示男
        }

        /**
         * 更换头像
         */
        if (requestCode == REQUEST_CODE_IMAGE && data != null) {
            //取出图库中选中的图片的路径映射
            Uri uri = data.getData();
            // Gallery results are accepted whenever data is present; resultCode is not checked
            // here.
            startPhotoZoom(uri);
        }
        // The camera wrote to the file passed as `EXTRA_OUTPUT` in `showHeadDialog`, so data is
        // ignored and the same path is reopened for cropping.
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
            //通过相机拍摄获取图片
            startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TEMP_FACE_IMG)));
        }
        if (requestCode == REQUEST_CODE_CROP && data != null && data.getExtras() != null) {
            // With return-data set in `startPhotoZoom`, the cropped bitmap arrives in the extras
            // under "data" instead of as a file.
            bitmap = (Bitmap) data.getExtras().get("data");
            ivHead.setImageBitmap(bitmap);
        }

    }

    /**
     * 设置头像dialog
     **/
    private void showHeadDialog() {
        // Item index 0 opens the gallery and 1 opens the camera; each result comes back through
        // `onActivityResult`.
        new android.app.AlertDialog.Builder(this).setTitle("设置头像").setItems(new String[]{"图库", "拍照"}, new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                Intent intentFromGallery = new Intent();
                                intentFromGallery.setType("image/*"); // 设置文件类型
                                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(intentFromGallery, REQUEST_CODE_IMAGE);
                                break;
                            case 1:
                                Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File
                                        (Environment.getExternalStorageDirectory(), TEMP_FACE_IMG)));
                                intentFromCapture.addCategory(Intent.CATEGORY_DEFAULT);
                                startActivityForResult(intentFromCapture, REQUEST_CODE_CAMERA);
                                break;
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 裁剪头像
     **/
    private void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a 1:1 square scaled to 320x320, returned inline (return-data)
        // so `REQUEST_CODE_CROP` can read it as a Bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }


    /**
     * Time of the last accepted WeChat tap, compared against the 200 ms window in the click
     * handler.
     */
    private long lastClickTime = 1;

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session timing, paired with `onPause`.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, and the static caller is released
        // so it is no longer held.
        dismissProgressDialog();
        activity = null;
        super.onDestroy();
    }

}
