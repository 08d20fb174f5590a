/*
 * Final step of sign-up: the user picks a province and city, and the finish menu item sends the
 * phone or SNS sign-up request carried in the launching intent, with that location added. The
 * sign-up type extra decides which request is read. On success the stored user is bound to the
 * session, the chat server login starts, and the home, hot-user and, for SNS, bind-phone screens
 * open. The menu must exist before a submit, since menuFinish is disabled during the request and
 * re-enabled by the shared observer.
 */
package com.calridex.facecover.ui.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calridex.facecover.R;
import com.calridex.facecover.common.DebugLog;
import com.calridex.facecover.data.DataManager;
import com.calridex.facecover.data.request.SignUpPhoneRequest;
import com.calridex.facecover.data.request.SignUpSnsRequest;
import com.calridex.facecover.data.session.SessionManager;
import com.calridex.facecover.data.local.AppPreferences;
import com.calridex.facecover.data.model.UserEntity;
import com.calridex.facecover.data.session.PhoneSession;
import com.calridex.facecover.data.session.ThirdPartySession;
import com.calridex.facecover.ui.StatusNavigator;
import com.calridex.facecover.ui.activities.BindPhoneActivity;
import com.calridex.facecover.ui.activities.HotUserActivity;
import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.ui.home.HomeActivity;
import com.calridex.facecover.util.ActivityHelper;
import com.calridex.facecover.util.ChatHelper;
import com.calridex.facecover.view.citypicker.CityPicker;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observer;

public class LoginCityActivity extends BaseActivity implements CityPicker.OnSelectingListener {
    private static final String TAG = "LoginCityActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.city_picker)
    CityPicker cityPicker;

    SignUpPhoneRequest phoneRequest;
    SignUpSnsRequest snsRequest;
    int signUpType;

    /**
     * Default ids used when the picker never reports a selection. submitSignUp parses both with
     * Integer.parseInt, so an id from the picker that is not a number would throw
     * NumberFormatException.
     */
    private String provinceId = "11";
    private String cityId = "1";

    MenuItem menuFinish;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_city);
        ButterKnife.bind(this);
        ActivityHelper.init(this);
        initToolbar();
        cityPicker.setOnSelectingListener(this);
        // The value is -1 when the extra is absent, which matches neither 1 (phone) nor 2 (SNS),
        // so submitSignUp then sends no request.
        signUpType = getIntent().getIntExtra(LoginInfoActivity.SIGN_UP_TYPE_KEY, -1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_finish, menu);
        // Kept so submitSignUp and the observer can disable and re-enable it around a request.
        menuFinish = menu.findItem(R.id.action_finish);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_finish) {
            submitSignUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing, so it is not left attached to the destroyed
        // activity's window.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void initToolbar(){
        toolbar.setTitle(R.string.title_login_city);
        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initProgressDialog(){
        // Built on the first submit and reused by later submits.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.text_sign_up_waiting));
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    private void loginChatServer(){
        StatusNavigator.isLoggedIn(this);
        final SessionManager session = SessionManager.getInstance(getApplicationContext());
        // Logs in with the session's user id and its chat password. onSuccess sets the nickname,
        // then posts loading the conversations and fetching the current user's profile to the UI
        // thread. A failed login is only logged.
        EMClient.getInstance().login(session.getUserId(), session.getUser().getUserPasswordHx(), new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                DebugLog.debug(TAG, "登陆聊天服务器成功！");
                EMClient.getInstance().updateCurrentUserNick(session.getNickName());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        EMClient.getInstance().chatManager().loadAllConversations();
                        ChatHelper.getInstance().getEaseUser(LoginCityActivity.this, EMClient.getInstance().getCurrentUser());
                    }
                });

            }
            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, final String message) {
                DebugLog.error(TAG,"登陆聊天服务器失败--->"+message);
            }
        });
    }

    private void submitSignUp(){
        menuFinish.setEnabled(false);
        initProgressDialog();
        // Type 1 reads the phone request and type 2 the SNS request, each from its named extra.
        // The current province and city selection overwrites the request's location, and the
        // result is delivered to the shared observer on the main thread.
        if (signUpType == 1) {
            phoneRequest = getIntent().getParcelableExtra("phoneSignUp");
            phoneRequest.setProvince(Integer.parseInt(provinceId));
            phoneRequest.setCity(Integer.parseInt(cityId));

            addSubscription(DataManager.getInstance(getApplicationContext()).signUpWithPhone(phoneRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber));
        } else if (signUpType == 2) {
            snsRequest = getIntent().getParcelableExtra("snsSignUp");
            snsRequest.setProvince(Integer.parseInt(provinceId));
            snsRequest.setCity(Integer.parseInt(cityId));

            addSubscription(DataManager.getInstance(getApplicationContext()).signUpWithSns(snsRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber));
        }
    }

    /**
     * One shared observer handles both phone and SNS sign-up results. Each subscribe wraps it in a
     * subscriber of its own, so a retry after a failure still gets its result.
     */
    private Observer<Void> subscriber = new Observer<Void>() {
        @Override
        public void onNext(Void result) {}

        @Override
        public void onCompleted() {
            // onNext carries nothing, so completion is the success signal. It runs after the data
            // layer has stored the new user.
            menuFinish.setEnabled(true);
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            try {
                // The sign-up has stored the new user: the session is bound to it, as
                // LoginEntryActivity does after a sign-in, before the chat login and HomeActivity
                // read it. An SNS sign-up finds its open type and id in the preferences.
                UserEntity user = DataManager.getInstance(getApplicationContext()).getLocalUser().toBlocking().first();
                AppPreferences prefs = AppPreferences.getInstance(getApplicationContext());
                SessionManager.getInstance(getApplicationContext()).setSession(signUpType == 2
                        ? new ThirdPartySession(user, prefs.getOpenType(), prefs.getOpenId()) : new PhoneSession(user));
                loginChatServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // CLEAR_TOP removes activities above an existing HomeActivity in the task.
            // HotUserActivity is started next on top of it. For an SNS sign-up BindPhoneActivity
            // is started last, so it is the screen shown first.
            startActivity(new Intent().setClass(LoginCityActivity.this, HomeActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            startActivity(new Intent().setClass(LoginCityActivity.this, HotUserActivity.class).putExtra("pullToRefresh", true).putExtra("ShowFollowAll", true));
            if (signUpType == 2) {
                startActivity(new Intent().setClass(LoginCityActivity.this, BindPhoneActivity.class));
            }
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            // Re-enabling finish lets the user change the city and submit again.
            menuFinish.setEnabled(true);
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            Toast.makeText(LoginCityActivity.this, R.string.text_sign_up_fail, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onSelected(boolean recreate) {
        // The recreate flag is not read. The picker's current ids are copied each time it reports
        // a selection, and submitSignUp uses them.
        provinceId = cityPicker.getSelectedProvinceId();
        cityId = cityPicker.getSelectedCityId();
    }
}
