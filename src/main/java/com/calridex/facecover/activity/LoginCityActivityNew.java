/*
 * Lets a user who is signing up pick a province and city, then registers them and stores the
 * resulting session. initData decides which account is being registered: a WXUserEntity from the
 * intent bundle or from LoginController, or an AccountUserEntity from LoginController. The
 * CityPicker callback keeps provinceID and cityID current. The complete button's listener sends
 * one of three ParseJson.register variants, with handlerLogin as the reply target. On
 * ParseJson.COMPLETE or CHAT_ERROR the handler runs registerComplete, which saves ids and
 * credentials to preferences, starts the server and returns to LauncherActivity.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.AccountUserEntity;
import com.calridex.facecover.util.ActivityManager;
import com.calridex.facecover.util.Coder;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.LoginController;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CityPicker;
import com.calridex.facecover.wxapi.WXUserEntity;
import com.umeng.analytics.MobclickAgent;

public class LoginCityActivityNew extends Activity implements
		CityPicker.OnSelectingListener {
	/**
	 * Message codes that handlerLogin compares msg.what against, next to ParseJson.COMPLETE.
	 */
	public static int REGISTER_ERROR = -2;
	public static int CHAT_ERROR = -3;

	private CustomApplication app;

	private ActivityManager manager;

	private boolean fromRelease = false;
	/**
	 * These defaults are sent to register if the picker never calls selected before the button is
	 * pressed.
	 */
	private String provinceID = "11";
	private String cityID = "1";

	private WXUserEntity WXEntity;
	// A phone being signed up (LoginInfoActivity)
	private AccountUserEntity accountUser;
	private String email;
	private String password;
	private String avatar;

	/**
	 * Built with no looper argument, so it uses the constructing thread's looper, the main thread
	 * for an activity, and may touch views.
	 */
	private Handler handlerLogin = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == REGISTER_ERROR) {
				// Re-enables the button that the third onClick branch disables, so the user can
				// retry.
				btnComplete.setEnabled(true);
				Toast.makeText(LoginCityActivityNew.this, R.string.regist_error,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == ParseJson.COMPLETE) {
				registerComplete();
			} else if (msg.what == CHAT_ERROR) {
				// A chat start failure still counts as a finished registration: the session is
				// saved and the screen closes, and a toast is shown as well.
				registerComplete();
				Toast.makeText(LoginCityActivityNew.this, "启动聊天功能失败",
						Toast.LENGTH_SHORT).show();
			}

		}

	};

	private void registerComplete() {
		// Without a user entity in Tools, nothing is saved and the screen stays open.
		if (Tools.userEntity == null) {
			Toast.makeText(LoginCityActivityNew.this, R.string.regist_error,
					Toast.LENGTH_SHORT).show();
			return;
		}

		if (WXEntity != null) {
			Tools.saveStringToPeference(LoginCityActivityNew.this,
					Constants.XML_NAME_WX_USER, "openid",
					WXEntity.getOpenid());
		}
		if (Tools.userEntity != null) {
			Tools.saveStringToPeference(LoginCityActivityNew.this,
					Constants.XML_NAME_USER, "uid",
					Tools.userEntity.getId());
			Tools.saveStringToPeference(LoginCityActivityNew.this,
					Constants.XML_NAME_USER, "uToken",
					Tools.userEntity.getToken());
			Tools.saveStringToPeference(LoginCityActivityNew.this,
					Constants.XML_NAME_USER, "uName",
					Tools.userEntity.getNick());

			// Only mail registrations have no type; keep their credentials
			if (WXEntity == null || WXEntity.getType() == null) {
				Tools.saveStringToPeference(LoginCityActivityNew.this,
						Constants.XML_NAME_USER, "mail", email);
				Tools.saveStringToPeference(LoginCityActivityNew.this,
						Constants.XML_NAME_USER, "password", password);
			}
		}

		Tools.startServer(LoginCityActivityNew.this);

		// The launcher is switched to the btnMy tab only when the screen was not opened from the
		// release flow; Tools.launcherActivity must be set in that case.
		if (!fromRelease) {
			Tools.launcherActivity.changeState(R.id.btnMy);
		}
		// CLEAR_TOP brings an existing LauncherActivity forward and drops any activities above it.
		finish();
		startActivity(new Intent().setClass(LoginCityActivityNew.this,
				LauncherActivity.class).setFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_city_new);
		Tools.initTItle(LoginCityActivityNew.this, R.string.area);

		manager = ActivityManager.getInstance();
		app = (CustomApplication) this.getApplication();

		initView();
		initData();

		// Registered after initView so cityPicker is already bound.
		cityPicker.setOnSelectingListener(this);
	}

	private CityPicker cityPicker;
	private Button btnComplete;

	private void initView() {
		cityPicker = (CityPicker) findViewById(R.id.city_picker);
		btnComplete = (Button) findViewById(R.id.btnComplete);
		btnComplete.setOnClickListener(mcClick);
	}

	private void initData() {
		// Priority order: a "data" bundle wins, then LoginController when its login type is 23,
		// and otherwise the controller's AccountUserEntity.
		Bundle data = getIntent().getBundleExtra("data");
		if (data != null) {
			WXEntity = (WXUserEntity) data.getSerializable("wxEntity");
		} else if (LoginController.getInstance(this).getLoginType() == 23) {
			// LoginInfoActivity hands its account on in LoginController: a platform's profile, or a phone (22)
			WXEntity = LoginController.getInstance(this).getWxUser();
		} else {
			accountUser = LoginController.getInstance(this).getAccountUser();
		}
		fromRelease = getIntent().getBooleanExtra("fromRelease", false);

		email = getIntent().getStringExtra("mail");
		password = getIntent().getStringExtra("password");
		avatar = getIntent().getStringExtra("avatar");
		// For an AccountUserEntity, these values replace the intent's mail and password.
		if (accountUser != null) { // kept as a mail sign-in's are, with which the tab host signs in again
			email = accountUser.getPhone();
			// Stored with Coder.encryptBASE64, the same form that the onClick mail branch decodes
			// from the password field with Coder.decryptBASE64.
			password = Coder.encryptBASE64(accountUser.getPassword().getBytes());
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private mClick mcClick = new mClick();

	@Override
	public void selected(boolean selected) {
		System.out.println("province" + cityPicker.getSelectedProvinceId());
		System.out.println("city" + cityPicker.getSelectedCityId());

		// The IDs are read from the picker; the boolean argument is ignored.
		provinceID = cityPicker.getSelectedProvinceId();
		cityID = cityPicker.getSelectedCityId();
	}

	private class mClick implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			if (view.getId() == R.id.btnComplete) {
				// The branches follow initData's order: accountUser first, then a WXEntity with no
				// type, then a typed one. Only the last branch disables the button.
				if (accountUser != null) {
					ParseJson.register(LoginCityActivityNew.this, app.getmQueue(), handlerLogin, accountUser, provinceID, cityID);
				} else if (WXEntity.getType() == null) {
					if (avatar != null)
						WXEntity.setAvatar(avatar);
					// A decode or register failure is only printed; the user sees no message and
					// the button stays enabled.
					try {
						ParseJson.register(LoginCityActivityNew.this,
								app.getmQueue(), handlerLogin, WXEntity,
								provinceID, cityID, email, new String(
										Coder.decryptBASE64(password)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// The avatar name is "wx" plus the stored openid plus the current millis plus
					// ".png". For example, openid abc at 1700000000000 gives
					// wxabc1700000000000.png.
					WXEntity
							.setAvatar("wx"
									+ Tools.readStringPeference(
											LoginCityActivityNew.this,
											Constants.XML_NAME_WX_USER,
											"openid") + System.currentTimeMillis()
									+ ".png");
					// The remote head image is uploaded under that name, on the same queue as the
					// register request sent right after it.
					ParseJson.upload7NiuByUrl(app.getmQueue(),
							WXEntity.getHeadImgUrl(), WXEntity.getAvatar());
					ParseJson.register(LoginCityActivityNew.this,
							app.getmQueue(), handlerLogin, WXEntity,
							Tools.userEntity, provinceID, cityID);
					// The button stays disabled until REGISTER_ERROR re-enables it, which blocks a
					// second submit.
					btnComplete.setEnabled(false);
				}
			}
		}
	}
}
