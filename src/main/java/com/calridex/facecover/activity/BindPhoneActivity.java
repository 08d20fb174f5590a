/*
 * Collects a phone number and password to bind, validates them, and passes them to
 * LoginVCCodeActivity in bind mode for the code step. The toolbar's right button starts the
 * validation, and the navigation icon closes the screen. Checks run in a fixed order and stop at
 * the first failure, each with its own toast.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindPhoneActivity extends BaseActivity {
	private TextView mNextBtn ;
	private EditText phoneEditText ;
	private EditText passwordEditText ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtil.setStatusBarColor(this, R.color.default_color);
		setContentView(R.layout.activity_bind_phone);
		
		// setupToolbar also looks up the views, so the fields are only usable after this call.
		setupToolbar();
	}
	private void setupToolbar(){
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.bind_phone);
		toolbar.setNavigationIcon(R.drawable.btn_cancel_selector);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		findViews();
		mNextBtn.setVisibility(View.VISIBLE);
		mNextBtn.setText(R.string.next);
		mNextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	private void findViews(){
		mNextBtn = (TextView) findViewById(R.id.btnRight) ;
		phoneEditText = (EditText) findViewById(R.id.bind_et_phone) ;
		passwordEditText = (EditText) findViewById(R.id.bind_et_password) ;
	}
	private void submit(){
		String phone = phoneEditText.getText().toString() ;
		String pass = passwordEditText.getText().toString() ;
		
		// The format rule is applied to the value returned by formatPhone, while the empty check
		// below uses the raw text.
		String regualarPhone = AppUtils.formatPhone(phone);
		
		if(TextUtils.isEmpty(phoneEditText.getText().toString())){
			Toast.makeText(BindPhoneActivity.this, R.string.phone_not_null, Toast.LENGTH_SHORT).show() ;
			return ;
		}
		
		if(TextUtils.isEmpty(pass)){
			Toast.makeText(BindPhoneActivity.this, R.string.pw_not_null, Toast.LENGTH_SHORT).show() ;
			return ;
		}
		
		if (!isValidPhone(regualarPhone)) {
			Toast.makeText(BindPhoneActivity.this, R.string.phone_fomat_error, Toast.LENGTH_SHORT).show();
			return;
		}

		// Passwords under six characters are rejected, e.g. "12345" fails while "123456" passes.
		if (pass.length() < 6) {
			Toast.makeText(BindPhoneActivity.this, R.string.pw_lenth_less, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Both the formatted phone and the raw password are forwarded, and this screen stays on
		// the back stack.
		Intent mIntent = new Intent() ;
		mIntent.setClass(BindPhoneActivity.this, LoginVCCodeActivity.class);
		mIntent.putExtra(LoginVCCodeActivity.EXTRA_FOR_WHAT, LoginVCCodeActivity.FOR_BIND);

		mIntent.putExtra(LoginVCCodeActivity.EXTRA_BIND_PHONE, regualarPhone);
		mIntent.putExtra(LoginVCCodeActivity.EXTRA_BIND_PWD,pass);
		
		startActivity(mIntent);
		
	}
	private boolean isValidPhone(String phoneNumber) {
		// Accepts only a plus sign, then 861, then exactly ten digits, with nothing before or
		// after, for fourteen characters in all.
		Pattern pattern = Pattern.compile("^\\+861\\d{10}$");
		Matcher match = pattern.matcher(phoneNumber);
		return match.matches();
	}
}
