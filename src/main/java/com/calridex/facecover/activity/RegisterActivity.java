/*
 * Collects an email and password in one of two modes chosen by the "type" extra. In "register"
 * mode, valid input is handed back to the caller with setResult and the screen closes. In "login"
 * mode, ParseJson.login is called and its outcome arrives on the main-thread handler, which stores
 * the credentials in preferences and returns to LauncherActivity. While the user types, a
 * background check per change records whether the address already exists, and only the register
 * branch reads that flag.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.util.ActivityManager;
import com.calridex.facecover.util.Coder;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {
	/**
	 * Result code sent with the email and password extras in register mode.
	 */
	public static final int RESULT_CODE = 1;
	
	private TextView tvNext;
	private EditText etEmail;
	private EditText etPassword;
	
	/**
	 * Holds the reply for the text that was current when a check returned; it starts false, so
	 * registering before any reply arrives is not blocked.
	 */
	private boolean isMialExisted = false;
	
	private ActivityManager manager;
	private CustomApplication app;
	
	/**
	 * Compared with msg.what in the handler to report a failed login.
	 */
	public static int LOGIN_ERROR = -1;

	private String type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		app = (CustomApplication) getApplication();
		
		manager = ActivityManager.getInstance();
		manager.pushActivity(this);
		
		tvNext = (TextView) findViewById(R.id.tvNext);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etEmail.addTextChangedListener(textWatcher);
		
		type = getIntent().getStringExtra("type");
		
		// type must be set, since equals is called on it; a value other than register or login
		// leaves the default title and makes a valid tap do nothing.
		if(type.equals("register")) {
			Tools.initTItle(RegisterActivity.this, R.string.register);
		} else if(type.equals("login")){
			Tools.initTItle(RegisterActivity.this, R.string.login);
			tvNext.setText(R.string.ok);
		}
		
		tvNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: empty email, empty password,
				// email format, then a password shorter than 6 characters, e.g. a valid address
				// with "12345" gets the length message.
				if(TextUtils.isEmpty(etEmail.getText().toString())){
					Toast.makeText(RegisterActivity.this, R.string.mail_not_null, Toast.LENGTH_SHORT).show();
				} else if(TextUtils.isEmpty(etPassword.getText().toString())){
					Toast.makeText(RegisterActivity.this, R.string.pw_not_null, Toast.LENGTH_SHORT).show();
				} else if(!isEmail(etEmail.getText().toString())){
					Toast.makeText(RegisterActivity.this, R.string.mail_fomat_error, Toast.LENGTH_SHORT).show();
				} else if(etPassword.getText().length() < 6){
					Toast.makeText(RegisterActivity.this, R.string.pw_lenth_less, Toast.LENGTH_SHORT).show();
				} else if(type.equals("register")) {
					if(isMialExisted){
						Toast.makeText(RegisterActivity.this, R.string.mail_is_existed, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent();
						intent.putExtra("email", etEmail.getText().toString());
						try {
							// The password bytes go through Coder.encryptBASE64; if that throws,
							// the trace is printed and the result still returns with only the
							// email.
							intent.putExtra("password", Coder.encryptBASE64(etPassword.getText().toString().getBytes()));
						} catch (Exception e) {
							e.printStackTrace();
						}
						setResult(RESULT_CODE, intent);
						finish();
					}
				} else if(type.equals("login")) {
					// The raw password is passed, and the outcome reaches handler as LOGIN_ERROR
					// or ParseJson.COMPLETE.
					ParseJson.login(RegisterActivity.this, app.getmQueue(), handler, etEmail.getText().toString(), etPassword.getText().toString(), true);
				}
			}
		});
	}
	
	public boolean isEmail(String email){
	    String str="^([a-z0-9A-Z]+[-|\\.])*[a-z0-9A-Z]+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{1,}$";   
	    Pattern p = Pattern.compile(str);   
	    Matcher m = p.matcher(email);   
	    return m.matches();   
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Check in the background whether the typed address is already registered
			final String email = s.toString();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// One thread per text change; the handler field is read when the thread runs,
					// after the activity has finished initialising.
					final boolean existed = ParseJson.isFieldExist(RegisterActivity.this, email);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if(email.equals(etEmail.getText().toString())) {
								isMialExisted = existed;
							}
						}
					});
				}
			}).start();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == LOGIN_ERROR) {
				Toast.makeText(RegisterActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
			} else if(msg.what == ParseJson.COMPLETE) {
				// On success the email and the Coder.encryptBASE64 form of the password are saved
				// under the user preference file.
				Tools.saveStringToPeference(RegisterActivity.this, Constants.XML_NAME_USER, "mail", etEmail.getText().toString());
				try {
					Tools.saveStringToPeference(RegisterActivity.this, Constants.XML_NAME_USER, "password", Coder.encryptBASE64(etPassword.getText().toString().getBytes()));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Needs Tools.launcherActivity to be set; it switches the launcher to the btnMy
				// tab before returning to it.
				Tools.launcherActivity.changeState(R.id.btnMy);
				finish();
				// FLAG_ACTIVITY_CLEAR_TOP reuses a running LauncherActivity and closes the
				// activities above it.
				startActivity(new Intent().setClass(RegisterActivity.this, LauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			}
		};
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
