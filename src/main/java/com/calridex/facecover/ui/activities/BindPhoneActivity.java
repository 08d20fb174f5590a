/*
 * Collects a phone number and password for binding a phone to the account, checks them locally and
 * hands them to VerifyCodeActivity with TYPE_BIND_PHONE. A text watcher on both fields keeps the
 * toolbar's next item enabled only while both trimmed values are non-empty. Tapping next runs
 * submit, which checks each rule, shows a toast for each failure and starts the next screen only
 * if none failed.
 */
package com.calridex.facecover.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.login.VerifyCodeActivity;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.PhoneValidator;
import com.calridex.facecover.view.SimpleTextWatcher;

/**
 * <绑定手机号>
 */
public class BindPhoneActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.bind_et_phone)
    EditText etPhone;

    @BindView(R.id.bind_et_password)
    EditText etPassword;

    /**
     * Found in initToolbar, which runs before the watchers are attached, so the watcher never sees
     * it null.
     */
    MenuItem menuNext;

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher(){

        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            String phone = etPhone.getText().toString().trim();
            String pwd = etPassword.getText().toString().trim();
            if((!TextUtils.isEmpty(pwd))&&(!TextUtils.isEmpty(phone))){
                menuNext.setEnabled(true);
            }else{
                menuNext.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        ButterKnife.bind(this);
        ActivityHelper.init(this);
        initToolbar();
        // The same watcher listens to both fields, since its check reads both every time.
        etPhone.addTextChangedListener(textWatcher);
        etPassword.addTextChangedListener(textWatcher);
    }

    public void initToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_close);
        toolbar.setTitle(R.string.title_bind_phone);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_next);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.action_next:
                        submit();
                        return true;
                }
                return false;
            }
        });
        menuNext = toolbar.getMenu().findItem(R.id.action_next);
        menuNext.setEnabled(false);
    }

    private void submit() {
        String phone = etPhone.getText().toString();
        String pwd = etPassword.getText().toString();

        // All four checks run even after one fails, so several toasts can be queued. isError only
        // records whether any check failed.
        boolean isError = false;
        // 判断电话
        if (TextUtils.isEmpty(phone)) {
            isError = true;
            Toast.makeText(BindPhoneActivity.this, R.string.phone_not_null, Toast.LENGTH_SHORT).show();
        } else {
            // The number is checked and sent with the +86 prefix, so 13800000000 becomes
            // +8613800000000.
            phone = "+86" + phone;
        }

        // 判断密码
        if (TextUtils.isEmpty(pwd)) {
            isError = true;
            Toast.makeText(BindPhoneActivity.this, R.string.pwd_not_null, Toast.LENGTH_SHORT).show();
        }

        // When phone was empty, this check still runs on the empty string.
        if (!PhoneValidator.isChinaPhone(phone)) {
            isError = true;
            Toast.makeText(BindPhoneActivity.this, R.string.phone_format_error, Toast.LENGTH_SHORT).show();
        }

        // Unlike the watcher, submit does not trim, so spaces count toward the six-character
        // minimum. For example, "12345" fails and "123456" passes.
        if (pwd.length() < 6) {
            isError = true;
            Toast.makeText(BindPhoneActivity.this, R.string.pwd_length_less, Toast.LENGTH_SHORT).show();
        }

        if (!isError) {
            Intent intent = new Intent();
            intent.setClass(this, VerifyCodeActivity.class);
            intent.putExtra(VerifyCodeActivity.EXTRA_FOR_WHAT, VerifyCodeActivity.TYPE_BIND_PHONE);
            // The extras carry the prefixed phone, the untrimmed password and TYPE_BIND_PHONE
            // under EXTRA_FOR_WHAT.
            intent.putExtra(VerifyCodeActivity.EXTRA_BIND_PHONE, phone);
            intent.putExtra(VerifyCodeActivity.EXTRA_BIND_PWD, pwd);
            startActivity(intent);
        }
    }

}
