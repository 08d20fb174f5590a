/*
 * Runs each sign-in as a DataManager Observable that only completes. One shared progress dialog
 * shows while it runs, and error codes parsed by ErrorMetaParser are mapped to toasts. When a
 * sign-in completes, onSignedIn reads the stored user once and runs fixed steps: bindSession
 * installs the session, loginChatServer reads its id and chat password from SessionManager, push
 * is registered, and finishSignIn returns. The SNS path also manages the sticky SnsSignUpEvent: it
 * is removed on success and on most failures, and kept only when the server reports the user
 * unknown, for LoginInfoActivity. The forgotten-password dialog only checks the entries before
 * VerifyCodeActivity takes over.
 */
package com.calridex.facecover.ui.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calridex.facecover.R;
import com.calridex.facecover.common.DebugLog;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.event.SnsSignUpEvent;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.remote.ErrorCodes;
import com.calridex.facecover.data.remote.ErrorMetaParser;
import com.calridex.facecover.data.remote.SnsAuthHelper;
import com.calridex.facecover.data.response.MetaEntity;
import com.calridex.facecover.data.session.MailSession;
import com.calridex.facecover.data.session.PhoneSession;
import com.calridex.facecover.data.session.Session;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.data.session.ThirdPartySession;
import com.calridex.facecover.ui.base.BaseActivity2;
import com.calridex.facecover.ui.home.HomeActivity;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.ChatHelper;
import com.calridex.facecover.util.PhoneValidator;
import com.calridex.facecover.util.PushUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The way into an account: sign in with phone and password, or with WeChat, QQ or Weibo; from here
 * also sign up (LoginSignUpActivity) and reset a forgotten password (VerifyCodeActivity). After a
 * sign-in the session is bound, the chat server is logged in, push is registered under the user id
 * and HomeActivity is started again (CLEAR_TOP recreates it, so its tabs and socket start logged
 * in). An SNS account the server does not know goes on to LoginInfoActivity, which reads the
 * SnsSignUpEvent that SnsAuthHelper posted.
 */
