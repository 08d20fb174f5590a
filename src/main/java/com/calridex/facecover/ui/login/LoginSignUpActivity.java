/*
 * First sign-up step: takes a phone number and a password, checks them on the device and against
 * the server, and if they pass posts them as a sticky NamePair and opens VerifyCodeActivity in
 * sign-up mode. Next is enabled only while both fields hold non-blank text. Three places share the
 * phoneExists flag. The focus-loss existence check sets it, the text watcher clears it on any
 * phone edit, and submitSignUp refuses while it is set, then asks the server once more before
 * going on.
 */
package com.calridex.facecover.ui.login;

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
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.NamePair;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.PhoneValidator;
import com.calridex.facecover.view.SimpleTextWatcher;

import rx.Subscriber;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class LoginSignUpActivity extends BaseActivity {
    DataManager userRepository;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;

    MenuItem nextMenuItem; // 下一步按钮
    /**
     * True only after a server check said the number is taken, and only until the phone text
     * changes.
     */
    boolean phoneExists = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sign_up);
        ButterKnife.bind(this);

        userRepository = DataManager.getInstance(getApplicationContext());

        initToolbar();

        etPhone.addTextChangedListener(textWatcher);
        etPassword.addTextChangedListener(textWatcher);

        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // When the field loses focus, the formatted number is checked so the user
                    // learns early that it is taken. Errors are only printed and leave the flag as
                    // it was.
                    Subscription subscription = userRepository.isUserExist(AppUtils.formatPhone(etPhone.getText().toString()))
                            .subscribe(new Subscriber<Boolean>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(Boolean exists) {
                                    onResult(exists);
                                }

                                public void onResult(Boolean exists) {
                                    if (exists) {
                                        Toast.makeText(LoginSignUpActivity.this, R.string.phone_is_existed, Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                    phoneExists = exists;
                                }
                            });
                    addSubscription(subscription);
                }
            }
        });
    }

    private void initToolbar() {
        toolbar.setTitle(R.string.title_login_sign_up);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.menu_next);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.action_next) {
                    submitSignUp();

                    return true;
                } else {
                    return false;
                }
            }
        });

        nextMenuItem = toolbar.getMenu().findItem(R.id.action_next);
        // Starts disabled; the text watcher enables it once both fields have content.
        nextMenuItem.setEnabled(false);
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // Both fields are read whichever one changed, because this one watcher serves both.
            String password = etPassword.getText().toString().trim();
            String phone = etPhone.getText().toString().trim();

            // Reference comparison: only an edit to the phone field clears the flag, so a new
            // number is not rejected because of the old number's result.
            if (s == etPhone.getText()) {
                phoneExists = false;
            }

            // Trimmed values are tested, so spaces alone keep Next disabled.
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(phone)) {
                nextMenuItem.setEnabled(false);
            } else {
                nextMenuItem.setEnabled(true);
            }
        }
    };

    private void submitSignUp() {
        String phone = etPhone.getText().toString();
        String password = etPassword.getText().toString();
        // Every check runs and shows its own toast, so several problems can appear at once. error
        // only decides whether to go on.
        boolean error = false;

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.phone_not_null, Toast.LENGTH_SHORT).show();
            error = true;
        } else {
            phone = "+86" + phone;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.pwd_not_null, Toast.LENGTH_SHORT).show();
            error = true;
        }
        // An empty phone also fails here, since it never got the prefix.
        if (!PhoneValidator.isChinaPhone(phone)) {
            Toast.makeText(this, R.string.phone_format_error, Toast.LENGTH_SHORT).show();
            error = true;
        }
        // The length is untrimmed, so spaces count: six characters pass, five fail.
        if (password.length() < 6) {
            Toast.makeText(this, R.string.pwd_length_less, Toast.LENGTH_SHORT).show();
            error = true;
        }
        if (phoneExists) {
            Toast.makeText(this, R.string.phone_is_existed, Toast.LENGTH_SHORT).show();
            error = true;
        }

        if (!error) {
            final String signUpPhone = phone;
            final String signUpPassword = password;
            // The server is asked again at submit time, because the focus check may not have run
            // or finished. It gets the raw field text, formatted as on focus loss, not the
            // prefixed phone.
            Subscription subscription = userRepository.isUserExist(AppUtils.formatPhone(etPhone.getText().toString()))
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A failed check does not block: the user goes on to verification
                            // anyway.
                            e.printStackTrace();
                            startVerify(signUpPhone, signUpPassword);
                        }

                        @Override
                        public void onNext(Boolean exists) {
                            phoneExists = exists;
                            if (exists) {
                                Toast.makeText(LoginSignUpActivity.this, R.string.phone_is_existed, Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                startVerify(signUpPhone, signUpPassword);
                            }
                        }
                    });
            addSubscription(subscription);
        }
    }

    private void startVerify(String phone, String password) {
        // Posted sticky because the receiver may not be registered yet. A screen that later
        // registers for NamePair, such as LoginInfoActivity, receives it at registration.
        EventBus.getDefault().postSticky(new NamePair(phone, password));
        Intent intent = new Intent();
        intent.setClass(this, VerifyCodeActivity.class);
        intent.putExtra(VerifyCodeActivity.EXTRA_FOR_WHAT, VerifyCodeActivity.TYPE_SIGN_UP);
        startActivity(intent);
    }
}
