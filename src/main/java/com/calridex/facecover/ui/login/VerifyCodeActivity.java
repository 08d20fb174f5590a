/*
 * Screen where the user asks for an SMS code and submits it for one of three flows chosen by the
 * forWhat extra: sign-up, password recovery or phone binding. The get-code button starts a
 * one-minute countdown and asks the data layer to send a code. The toolbar's next or finish item
 * calls submit, which verifies the code and, for recovery and binding, chains a findPassword or
 * bindPhone request before navigating. The sign-up phone number arrives as a sticky event while
 * the activity is registered between onStart and onStop, while the other flows read phone and
 * password from intent extras.
 */
package com.calridex.facecover.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calridex.facecover.R;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.AccountEvent;
import com.calridex.facecover.data.event.NamePair;
import com.calridex.facecover.data.model.SuccessEntity;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.data.response.MetaEntity;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.home.HomeActivity;
import com.calridex.facecover.util.EventBusHelper;
import com.calridex.facecover.view.SimpleTextWatcher;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscriber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VerifyCodeActivity extends BaseActivity {
    /**
     * Intent extra key for the flow, holding one of the TYPE_ values below; onCreate reads it.
     */
    public static final String EXTRA_FOR_WHAT = "forWhat";

    /**
     * These local values differ from the numbers sent to the server: 0 is sent as 1, 1 as 2 and 2
     * as 3, in both sendVerifyCode and verifyCode calls.
     */
    public static final int TYPE_SIGN_UP = 0;
    public static final int TYPE_FORGET_PWD = 1;
    public static final int TYPE_BIND_PHONE = 2;

    // 绑定手机
    public static final String EXTRA_BIND_PHONE = "bind_phone";
    /**
     * Password passed together with the bind phone to bindPhone after the code is verified.
     */
    public static final String EXTRA_BIND_PWD = "bind_pwd";

    // 忘记密码
    public static final String EXTRA_FORGET_PHONE = "forget_phone";
    /**
     * New password passed together with the recovery phone to findPassword after the code is
     * verified.
     */
    public static final String EXTRA_FORGET_PWD = "forget_pwd";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_vc_code)
    EditText etVcCode;
    @BindView(R.id.btn_get_vc_code)
    Button btnGetVcCode;

    DataManager dataRepository;

    /**
     * Filled only by onSignUpEvent and read only by the sign-up flow; it stays null if no NamePair
     * event has been delivered.
     */
    String phone;
    /**
     * Overwritten in onCreate; a missing extra leaves -1, which matches no case in submit or
     * getVerifyCode.
     */
    int type = 0;
    /**
     * Points at whichever toolbar item initToolbar made visible, so the text watcher and submit
     * share one control.
     */
    MenuItem nextMenuItem;

    /**
     * Runs 60000 ms with a tick every 1000 ms; the label shows whole seconds by integer division,
     * e.g. 42500 ms left shows 42.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Disabling on each tick keeps the button from being pressed again, and so from
            // restarting the timer, until the minute ends.
            btnGetVcCode.setEnabled(false);
            btnGetVcCode.setText(getString(R.string.text_verify_code_count_down, millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            btnGetVcCode.setEnabled(true);
            // The button comes back only after the full minute; it is not re-enabled early when
            // sending fails.
            btnGetVcCode.setText(R.string.text_get_verify_code_again);
        }
    };

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // The submit item is enabled exactly while the field is non-empty, e.g. deleting the
            // last digit disables it again.
            if (TextUtils.isEmpty(etVcCode.getText().toString())) {
                nextMenuItem.setEnabled(false);
            } else {
                nextMenuItem.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
        ButterKnife.bind(this);
        dataRepository = DataManager.getInstance(getApplicationContext());

        // Defaults to -1 when the extra is missing.
        type = getIntent().getIntExtra(EXTRA_FOR_WHAT, -1);
        // initToolbar must run before the text watcher is attached, because the watcher
        // dereferences nextMenuItem.
        initToolbar();
        etVcCode.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here lets the sticky NamePair posted by the previous screen be delivered as
        // soon as the activity starts.
        EventBusHelper.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusHelper.unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops later ticks from touching the button after the activity is
        // destroyed.
        countDownTimer.cancel();
        super.onDestroy();
    }

    private void initToolbar() {
        toolbar.setTitle(R.string.title_verify_code);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The menu holds both next and finish items, and both lead to the same submit call; only
        // their visibility differs by flow.
        toolbar.inflateMenu(R.menu.menu_next_finish);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_next) {
                    submit();
                    return true;
                }

                if (item.getItemId() == R.id.action_finish) {
                    submit();
                    return true;
                }
                return false;
            }
        });

        MenuItem nextMenuItem = toolbar.getMenu().findItem(R.id.action_next);
        MenuItem finishMenuItem = toolbar.getMenu().findItem(R.id.action_finish);

        // Sign-up shows next, while every other type, including -1, shows finish; the chosen item
        // starts disabled until a code is typed.
        if (type == TYPE_SIGN_UP) {
            nextMenuItem.setVisible(true);
            finishMenuItem.setVisible(false);
            this.nextMenuItem = nextMenuItem;
        } else {
            nextMenuItem.setVisible(false);
            finishMenuItem.setVisible(true);
            this.nextMenuItem = finishMenuItem;
        }

        this.nextMenuItem.setEnabled(false);
    }

    /**
     * Verifies with server type 1 and, when the result reports success, opens LoginInfoActivity
     * with sign-up type 1 and the entered code. This screen is not finished, so back returns here.
     * A result that does not report success shows nothing.
     */
    private void verifySignUpCode(final String verifyCode) {
        addSubscription(dataRepository.verifyCode(phone, 1, verifyCode)
                .subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The "SmsIsAlreadyUseError" code gets its own message; any other failure
                        // shows the generic wrong-code message.
                        MetaEntity metaEntity = ErrorMetaParser.parse(e);
                        if (metaEntity.getCode().equals("SmsIsAlreadyUseError")) {
                            Toast.makeText(VerifyCodeActivity.this, R.string.error_phone_verify_code, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VerifyCodeActivity.this, R.string.error_verify_code, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(SuccessEntity result) {
                        handleResult(result);
                    }

                    public void handleResult(SuccessEntity result) {
                        if (result.isSuccess()) {
                            Intent intent = new Intent();
                            intent.putExtra(LoginInfoActivity.SIGN_UP_TYPE_KEY, 1);
                            intent.putExtra("verifyCode", verifyCode);
                            intent.setClass(VerifyCodeActivity.this, LoginInfoActivity.class);
                            startActivity(intent);
                        }
                    }
                }));
    }

    /**
     * Phone and password come from the intent extras rather than the phone field. flatMap starts
     * findPassword only after verifyCode emits, and the verification result itself is not
     * inspected: the subscriber sees only findPassword's result. A failure in either request
     * reaches onError.
     */
    private void verifyForgetPwdCode(final String verifyCode) {
        final String phone = getIntent().getStringExtra(EXTRA_FORGET_PHONE);
        final String pwd = getIntent().getStringExtra(EXTRA_FORGET_PWD);
        addSubscription(dataRepository.verifyCode(phone, 2, verifyCode)
                .flatMap(new Func1<SuccessEntity, Observable<SuccessEntity>>() {
                    @Override
                    public Observable<SuccessEntity> call(SuccessEntity successEntity) {
                        return dataRepository.findPassword(phone, pwd, verifyCode);
                    }
                }).subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        MetaEntity metaEntity = ErrorMetaParser.parse(e);
                        if (metaEntity.getCode().equals("SmsIsAlreadyUseError")) {
                            Toast.makeText(VerifyCodeActivity.this, R.string.error_phone_verify_code, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VerifyCodeActivity.this, R.string.error_verify_code, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(SuccessEntity result) {
                        handleResult(result);
                    }

                    public void handleResult(SuccessEntity result) {
                        if (result.isSuccess()) {
                            Toast.makeText(VerifyCodeActivity.this, R.string.success_find_password, Toast.LENGTH_SHORT).show();
                            // finish closes this screen, and CLEAR_TOP makes an existing
                            // LoginEntryActivity in the back stack come forward with the
                            // activities above it removed.
                            finish();
                            startActivity(new Intent()
                                    .setClass(VerifyCodeActivity.this, LoginEntryActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        } else {
                            Toast.makeText(VerifyCodeActivity.this, R.string.fail_find_password, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * Same chain as password recovery, with server type 3 and bindPhone as the second request;
     * phone and password come from the bind extras.
     */
    private void verifyBindPhoneCode(final String verifyCode) {
        final String phone = getIntent().getStringExtra(EXTRA_BIND_PHONE);
        final String pwd = getIntent().getStringExtra(EXTRA_BIND_PWD);
        addSubscription(dataRepository.verifyCode(phone, 3, verifyCode)
                .flatMap(new Func1<SuccessEntity, Observable<SuccessEntity>>() {
                    @Override
                    public Observable<SuccessEntity> call(SuccessEntity successEntity) {
                        return dataRepository.bindPhone(phone, pwd, verifyCode);
                    }
                })
                .subscribe(new Subscriber<SuccessEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        MetaEntity metaEntity = ErrorMetaParser.parse(e);
                        if (metaEntity.getCode().equals("SmsIsAlreadyUseError")) {
                            Toast.makeText(VerifyCodeActivity.this, R.string.error_phone_verify_code, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(VerifyCodeActivity.this, R.string.error_verify_code, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(SuccessEntity result) {
                        handleResult(result);
                    }

                    public void handleResult(SuccessEntity result) {
                        if (result.isSuccess()) {
                            Toast.makeText(VerifyCodeActivity.this, R.string.success_bind_phone, Toast.LENGTH_SHORT).show();
                            // An AccountEvent with value 4 is posted on the default bus before
                            // going home, so its subscribers hear of the binding.
                            EventBus.getDefault().post(new AccountEvent(4));
                            finish();
                            startActivity(new Intent()
                                    .setClass(VerifyCodeActivity.this, HomeActivity.class)
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        } else {
                            // 绑定失败
                            Toast.makeText(VerifyCodeActivity.this, R.string.fail_bind_phone, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * An empty code only shows a toast. A non-empty code is dispatched by type, and an unknown
     * type does nothing.
     */
    private void submit() {
        final String verifyCode = etVcCode.getText().toString();
        if (TextUtils.isEmpty(verifyCode)) {
            // 验证码不能为空
            Toast.makeText(this, R.string.verify_not_null, Toast.LENGTH_SHORT).show();
        } else {
            switch (type) {
                case TYPE_SIGN_UP:
                    verifySignUpCode(verifyCode);
                    break;

                case TYPE_FORGET_PWD:
                    verifyForgetPwdCode(verifyCode);
                    break;
                case TYPE_BIND_PHONE:
                    verifyBindPhoneCode(verifyCode);
                    break;
            }
        }
    }

    private void getVerifyCode() {
        // The countdown starts before the request and runs whatever the outcome, so a failed send
        // still locks the button for a minute.
        countDownTimer.start();
        switch (type) {
            case TYPE_SIGN_UP:
                // Sign-up uses the phone from the sticky event; the other flows read their phone
                // extra at call time.
                sendVerifyCode(phone, 1);
                break;

            case TYPE_FORGET_PWD:
                sendVerifyCode(getIntent().getStringExtra(EXTRA_FORGET_PHONE),
                        2);
                break;

            case TYPE_BIND_PHONE:
                sendVerifyCode(getIntent().getStringExtra(EXTRA_BIND_PHONE),
                        3);
                break;

        }
    }

    /**
     * Because the subscription is sticky, a NamePair posted before this activity registered is
     * still delivered, and its name becomes the sign-up phone.
     */
    @Subscribe(sticky = true)
    public void onSignUpEvent(NamePair namePair) {
        phone = namePair.name;
    }

    /**
     * The parameters shadow the phone and type fields, so callers pass the server-side type
     * number, not a TYPE_ value.
     */
    private void sendVerifyCode(String phone, int type) {
        addSubscription(dataRepository.sendVerifyCode(phone, type).subscribe(new Subscriber<SuccessEntity>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                MetaEntity metaEntity = ErrorMetaParser.parse(e);
                // Three outcomes are told apart: too-frequent requests, an SMS server error, and
                // anything else.
                if (metaEntity.getCode().equals("SmsRequestManyError")) {
                    // 请求验证码过于频繁
                    Toast.makeText(VerifyCodeActivity.this, R.string.create_verify_code_frequent, Toast.LENGTH_SHORT).show();
                } else if (metaEntity.getCode().equals("SmsServerError")) {
                    Toast.makeText(VerifyCodeActivity.this, R.string.create_verify_code_server_err, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(VerifyCodeActivity.this, R.string.create_verify_code_err, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNext(SuccessEntity success) {
                handleResult(success);
            }

            public void handleResult(SuccessEntity success) {
                // A successful send needs no action here because the countdown already gives
                // feedback.
                if (success.isSuccess()) {
                }
            }
        }));
    }

    /**
     * Reached through the debouncing listener set up by the generated view binder.
     */
    @OnClick(R.id.btn_get_vc_code)
    public void onClick() {
        getVerifyCode();
    }
}
