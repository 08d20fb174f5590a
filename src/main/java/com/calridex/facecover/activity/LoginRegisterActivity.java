/*
 * First step of phone sign-up. It checks a phone number and a password, stores them in a new
 * AccountUserEntity, marks the login type as 22 and then opens LoginVCCodeActivity for the
 * registration code. When the phone field loses focus, a background thread asks the server whether
 * the number is already registered. The answer is kept in phoneExists and, when true, a toast is
 * posted through existsHandler. submitRegister checks that flag last, so it only has an effect
 * once the lookup has finished.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.AccountUserEntity;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.LoginController;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;

import java.util.regex.Pattern;

public class LoginRegisterActivity extends BaseActivity {

	private EditText etPhone;
	private EditText etPassword;

	private TextView btnNext;

	public static int lastLoginType = -1;
	public static final int TYPE_REGISTER = 1;

	/**
	 * The field is volatile because the lookup thread writes it and the main thread reads it in
	 * submitRegister.
	 */
	private volatile boolean phoneExists = false;
	// 重复注册邮箱
	private Handler.Callback existsCallback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(LoginRegisterActivity.this, R.string.mail_is_existed, Toast.LENGTH_SHORT).show();
			return false;
		}
	};
	/**
	 * This handler is created on the main thread. Any message it receives shows the "already
	 * exists" toast, and the what value is ignored.
	 */
	private Handler existsHandler = new Handler(this.existsCallback);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtil.setStatusBarColor(this, R.color.default_color);
		setContentView(R.layout.activity_login_register);
		setupViews();
	}

	private void setupViews() {

		findViews();
		setupToolbar();

		btnNext.setVisibility(View.VISIBLE);
		btnNext.setText(R.string.next);
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitRegister();
			}

		});

		etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// 失去焦点去服务器请求数据是否已经存在
					new Thread(new Runnable() {

						@Override
						public void run() {
							// The number is formatted with AppUtils.formatPhone, the same way
							// submitRegister does before its checks.
							phoneExists = ParseJson.isPhoneRegistered(AppUtils.formatPhone(etPhone.getText().toString()));
							if (phoneExists) {
								existsHandler.sendEmptyMessage(0);
							}
						}
					}).start();
				}
			}
		});

	}

	private void findViews() {
		btnNext = (TextView) findViewById(R.id.btnRight);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etPassword = (EditText) findViewById(R.id.et_password);
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.register);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void submitRegister() {
		String phone = AppUtils.formatPhone(etPhone.getText().toString());
		String password = etPassword.getText().toString();
		// Emptiness is checked on the raw text, while the pattern is checked on the formatted
		// number. The order of the checks decides which single toast the user sees.
		if (TextUtils.isEmpty(etPhone.getText().toString())) {
			Toast.makeText(this, R.string.phone_not_null, Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(password)) {
			Toast.makeText(this, R.string.pw_not_null, Toast.LENGTH_SHORT).show();
		} else if (!isPhoneValid(phone)) {
			Toast.makeText(this, R.string.phone_fomat_error, Toast.LENGTH_SHORT).show();
		} else if (password.length() < 6) {
			Toast.makeText(this, R.string.pw_lenth_less, Toast.LENGTH_SHORT).show();
		} else if (phoneExists) {
			Toast.makeText(this, R.string.mail_is_existed, Toast.LENGTH_SHORT).show();
		} else {
			// 基础信息保存到跟本类型有关的实体类中
			AccountUserEntity entity = new AccountUserEntity();
			entity.setPhone(phone);
			entity.setPassword(password);

			// 记录下当前注册方式为手机注册
			LoginController.getInstance(LoginRegisterActivity.this).setLoginType(22);
			LoginController.getInstance(LoginRegisterActivity.this).saveAccountUser(entity);
			Tools.saveStringToPeference(this, Constants.XML_NAME_USER, "phone", phone);
			Intent intent = new Intent();
			intent.setClass(LoginRegisterActivity.this, LoginVCCodeActivity.class);
			intent.putExtra(LoginVCCodeActivity.EXTRA_FOR_WHAT, LoginVCCodeActivity.FOR_REGISTER);
			startActivity(intent);
		}

	}

	public boolean isEmailValid(String email) {
		Pattern pattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)?[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{1,}$");
		return pattern.matcher(email).matches();
	}

	private boolean isPhoneValid(String phone) {
		// The number must be "+861" followed by exactly 10 digits, so "+8613812345678" matches,
		// while "13812345678" without the prefix does not.
		Pattern pattern = Pattern.compile("^\\+861\\d{10}$");
		return pattern.matcher(phone).matches();
	}

}
