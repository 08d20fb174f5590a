/*
 * Handles the SMS code step for three flows, chosen by the forWhat intent extra: registration,
 * password reset and phone binding. The get-code button starts a 60-second countdown and asks the
 * server to send a code of type 1, 2 or 3. The next button then checks the entered code with the
 * call that matches the flow. A good registration code is stored on the saved account user and
 * LoginInfoActivity opens. A reset logs in with the new password, and both reset and binding
 * return to LauncherActivity. The register phone comes from the "phone" preference, while the
 * other flows take it from intent extras.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.AccountUserEntity;
import com.calridex.facecover.entity.BaseStatus;
import com.calridex.facecover.inter.LoginCallback;
import com.calridex.facecover.util.Coder;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.LoginController;
import com.calridex.facecover.util.Tools;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginVCCodeActivity extends BaseActivity implements View.OnClickListener {

	// 用户点击【获取验证码】的目的
	public static final String EXTRA_FOR_WHAT = "forWhat";
	// 注册为了获取验证码
	public static final int FOR_REGISTER = 0;
	// 忘记密码
	public static final int FOR_FORGET = 1;
	// 绑定手机号
	public static final int FOR_BIND = 2;

	private EditText etVcCode;
	private Button btnGetVcCode;
	private TextView btnNext;

	/**
	 * setupViews overwrites this default with the extra, which falls back to -1. With -1, submit
	 * just finishes the screen and requestVerifyCode sends nothing.
	 */
	private int forWhat = FOR_REGISTER;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtil.setStatusBarColor(this, R.color.default_color);
		setContentView(R.layout.activity_login_vc_code);
		setupViews();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops further ticks from touching the button after the activity is
		// gone.
		countDownTimer.cancel();
		super.onDestroy();
	}

	private void setupViews() {

		Tools.initToolbar(this, R.string.login_vc_code, true);
		findViews();

		btnNext.setVisibility(View.VISIBLE);
		btnNext.setOnClickListener(this);
		btnGetVcCode.setOnClickListener(this);

		forWhat = getIntent().getIntExtra(EXTRA_FOR_WHAT, -1);

	}

	private void findViews() {
		btnNext = (TextView) findViewById(R.id.btnRight);
		etVcCode = (EditText) findViewById(R.id.et_vc_code);
		btnGetVcCode = (Button) findViewById(R.id.btn_get_vc_code);
	}

	private void submit() {
		String code = etVcCode.getText().toString();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(this, R.string.login_input_vc_code, Toast.LENGTH_SHORT).show();
		} else {
			switch (forWhat) {
				case FOR_REGISTER:
					verifyRegisterCode(code);
					break;
				case FOR_FORGET:
					verifyPasswordReset(code);
					break;
				case FOR_BIND:
					verifyBindPhone(code);
					break;
				default:
					goBack();
					break;
			}
		}
	}

	private void verifyRegisterCode(final String code) {
		String phone = Tools.readStringPeference(this, Constants.XML_NAME_USER, "phone");
		// Type 1 here matches the registration code type that sendVerifyCode requests.
		Tools.getRetrofitService(this).verifyCode(phone, 1, code, new Callback<BaseStatus>() {

			@Override
			public void success(BaseStatus baseStatus, Response response) {
				handleResponse(baseStatus, response);
			}

			@Override
			public void failure(RetrofitError error) {
				HlLog.i("facecover", error.getMessage());
				Toast.makeText(LoginVCCodeActivity.this, "您的验证码不正确", Toast.LENGTH_SHORT).show();
			}

			public void handleResponse(BaseStatus res, Response response) {
				// A status of 1 means the code was accepted. A null body or any other status shows
				// the wrong-code toast.
				if (res != null && res.getStatus() == 1) {
					Intent intent = new Intent();
					intent.setClass(LoginVCCodeActivity.this, LoginInfoActivity.class);
					if (forWhat == FOR_REGISTER) {
						// 记录下当前注册方式为手机注册
						LoginController.getInstance(LoginVCCodeActivity.this).setLoginType(22);
						// This entity is the one LoginRegisterActivity saved with the phone and
						// password. The code is added to it so later screens can read it.
						AccountUserEntity entity = LoginController.getInstance(LoginVCCodeActivity.this).getAccountUser();
						entity.setVerifyCode(code);
						LoginController.getInstance(LoginVCCodeActivity.this).saveAccountUser(entity);

					}
					startActivity(intent);
				} else {
					Toast.makeText(LoginVCCodeActivity.this, "您的验证码不正确", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	public void verifyPasswordReset(String code) {
		final String phone = getIntent().getStringExtra(EXTRA_FORGET_PHONE);
		final String password = getIntent().getStringExtra(EXTRA_FORGET_PWD);
		// Both extras are required. If either is empty, no request is sent and no message appears.
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
			Tools.getRetrofitService(this).findPassword(phone, password, code, new Callback<BaseStatus>() {

				@Override
				public void success(BaseStatus res, Response response) {
					handleResponse(res, response);
				}

				@Override
				public void failure(RetrofitError error) {
					HlLog.i("facecover", error.getMessage());
					Toast.makeText(LoginVCCodeActivity.this, "找回密码失败，请与遮遮娘联系解决", Toast.LENGTH_SHORT).show();
				}

				public void handleResponse(BaseStatus res, Response response) {
					if (res != null && res.getStatus() == 1) {
						// After a successful reset, the user is logged in right away with the same
						// phone and the new password.
						LoginController.getInstance(LoginVCCodeActivity.this).login(phone, password, new LoginCallback() {

							@Override
							public void onSuccess() {
								// The phone is stored under the "mail" key, and the password is
								// stored as Coder.encryptBASE64 of its bytes.
								Tools.saveStringToPeference(LoginVCCodeActivity.this, Constants.XML_NAME_USER, "mail", phone);
								try {
									Tools.saveStringToPeference(LoginVCCodeActivity.this, Constants.XML_NAME_USER, "password", Coder.encryptBASE64(password.getBytes()));
								} catch (Exception e) {
									e.printStackTrace();
								}

								// The static launcherActivity may be null. When it is set, it
								// switches to the btnMy tab first. FLAG_ACTIVITY_CLEAR_TOP then
								// brings an existing LauncherActivity forward and clears the
								// activities above it.
								if (Tools.launcherActivity != null)
									Tools.launcherActivity.changeState(R.id.btnMy);
								finish();
								startActivity(new Intent().setClass(LoginVCCodeActivity.this, LauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

							}

							@Override
							public void onFailure() {

							}
						});
					} else {
						Toast.makeText(LoginVCCodeActivity.this, "找回密码失败，请与遮遮娘联系解决", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	// 绑定手机号的时候使用
	private void verifyBindPhone(String code) {
		String bindPhone = getIntent().getStringExtra(EXTRA_BIND_PHONE);
		String bindPwd = getIntent().getStringExtra(EXTRA_BIND_PWD);
		if (!TextUtils.isEmpty(bindPhone) && !TextUtils.isEmpty(bindPwd)) {
			// The current user id and token are sent together with the new phone, the password and
			// the code.
			Tools.getRetrofitService(this).bindPhone(Tools.getUserID(), bindPhone, Tools.getUserToken(), bindPwd, code, new Callback<BaseStatus>() {

				@Override
				public void success(BaseStatus res, Response response) {
					handleResponse(res, response);
				}

				@Override
				public void failure(RetrofitError error) {
					HlLog.i("facecover", error.getMessage());
					Toast.makeText(LoginVCCodeActivity.this, "绑定手机号失败", Toast.LENGTH_SHORT).show();
				}

				public void handleResponse(BaseStatus res, Response response) {
					if (res != null && res.getStatus() == 1) {
						Toast.makeText(LoginVCCodeActivity.this, "绑定手机号成功", Toast.LENGTH_SHORT).show();
						if (Tools.launcherActivity != null)
							Tools.launcherActivity.changeState(R.id.btnMy);
						finish();
						startActivity(new Intent().setClass(LoginVCCodeActivity.this, LauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

					} else {
						Toast.makeText(LoginVCCodeActivity.this, "绑定手机号失败", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}

	private void goBack() {
		finish();
	}

	private void requestVerifyCode() {
		// The countdown starts before the request, so the button is locked even while the call is
		// still pending.
		countDownTimer.start();
		switch (forWhat) {
			case FOR_REGISTER:
				sendVerifyCode(Tools.readStringPeference(this, Constants.XML_NAME_USER, "phone"), 1);
				break;
			case FOR_FORGET:
				sendVerifyCode(getIntent().getStringExtra(EXTRA_FORGET_PHONE), 2);
				break;
			case FOR_BIND:
				sendVerifyCode(getIntent().getStringExtra(EXTRA_BIND_PHONE), 3);
				break;
			default:
				break;
		}
	}

	private void sendVerifyCode(String phone, int type) {
		// 1.注册时的验证码 2.找回密码 3.绑定手机号
		Tools.getRetrofitService(this).createVerifyCode(phone, type, new Callback<BaseStatus>() {

			@Override
			public void success(BaseStatus res, Response response) {
				handleResponse(res, response);
			}

			@Override
			public void failure(RetrofitError error) {
				HlLog.i("facecover", error.getMessage());
				// cancel alone does not call onFinish, so it is called directly to re-enable the
				// button as soon as the request fails.
				countDownTimer.cancel();
				countDownTimer.onFinish();
				Toast.makeText(LoginVCCodeActivity.this, "获取验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}

			// 处理响应
			public void handleResponse(BaseStatus res, Response response) {
				// A successful response is silent except for error 4016, which shows the
				// too-frequent toast. In every other case the countdown keeps running.
				if (res != null && res.getError() == 4016) {
					Toast.makeText(LoginVCCodeActivity.this, "您的操作过于频繁,请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * The timer runs 60 seconds with 1-second ticks. Each tick disables the button and shows the
	 * seconds left by integer division, so 59,500 ms shows 59. onFinish restores the button.
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			btnGetVcCode.setEnabled(false);
			btnGetVcCode.setText(getString(R.string.login_vc_code_count_down, millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			btnGetVcCode.setEnabled(true);
			btnGetVcCode.setText(R.string.login_get_vc_code_again);
		}
	};

	/**
	 * Callers must supply these extras for FOR_BIND, and the forget extras for FOR_FORGET. Without
	 * them, both sending and verifying do nothing.
	 */
	public static final String EXTRA_BIND_PHONE = "bind_phone";
	public static final String EXTRA_BIND_PWD = "bind_pwd";

	public static final String EXTRA_FORGET_PHONE = "forget_phone";
	public static final String EXTRA_FORGET_PWD = "forget_pwd";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_get_vc_code:
				requestVerifyCode();
				break;
			case R.id.btnRight:
				submit();
				break;
			default:
				break;
		}
	}
}