public class LoginEntryActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Tag for the DebugLog calls about the chat server login.
     */
    private static final String TAG = "LoginEntryActivity";

    /**
     * When true the screen only finishes after a sign-in, back to the screen that opened it;
     * otherwise it returns to HomeActivity.
     */
    public static final String EXTRA_BACK_TO_CALLER = "back_to_caller";

    private EditText etPhone;
    private EditText etPassword;

    private DataManager dataManager;
    private SnsAuthHelper snsAuthHelper;
    private ProgressDialog progressDialog;

    /**
     * Callers pass true when they want a RESULT_OK back instead of a fresh HomeActivity.
     */
    public static Intent createIntent(Context context, boolean backToCaller) {
        Intent intent = new Intent(context, LoginEntryActivity.class);
        intent.putExtra(EXTRA_BACK_TO_CALLER, backToCaller);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as a service or the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context outlives this screen.
        dataManager = DataManager.getInstance(getApplicationContext());
        // The helper is kept in a field because onActivityResult must forward SDK results to the
        // same instance that started the SNS flow.
        snsAuthHelper = new SnsAuthHelper(this);

        // These lookups depend on the content view already being set from getLayoutId, so they
        // come after super.onCreate.
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
        findViewById(R.id.tv_sign_up).setOnClickListener(this);
        findViewById(R.id.btn_login_wx).setOnClickListener(this);
        findViewById(R.id.btn_login_qq).setOnClickListener(this);
        findViewById(R.id.btn_login_wb).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_entry;
    }

    @Override
    protected CharSequence getTitleText() {
        return getString(R.string.title_login);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SNS sign-in flows complete through the result handed to the SDK.
        snsAuthHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                signInWithPhone();
                break;
            case R.id.tv_forget_pwd:
                showForgetPasswordDialog();
                break;
            case R.id.tv_sign_up:
                startActivity(new Intent(this, LoginSignUpActivity.class));
                break;
            case R.id.btn_login_wx:
                signInWithSns(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_login_qq:
                signInWithSns(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_login_wb:
                signInWithSns(SHARE_MEDIA.SINA);
                break;
        }
    }

    private void signInWithPhone() {
        // The phone is trimmed but the password is not, so spaces count as password characters.
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString();
        // An empty phone is reported before an empty password, and either one stops the method
        // before any request or dialog.
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.phone_not_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.pwd_not_null, Toast.LENGTH_SHORT).show();
            return;
        }

        showProgress();
        // The phone goes through AppUtils.formatPhone, as in the forgotten-password path, so both
        // send the same form.
        addSubscription(dataManager.signInWithPhone(AppUtils.formatPhone(phone), password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                    }

                    @Override
                    public void onCompleted() {
                        // The dialog stays up here; finishSignIn or onSignedIn's onError closes
                        // it.
                        onSignedIn(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Example: a server code equal to USER_PASSWORD_ERROR shows the
                        // wrong-password toast. Any code that is not one of the two checked here,
                        // such as a network failure, shows login_failed.
                        dismissProgress();
                        MetaEntity meta = ErrorMetaParser.parse(e);
                        if (ErrorCodes.USER_NOT_FOUND_ERROR.equals(meta.getCode())) {
                            Toast.makeText(LoginEntryActivity.this, R.string.error_phone_not_registered, Toast.LENGTH_SHORT).show();
                        } else if (ErrorCodes.USER_PASSWORD_ERROR.equals(meta.getCode())) {
                            Toast.makeText(LoginEntryActivity.this, R.string.error_login_password, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginEntryActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * DataManager writes the platform's open type and id to the preferences before asking the
     * server, so the session can be bound as a third-party one afterwards.
     */
    private void signInWithSns(SHARE_MEDIA platform) {
        // A null Observable means no sign-in was started, so no dialog is shown and nothing is
        // subscribed.
        Observable<Void> signIn = dataManager.signInWithSns(snsAuthHelper, platform);
        if (signIn == null) {
            return;
        }
        showProgress();
        addSubscription(signIn
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                    }

                    @Override
                    public void onCompleted() {
                        // An existing account needs no sign-up data, so the sticky profile is
                        // dropped before the session is bound.
                        EventBus.getDefault().removeStickyEvent(SnsSignUpEvent.class);
                        onSignedIn(true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        MetaEntity meta = ErrorMetaParser.parse(e);
                        if (ErrorCodes.USER_NOT_FOUND_ERROR.equals(meta.getCode())) {
                            // A new SNS user: SnsAuthHelper has posted the sticky profile that
                            // the sign-up screens read.
                            startActivity(new Intent(LoginEntryActivity.this, LoginInfoActivity.class)
                                    .putExtra(LoginInfoActivity.SIGN_UP_TYPE_KEY, 2));
                        } else {
                            // Any other failure drops the sticky profile as well. Only the
                            // unknown-user case above keeps it for the sign-up screens.
                            EventBus.getDefault().removeStickyEvent(SnsSignUpEvent.class);
                            Toast.makeText(LoginEntryActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    /**
     * The new password is asked for here and sent with the SMS code on VerifyCodeActivity.
     */
    private void showForgetPasswordDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_forget_password, null);
        final EditText etForgetPhone = (EditText) view.findViewById(R.id.et_forget_phone);
        final EditText etForgetPwd = (EditText) view.findViewById(R.id.et_forget_pwd);
        // The dialog starts with whatever phone is already typed on the main screen.
        etForgetPhone.setText(etPhone.getText());
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.title_forget_pwd)
                .setView(view)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Set here so that a refused entry keeps the dialog open.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: phone filled, password "12345" and a valid number stop at the
                        // length check with pwd_length_less. The dialog stays open, because only
                        // the final branch dismisses it.
                        String phone = etForgetPhone.getText().toString().trim();
                        String password = etForgetPwd.getText().toString();
                        if (TextUtils.isEmpty(phone)) {
                            Toast.makeText(LoginEntryActivity.this, R.string.phone_not_null, Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.isEmpty(password)) {
                            Toast.makeText(LoginEntryActivity.this, R.string.pwd_not_null, Toast.LENGTH_SHORT).show();
                        } else if (!PhoneValidator.isChinaPhone(AppUtils.formatPhone(phone))) {
                            Toast.makeText(LoginEntryActivity.this, R.string.phone_format_error, Toast.LENGTH_SHORT).show();
                        } else if (password.length() < 6) {
                            Toast.makeText(LoginEntryActivity.this, R.string.pwd_length_less, Toast.LENGTH_SHORT).show();
                        } else {
                            dialog.dismiss();
                            startActivity(new Intent(LoginEntryActivity.this, VerifyCodeActivity.class)
                                    .putExtra(VerifyCodeActivity.EXTRA_FOR_WHAT, VerifyCodeActivity.TYPE_FORGET_PWD)
                                    .putExtra(VerifyCodeActivity.EXTRA_FORGET_PHONE, AppUtils.formatPhone(phone))
                                    .putExtra(VerifyCodeActivity.EXTRA_FORGET_PWD, password));
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * DataManager has saved the signed-in user; it is read back once to bind the session before
     * anything asks whether the user is logged in.
     */
    private void onSignedIn(final boolean sns) {
        // first() takes the single stored user and unsubscribes. If the source completes without a
        // user, RxJava's first() calls onError, and the toast says the sign-in failed.
        addSubscription(dataManager.getLocalUser()
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserEntity>() {
                    @Override
                    public void onNext(UserEntity user) {
                        // The order matters: loginChatServer reads the user id and chat password
                        // from the session that bindSession has just set, and finishSignIn comes
                        // last because it finishes the screen.
                        bindSession(user, sns);
                        loginChatServer();
                        PushUtils.registerPush(getApplicationContext(), user.getUserId());
                        finishSignIn();
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dismissProgress();
                        Toast.makeText(LoginEntryActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * The same choice SessionManager makes when it loads a stored user. A phone sign-in drops any
     * open type and id left by an earlier SNS attempt, so it binds a phone session.
     */
    private void bindSession(UserEntity user, boolean sns) {
        AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
        // Only the phone path clears the stored open type and id. The SNS path relies on the
        // values DataManager has just written.
        if (!sns) {
            prefs.setOpenType(null);
            prefs.setOpenId(null);
        }
        Session session;
        // A user with a mail address gets a MailSession even after an SNS sign-in. Example: sns
        // true but an empty open id also falls through to a PhoneSession.
        if (!TextUtils.isEmpty(user.getUserMail())) {
            session = new MailSession(user);
        } else if (sns && !TextUtils.isEmpty(prefs.getOpenType()) && !TextUtils.isEmpty(prefs.getOpenId())) {
            session = new ThirdPartySession(user, prefs.getOpenType(), prefs.getOpenId());
        } else {
            session = new PhoneSession(user);
        }
        SessionManager.getInstance(getApplicationContext()).setSession(session);
    }

    /**
     * As LoginCityActivity does it: a failure is only logged and never blocks the sign-in.
     */
    private void loginChatServer() {
        // Reads from the session that bindSession has just installed, not from the user passed to
        // onSignedIn.
        final SessionManager session = SessionManager.getInstance(getApplicationContext());
        try {
            // Any exception thrown by the call itself, including a null user from the session, is
            // caught below and only printed.
            EMClient.getInstance().login(session.getUserId(), session.getUser().getUserPasswordHx(), new EMCallBack() {
                @Override
                public void onSuccess() {
                    DebugLog.debug(TAG, "登陆聊天服务器成功！");
                    EMClient.getInstance().updateCurrentUserNick(session.getNickName());
                    // The success callback is not assumed to be on the main thread, so the
                    // conversation load and the user lookup are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            EMClient.getInstance().chatManager().loadAllConversations();
                            ChatHelper.getInstance().getEaseUser(LoginEntryActivity.this, EMClient.getInstance().getCurrentUser());
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {
                    DebugLog.error(TAG, "登陆聊天服务器失败--->" + message);
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishSignIn() {
        dismissProgress();
        // With the extra set, the caller gets RESULT_OK and this screen simply finishes.
        if (getIntent().getBooleanExtra(EXTRA_BACK_TO_CALLER, false)) {
            setResult(RESULT_OK);
        } else {
            // setFlags replaces any other flags on the intent, leaving only CLEAR_TOP.
            startActivity(new Intent(this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        finish();
    }

    private void showProgress() {
        // One dialog is built lazily and reused for every attempt on this screen.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.text_signing_in));
            // Touches outside the dialog are ignored, but the dialog itself stays cancelable.
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    private void dismissProgress() {
        // Does nothing when no dialog was built or it is not showing, so every success, error and
        // onDestroy path can call it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
