/*
 * Login screen offering account/password login and social logins through the LoginController
 * singleton. The password path validates input, normalises phone numbers, and on success saves the
 * account and an encoded password to preferences. It then tells the launcher to switch to its "my"
 * tab and returns to LauncherActivity with clear-top. Social logins report back through
 * loginHandler, whose callback repeats that return and then opens the user list in register mode.
 * Activity results are forwarded so LoginController receives them.
 */
package com.calridex.facecover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.R;
import com.calridex.facecover.inter.LoginCallback;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.Coder;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.LoginController;
import com.calridex.facecover.util.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginEntryActivity extends BaseActivity implements View.OnClickListener {
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private TextView forgetPwdView;
    private TextView signUpView;
    private LinearLayout wxLoginLayout;
    private LinearLayout qqLoginLayout;
    private LinearLayout wbLoginLayout;
    private LinearLayout fbLoginLayout;
    private String account;
    /**
     * Message codes: what 1 means success and -1 means failure; any other value is ignored.
     * Returning false lets Handler's own handleMessage run as well.
     */
    private Handler.Callback loginCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                // The launcher is reached through a static reference that may be null when no
                // launcher instance is alive.
                if (Tools.launcherActivity != null) {
                    Tools.launcherActivity.changeState(R.id.btnMy);
                }
                finish();
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing LauncherActivity to the front and
                // removes activities above it. The next start then lands on top of it, showing the
                // user list with its skip button.
                startActivity(new Intent().setClass(LoginEntryActivity.this, LauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                startActivity(new Intent().setClass(LoginEntryActivity.this, ListByTopicOrUserActivity.class).putExtra("activity", "register"));
            } else if (msg.what == -1) {
                Toast.makeText(LoginEntryActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    };
    /**
     * Created on the thread that constructs the activity, so loginCallback runs on the main
     * looper.
     */
    private Handler loginHandler = new Handler(loginCallback);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_entry);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LoginController.getInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        Tools.initToolbar(this, R.string.login, true);
        findViews();
        // Initialises ShareSDK if needed. The flag read before that call picks the buttons:
        // already initialised shows QQ and Weibo and hides Facebook, otherwise the reverse; WeChat
        // is left untouched.
        boolean shareSDKInited = Tools.isShareSdkInited(this);
        if (!shareSDKInited) {
            ShareSDK.initSDK(this);
        }
        fbLoginLayout.setVisibility(shareSDKInited ? View.GONE : View.VISIBLE);
        qqLoginLayout.setVisibility(shareSDKInited ? View.VISIBLE : View.GONE);
        wbLoginLayout.setVisibility(shareSDKInited ? View.VISIBLE : View.GONE);

        loginButton.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        signUpView.setOnClickListener(this);
        wxLoginLayout.setOnClickListener(this);
        qqLoginLayout.setOnClickListener(this);
        wbLoginLayout.setOnClickListener(this);
        fbLoginLayout.setOnClickListener(this);
    }

    private void findViews() {
        accountEdit = (EditText) findViewById(R.id.et_account);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgetPwdView = (TextView) findViewById(R.id.btn_forget_pwd);
        signUpView = (TextView) findViewById(R.id.btn_sign_up);
        wxLoginLayout = (LinearLayout) findViewById(R.id.btn_login_wx);
        qqLoginLayout = (LinearLayout) findViewById(R.id.btn_login_qq);
        wbLoginLayout = (LinearLayout) findViewById(R.id.btn_login_wb);
        fbLoginLayout = (LinearLayout) findViewById(R.id.btn_login_fb);
    }

    private void login() {
        // Kept in a field because the success callback reads it after it may have been
        // reformatted; the password stays a final local.
        account = accountEdit.getText().toString();
        final String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(LoginEntryActivity.this, R.string.phone_or_mail_not_null, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(LoginEntryActivity.this, R.string.pw_not_null, Toast.LENGTH_SHORT).show();
        } else {
            // Only an 11-digit number starting with 1 is passed through formatPhone; e-mail
            // addresses go to LoginController unchanged.
            if (isPhoneNumber(account)) {
                account = AppUtils.formatPhone(account);
            }
            LoginController.getInstance(this).login(account, password, new LoginCallback() {
                @Override
                public void onSuccess() {
                    Tools.saveStringToPeference(LoginEntryActivity.this, Constants.XML_NAME_USER, "mail", account);
                    try {
                        // Stores the output of Coder.encryptBASE64 on the password bytes; if it
                        // throws, the trace is printed and login still completes with the account
                        // saved.
                        Tools.saveStringToPeference(LoginEntryActivity.this, Constants.XML_NAME_USER, "password", Coder.encryptBASE64(password.getBytes()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Tools.launcherActivity != null) {
                        Tools.launcherActivity.changeState(R.id.btnMy);
                    }
                    finish();
                    startActivity(new Intent().setClass(LoginEntryActivity.this, LauncherActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }

                @Override
                public void onFailure() {
                    Toast.makeText(LoginEntryActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.btn_forget_pwd:
                startActivity(new Intent(LoginEntryActivity.this, LoginForgetActivity.class));
                break;
            case R.id.btn_sign_up:
                startActivity(new Intent(LoginEntryActivity.this, LoginRegisterActivity.class));
                break;
            case R.id.btn_login_fb:
                LoginController.getInstance(this).loginWithFacebook(loginHandler);
                break;
            case R.id.btn_login_wx:
                LoginController.getInstance(this).loginWithWechat(loginHandler);
                break;
            case R.id.btn_login_qq:
                LoginController.getInstance(this).loginWithQQ(loginHandler);
                break;
            case R.id.btn_login_wb:
                LoginController.getInstance(this).loginWithWeibo(loginHandler);
                break;
            default:
                break;
        }
    }

    /**
     * Compiles the pattern on each call. "13800000000" matches; "+8613800000000" fails because the
     * plus sign and prefix are not allowed.
     */
    private boolean isPhoneNumber(String account) {
        String expr = "^1[0-9]{10}$";
        Pattern pattern = Pattern.compile(expr);
        Matcher matcher = pattern.matcher(account);
        return matcher.matches();
    }
}
