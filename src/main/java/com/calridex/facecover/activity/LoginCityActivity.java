/*
 * Lets the user pick a province and a city and then registers the account. `initData` reads the
 * `WXUserEntity` (bundle "data", key "wxEntity") and `fromRelease` from the intent, and loads the
 * province list from `ParseJson.getProvinces`. Choosing a province fills in its first city.
 * Complete is refused until a city is shown; otherwise it uploads the head image by URL under a
 * generated avatar name and calls `ParseJson.register`, whose reply goes to `handlerLogin`. On
 * success, ids and the token are saved and every activity in `ActivityManager` is popped.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.adapter.CityAdapter;
import com.calridex.facecover.util.ActivityManager;
import com.calridex.facecover.util.CityEntity;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.ProvincesEntity;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.wxapi.WXUserEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 登录界面 ，选择城市
 */
public class LoginCityActivity extends Activity {

    /**************************************************************************************
     * 常量
     **************************************************************************************/

    public static int REGISTER_ERROR = -2;

    /**************************************************************************************
     * 控件
     **************************************************************************************/

    private TextView tvProvince;
    private TextView tvCity;
    private Button btnComplete;
    /**
     * One listener serves the province picker, the city picker and Complete, dispatching on the
     * view id.
     */
    private mClick mcClick = new mClick();
    private boolean fromRelease = false;
    /**
     * Loaded once in `initData` and used as the province dialog's data.
     */
    private ArrayList<ProvincesEntity> provincesEntities;
    /**
     * Stays null until a province is picked; the city picker refuses to open while it is null.
     */
    private ArrayList<CityEntity> cityEntities;
    /**
     * Set by a province pick (first city) or a city pick; its ID and the province's ID are sent to
     * `register`.
     */
    private CityEntity cityEntity;
    private ProvincesEntity provincesEntity;
    /**
     * Receives the register reply. On ParseJson.COMPLETE it stores openid, uid, token and nick,
     * then closes the whole login flow.
     */
    private Handler handlerLogin = new Handler() {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {

            // Registration failed: only a toast, and the screen stays open for another try.
            if (msg.what == REGISTER_ERROR) {
                Toast.makeText(LoginCityActivity.this, R.string.regist_error, Toast.LENGTH_SHORT).show();
            } else if (msg.what == ParseJson.COMPLETE) {
                if (Tools.userEntity == null) {
                    Toast.makeText(LoginCityActivity.this, R.string.regist_error, Toast.LENGTH_SHORT).show();
                } else {
                    //保存唯一标识码
                    if (WXEntity != null) {
                        // Only the openid is stored here, unlike `LoginActivity`, which also
                        // stores the type.
                        Tools.saveStringToPeference(LoginCityActivity.this, Constants.XML_NAME_WX_USER, "openid", WXEntity.getOpenid());
                    }
                    if (Tools.userEntity != null) {
                        // uid, token and nick come from `Tools.userEntity` after `ParseJson`
                        // reports COMPLETE.
                        Tools.saveStringToPeference(LoginCityActivity.this, Constants.XML_NAME_USER, "uid", Tools.userEntity.getId());
                        Tools.saveStringToPeference(LoginCityActivity.this, Constants.XML_NAME_USER, "uToken", Tools.userEntity.getToken());
                        Tools.saveStringToPeference(LoginCityActivity.this, Constants.XML_NAME_USER, "uName", Tools.userEntity.getNick());
                    }
                    if (!fromRelease) {
                        Tools.launcherActivity.changeState(R.id.btnMy);
                    }
                    // `popAllActivity` clears the whole stack, including the earlier login screen
                    // pushed in its own `onCreate`.
                    finish();
                    manager.popAllActivity();
                }
            }
        }
    };
    private ActivityManager manager;
    private CustomApplication app;
    private WXUserEntity WXEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_city_old);
        Tools.initTItle(this, R.string.area);
        manager = ActivityManager.getInstance();
        manager.pushActivity(this);
        app = (CustomApplication) getApplication();
        initView();
        initData();
    }

    private void initView() {
        tvProvince = (TextView) findViewById(R.id.tvProvince);
        tvProvince.setOnClickListener(mcClick);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvCity.setOnClickListener(mcClick);
        btnComplete = (Button) findViewById(R.id.btnComplete);
        btnComplete.setOnClickListener(mcClick);
    }

    private void initData() {
        // Requires the "data" bundle extra to be present, otherwise `getSerializable` is called on
        // null.
        WXEntity = (WXUserEntity) getIntent().getBundleExtra("data").getSerializable("wxEntity");
        fromRelease = getIntent().getBooleanExtra("fromRelease", false);
        provincesEntities = ParseJson.getProvinces();
    }

    /**
     * Keeps the builder, the list and the dialog as fields so the item listeners can dismiss the
     * dialog that is currently shown.
     */
    private class mClick implements View.OnClickListener {
        ListView lv;
        AlertDialog.Builder builder;
        AlertDialog dialog;

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnComplete) {
                // Compares the visible text with the placeholder `R.string.city`. A city name
                // appears only after a province pick, which also sets both entities used below.
                if (tvCity.getText().toString().equals(getString(R.string.city))) {
                    Toast.makeText(LoginCityActivity.this, R.string.fill_in_complete_information, Toast.LENGTH_SHORT).show();
                } else {
                    // Avatar name is "wxhead" + current millis + ".png", for example millis 5000
                    // gives "wxhead5000.png". The upload by URL is not awaited before registering.
                    WXEntity.setAvatar("wxhead" + System.currentTimeMillis() + ".png");
                    ParseJson.upload7NiuByUrl(app.getmQueue(), WXEntity.getHeadImgUrl(), WXEntity.getAvatar());
                    ParseJson.register(LoginCityActivity.this, app.getmQueue(), handlerLogin, WXEntity, Tools.userEntity
                            , provincesEntity.getID(), cityEntity.getID());
                }
            } else {
                // A fresh builder and list are made on each tap, so every dialog starts clean.
                builder = new AlertDialog.Builder(LoginCityActivity.this);
                lv = new ListView(LoginCityActivity.this);
                lv.setBackgroundColor(getResources().getColor(android.R.color.white));
                switch (v.getId()) {
                    case R.id.tvProvince:
                        lv.setAdapter(new CityAdapter(LoginCityActivity.this, null, provincesEntities, 0));
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                provincesEntity = provincesEntities.get(position);
                                tvProvince.setText(provincesEntity.getName());
                                cityEntities = provincesEntity.getCityEntities();
                                // Assumes each province has at least one city; the first one
                                // becomes the default choice.
                                cityEntity = cityEntities.get(0);
                                tvCity.setText(cityEntity.getName());
                                dialog.dismiss();
                            }
                        });
                        builder.setTitle("请选择省").setView(lv);
                        dialog = builder.show();
                        break;

                    case R.id.tvCity:
                        // Cities come from the chosen province, so a province must be picked
                        // first.
                        if (cityEntities == null) {
                            Toast.makeText(LoginCityActivity.this, R.string.choice_province, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Both pickers share `CityAdapter`: cities are passed with mode 1 and
                        // provinces with mode 0.
                        lv.setAdapter(new CityAdapter(LoginCityActivity.this, cityEntities, null, 1));
                        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                cityEntity = cityEntities.get(position);
                                tvCity.setText(cityEntity.getName());
                                dialog.dismiss();
                            }
                        });
                        builder.setTitle(R.string.choice_city).setView(lv);
                        dialog = builder.show();
                        break;
                }
            }


        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session timing, paired with `onPause`.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
