/*
 * First step of a password reset: collects a phone number and a new password from two fields. When
 * the toolbar's "next" button is pressed, it validates them and hands them to LoginVCCodeActivity
 * in FOR_FORGET mode. LoginVCCodeActivity, not this screen, performs the reset.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class LoginForgetActivity extends BaseActivity {
    private TextView rightButton;
    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.setStatusBarColor(this, R.color.default_color);
        setContentView(R.layout.activity_login_forget);
        initView();
    }

    private void initView() {
        Tools.initToolbar(this, R.string.login_forget_pw, true);
        findViews();
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.next);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void findViews() {
        rightButton = (TextView) findViewById(R.id.btnRight);
        accountEdit = (EditText) findViewById(R.id.forget_et_account);
        passwordEdit = (EditText) findViewById(R.id.forget_et_password);
    }

    /**
     * The phone is formatted before validation; checks run in order (empty account, empty
     * password, phone format, password length), and only the first failure shows a toast.
     */
    private void submit() {
        // validate
        String phone = AppUtils.formatPhone(accountEdit.getText().toString());
        String pwd = passwordEdit.getText().toString();
        // Emptiness is tested on the raw field text, not on the formatted phone.
        if (TextUtils.isEmpty(accountEdit.getText().toString())) {
            Toast.makeText(LoginForgetActivity.this, R.string.phone_or_mail_not_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(LoginForgetActivity.this, R.string.pw_not_null, Toast.LENGTH_SHORT).show();
        } else if (!isValidPhone(phone)) {
            // The formatted number must be "+861" followed by 10 digits, e.g. "+8613800000000", so
            // input passes only if formatPhone yields that prefix.
            Toast.makeText(LoginForgetActivity.this, R.string.phone_fomat_error, Toast.LENGTH_SHORT).show();
        } else if (pwd.length() < 6) {
            // Length is counted in characters: "12345" is rejected, "123456" accepted.
            Toast.makeText(LoginForgetActivity.this, R.string.pw_lenth_less, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(LoginForgetActivity.this, LoginVCCodeActivity.class);
            // The formatted phone and the plain new password travel as extras, and this screen
            // stays on the back stack.
            intent.putExtra(LoginVCCodeActivity.EXTRA_FOR_WHAT, LoginVCCodeActivity.FOR_FORGET);
            intent.putExtra(LoginVCCodeActivity.EXTRA_FORGET_PHONE, phone);
            intent.putExtra(LoginVCCodeActivity.EXTRA_FORGET_PWD, pwd);
            startActivity(intent);
        }
    }

    private boolean isValidPhone(String account) {
        String expr = "^\\+861\\d{10}$";
        Pattern pattern = Pattern.compile(expr);
        Matcher matcher = pattern.matcher(account);
        return matcher.matches();
    }
}
