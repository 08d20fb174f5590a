/*
 * Collects a nickname, a sex and an optional avatar after a phone or WX sign-up, writes them back
 * to the stored user and then opens LoginCityActivityNew. initData reads the login type from
 * LoginController and, for type 23, fills in the avatar, sex and nickname from the stored WX user.
 * Tapping the avatar starts a gallery pick or a camera capture. That result then passes through a
 * square crop, and the cropped bitmap is kept in avatarBitmap. On submit the avatar is uploaded
 * under a newly hashed key, and that key is saved through LoginController together with the
 * nickname and sex.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.AccountUserEntity;
import com.calridex.facecover.util.APIClient;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HashUtils;
import com.calridex.facecover.util.FileUtil;
import com.calridex.facecover.util.LoginController;
import com.calridex.facecover.util.QiniuUtils;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CircleImageView;
import com.calridex.facecover.wxapi.WXUserEntity;

import java.io.File;

public class LoginInfoActivity extends BaseActivity implements View.OnClickListener {

	private CircleImageView ivAvatar;
	private TextView tvUploadAvatar;
	private RelativeLayout btnBoy;
	private RelativeLayout btnGirl;
	private EditText etNick;
	private ImageView ivMale;
	private TextView tvMale;
	private ImageView ivFemale;
	private TextView tvFemale;
	private TextView btnNext;

	private ProgressDialog progressDialog;
	// 临时头像文件名
	private static final String TEMP_AVATAR_FILE_NAME = "temp_face.png";
	// 性别：1男 2女
	private int sex;

	// 登录方式：22 手机，23 微信
	private int loginType;
	/**
	 * Only one of these two is filled, chosen by loginType: accountUser for 22 and wxUser for 23.
	 * submit updates and saves whichever one belongs to the current type.
	 */
	private AccountUserEntity accountUser;
	private WXUserEntity wxUser;

	// 七牛key
	private String avatarKey;
	/**
	 * This is set only from the crop result. If it is null the user never picked a photo, so
	 * uploadAvatar returns early, avatarKey stays empty, and the saved avatar becomes an empty
	 * string.
	 */
	private Bitmap avatarBitmap;
	/**
	 * These request codes are passed to startActivityForResult and matched in onActivityResult, so
	 * they must stay distinct.
	 */
	public static final int requestCamera = 2;
	public static final int requestGallery = 3;
	public static final int requestCrop = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtil.setStatusBarColor(this, R.color.default_color);
		setContentView(R.layout.activity_login_info);
		setupViews();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than a cancel is handled. A gallery pick carries the chosen Uri in the
		// result intent. The camera wrote its photo to the fixed temp file given as EXTRA_OUTPUT,
		// so that path is rebuilt here and fed to the crop.
		if (resultCode != Activity.RESULT_CANCELED) {
			if (requestCode == requestGallery) {
				cropImage(data.getData());
			} else if (requestCode == requestCamera) {
				cropImage(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TEMP_AVATAR_FILE_NAME)));
			} else if (requestCode == requestCrop) {
				// The crop was asked for return-data, so the bitmap comes back in the extras under
				// "data" instead of as a file. It was requested at 320x320.
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					Bitmap bmp = (Bitmap) bundle.get("data");
					avatarBitmap = bmp;
					ivAvatar.setImageBitmap(bmp);
					// The upload hint is hidden once a real picture is shown.
					tvUploadAvatar.setVisibility(View.GONE);
				}
			}
		}
	}

	private void setupViews() {

		setupToolbar();
		findViews();
		btnBoy.setOnClickListener(this);
		btnGirl.setOnClickListener(this);
		ivAvatar.setOnClickListener(this);
		btnNext.setVisibility(View.VISIBLE);
		btnNext.setText(R.string.next);
		btnNext.setOnClickListener(this);

	}

	private void findViews() {
		ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
		tvUploadAvatar = (TextView) findViewById(R.id.tv_upload_avatar);
		btnBoy = (RelativeLayout) findViewById(R.id.btn_boy);
		btnGirl = (RelativeLayout) findViewById(R.id.btn_girl);
		etNick = (EditText) findViewById(R.id.et_nick);
		ivMale = (ImageView) findViewById(R.id.iv_male);
		tvMale = (TextView) findViewById(R.id.tv_male);
		ivFemale = (ImageView) findViewById(R.id.iv_feale);
		tvFemale = (TextView) findViewById(R.id.tv_feale);
		btnNext = (TextView) findViewById(R.id.btnRight);
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getString(R.string.login_improve_info));
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initData() {
		// Girl (sex 2) is the default selection. Phone users keep it, and WX users keep it unless
		// their stored sex is 1 or 2.
		selectGirl();
		sex = 2;
		loginType = LoginController.getInstance(this).getLoginType();
		if (loginType == 22) {
			accountUser = LoginController.getInstance(this).getAccountUser();
		} else if (loginType == 23) {
			wxUser = LoginController.getInstance(this).getWxUser();
			// The WX head image is shown straight from its URL, but avatarBitmap stays null. For
			// this login type the avatar is later uploaded from that same URL by uploadWxAvatar.
			Glide.with(this).load(wxUser.getHeadImageUrl()).into(ivAvatar);
			if (wxUser.getSex() == 1) {
				selectBoy();
			} else if (wxUser.getSex() == 2) {
				selectGirl();
			}
			etNick.setText(wxUser.getNickName());
		}
	}

	private void submit() {

		// 昵称
		String nick = etNick.getText().toString();
		// An empty nickname stops everything here: nothing is uploaded, saved or opened.
		if (TextUtils.isEmpty(nick)) {
			Toast.makeText(this, R.string.nick_not_null, Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog();
			// The upload methods run before the save below because they assign avatarKey
			// synchronously, and the stored entity then reads that key. The transfer itself
			// happens later, through the handler or the upload helper.
			if (loginType == 22) {

				uploadAvatar();

			} else if (loginType == 23) {

				uploadWxAvatar();
			}

			// 存本地
			if (loginType == 22) {
				if (accountUser != null) {
					accountUser.setNickName(nick);
					accountUser.setSex(sex);
					// An empty key is stored as an empty string, never as null.
					if (TextUtils.isEmpty(avatarKey)) {
						accountUser.setAvatar("");
					} else {
						accountUser.setAvatar(avatarKey);
					}
					LoginController.getInstance(this).saveAccountUser(accountUser);
				}
			} else if (loginType == 23) {
				if (wxUser != null) {
					wxUser.setNickName(nick);
					wxUser.setSex(sex);
					if (TextUtils.isEmpty(avatarKey)) {
						wxUser.setAvatar("");
					} else {
						wxUser.setAvatar(avatarKey);
					}
					LoginController.getInstance(this).saveWxUser(wxUser);
				}

			}

			// The next screen opens right away without waiting for the upload to finish.
			startActivity(new Intent().setClass(this, LoginCityActivityNew.class));
		}
	}

	private void showProgressDialog() {
		// The dialog is built once and reused if submit runs again.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setTitle(R.string.head_upload);
			progressDialog.setMessage(getString(R.string.head_uploading));
		}
		progressDialog.show();
	}

	private Handler.Callback handlerCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 100) {

			}
			return false;
		}
	};
	/**
	 * This Handler is created during field initialisation, so it is bound to the thread that
	 * constructs the activity, which is the main thread. Posted runnables and the upload helper's
	 * messages are handled there.
	 */
	private Handler handler = new Handler(this.handlerCallback);

	private void uploadAvatar() {

		if (avatarBitmap == null) {
			return;
		}
		// The key is the MD5 of "phone", the stored phone preference and the current millisecond
		// time, with ".jpg" appended. Because the time is included, each submit produces a
		// different key.
		avatarKey = HashUtils.md5("phone" + Tools.readStringPeference(this,
				Constants.XML_NAME_USER, "phone") + System.currentTimeMillis())
				+ ".jpg";
		// Saving and uploading are deferred to the handler's thread. The null check is repeated
		// because the runnable runs only after this method has returned.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// 保存到本地
				if (avatarBitmap != null) {
					// A local copy is written to the square folder under the same name as the
					// upload key.
					FileUtil.saveImage(avatarBitmap, Constants.IMAGE_CREATEPATH + "/square/", avatarKey);
					QiniuUtils.uploadFile(LoginInfoActivity.this, APIClient.getUploadToken(), avatarKey, handler);
				}
			}
		});

	}

	private void uploadWxAvatar() {
		// The key is the MD5 of the WX user id, the stored openid preference and the current time,
		// with ".png" appended. The file is uploaded directly from the head image URL, so no local
		// bitmap is needed.
		avatarKey = HashUtils.md5(wxUser.getUserId() + Tools.readStringPeference(this,
				Constants.XML_NAME_WX_USER, "openid") + System.currentTimeMillis())
				+ ".png";
		QiniuUtils.uploadFromUrl(this, wxUser.getHeadImageUrl(), avatarKey, handler);
	}

	private void showAvatarChooser() {
		// Item 0 opens the gallery and item 1 opens the camera, in the order of the array_avatar
		// resource.
		new AlertDialog.Builder(this).setTitle(R.string.title_set_avatar).setItems(getResources().getStringArray(R.array.array_avatar), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(i, requestGallery);
						break;
					case 1:
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						File file = new File(Environment.getExternalStorageDirectory(), TEMP_AVATAR_FILE_NAME);
						// Any old temp file is deleted so the camera writes a fresh one, and
						// onActivityResult then crops the new shot.
						if (file.exists()) {
							file.delete();
						}
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						startActivityForResult(intent, requestCamera);
						break;
				}
			}
		}).show();
	}

	private void cropImage(Uri uri) {

		// This sends the system crop action with a 1:1 aspect and a 320x320 output. return-data
		// asks for the bitmap back in the result extras, and that result arrives under
		// requestCrop.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCrop);
	}

	/**
	 * Both buttons are restyled so exactly one looks focused, and sex is set to the value that
	 * submit later stores. selectGirl mirrors this with 2.
	 */
	private void selectBoy() {
		btnBoy.setBackgroundResource(R.drawable.bg_boy_focus);
		ivMale.setImageResource(R.drawable.boy_focus);
		tvMale.setTextColor(Color.WHITE);
		btnGirl.setBackgroundResource(R.drawable.bg_girl);
		ivFemale.setImageResource(R.drawable.girl);
		tvFemale.setTextColor(Color.LTGRAY);
		sex = 1;
	}

	private void selectGirl() {
		btnBoy.setBackgroundResource(R.drawable.bg_boy);
		ivMale.setImageResource(R.drawable.boy);
		tvMale.setTextColor(Color.LTGRAY);
		btnGirl.setBackgroundResource(R.drawable.bg_girl_focus);
		ivFemale.setImageResource(R.drawable.girl_focus);
		tvFemale.setTextColor(Color.WHITE);
		sex = 2;
	}

	@Override
	public void onClick(View v) {
		// The ids here match the listeners that setupViews registered. btnRight is the toolbar's
		// next button.
		switch (v.getId()) {
			case R.id.btn_boy:
				selectBoy();
				break;
			case R.id.btn_girl:
				selectGirl();
				break;
			case R.id.iv_avatar:
				showAvatarChooser();
				break;
			case R.id.btnRight:
				submit();
				break;
			default:
				break;
		}
	}
}
