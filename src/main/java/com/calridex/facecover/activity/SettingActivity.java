/*
 * Settings screen that shows the signed-in user's profile, read from Tools.userEntity, and sends
 * each change to the server with ParseJson.updateUser, passing the user's id and token and the
 * request queue from CustomApplication. The nickname is sent on each edit. Gender and district are
 * picked in dialogs and sent on selection. The "zeze" name can be set only while the profile has
 * none: it is checked and sent when Back is pressed, and zezeHandler closes the screen once the
 * update completes. Logout clears the stored credentials and returns the launcher to its launch
 * state.
 */
package com.calridex.facecover.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.calridex.facecover.ui.activities.AboutActivity;
import com.calridex.facecover.ui.activities.UserAgreementActivity;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.util.CityEntity;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.ProvincesEntity;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CityPicker;
import com.calridex.facecover.view.CustomDialog;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingActivity extends Activity {
	private RelativeLayout layoutGender;
	private RelativeLayout layoutDistrict;
	private RelativeLayout layoutAbout;
	private RelativeLayout layoutDescription;
	private RelativeLayout layoutReport;
	private RelativeLayout layoutAgreement;
	private TextView tvGender;
	private TextView tvDistrict;
	private TextView tvVersionName;
	private EditText etZeze;
	private EditText etNick;
	private RelativeLayout btnLogout;// 注销登录
	private Click click;
	private CustomApplication app;
	/**
	 * Holds whichever selection dialog was shown last; the gender list's item handler dismisses
	 * itself through this field, so it must be assigned from builder.show() before an item can be
	 * tapped.
	 */
	private AlertDialog dialog;
	private AlertDialog.Builder builder;
	private ListView lv;
	private ArrayList<ProvincesEntity> provincesEntities;
	private ProvincesEntity provincesEntity;
	private ArrayList<CityEntity> cityEntities;
	private CityEntity cityEntity;
	private CityPicker cityPicker;
	/**
	 * Starting values only; the district picker's listener and its OK button overwrite these four
	 * fields before any of them is sent.
	 */
	private String provinceID = "11";
	private String cityID = "1";
	private String provinceName = "";
	private String cityName = "";
	/**
	 * Handles the result of the name update sent from the back-key dialog: ParseJson.COMPLETE closes
	 * the screen and ParseJson.ERROR shows the error toast. Any other value is ignored.
	 */
	private Handler zezeHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == ParseJson.COMPLETE) {
				finish();
			}
			if (msg.what == ParseJson.ERROR) {
				Toast.makeText(SettingActivity.this, getString(R.string.zeze_error), Toast.LENGTH_SHORT).show();
			}
		};
	};
	public static final String KEY_SHIELD_LIKE = "shield_like";
	public static final String KEY_SHIELD_UNCOVER = "shield_uncover";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		Tools.initTItle(this, R.string.setting);
		click = new Click();

		// The application object supplies the request queue that every updateUser call in this
		// screen uses.
		app = (CustomApplication) getApplication();
		initView();

	}

	private void initView() {
		layoutGender = (RelativeLayout) findViewById(R.id.layoutGender);
		layoutDistrict = (RelativeLayout) findViewById(R.id.layoutDistrict);
		layoutReport = (RelativeLayout) findViewById(R.id.layoutReport);
		layoutAbout = (RelativeLayout) findViewById(R.id.layoutAbout);
		layoutAgreement = (RelativeLayout) findViewById(R.id.layoutAgreement);
		layoutDescription = (RelativeLayout) findViewById(R.id.layoutDescription);

		layoutAbout.setOnClickListener(click);

		layoutReport.setOnClickListener(click);

		layoutAgreement.setOnClickListener(click);

		layoutDescription.setOnClickListener(click);

		layoutDistrict.setOnClickListener(new mClick());

		layoutGender.setOnClickListener(new mClick());

		etZeze = (EditText) findViewById(R.id.etZeze);
		// Swaps the hint while the field has focus. initData makes the field unfocusable once a
		// name exists, so the focused hint then never appears.
		etZeze.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etZeze.setHint(R.string.type_zeze_focus);
				} else {
					etZeze.setHint(R.string.type_zeze);
				}

			}
		});
		etNick = (EditText) findViewById(R.id.etNick);
		tvVersionName = (TextView) findViewById(R.id.tvVersionName);
		tvVersionName.setText(Tools.getVersionName(this));

		// Each text change, including each keystroke, sends a separate "nick" update with the full
		// current text and no handler, so no result comes back to the screen.
		etNick.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				ParseJson.updateUser(SettingActivity.this, app.getmQueue(), "nick", s.toString(), Tools.userEntity.getId(), Tools.userEntity.getToken(), null);
			}
		});

		tvGender = (TextView) findViewById(R.id.tvGender);
		tvDistrict = (TextView) findViewById(R.id.tvDistrict);

		btnLogout = (RelativeLayout) findViewById(R.id.btnLogout);
		// The logout row is hidden only when both the WeChat openid and the stored uid are empty
		// strings; in every other case it is shown.
		if (Tools.readStringPeference(SettingActivity.this, Constants.XML_NAME_WX_USER, "openid").equals("") && Tools.readStringPeference(SettingActivity.this, Constants.XML_NAME_USER, "uid").equals("")) {
			btnLogout.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(Tools.readStringPeference(SettingActivity.this, Constants.XML_NAME_USER, "mail")) && !TextUtils.isEmpty(Tools.readStringPeference(SettingActivity.this, Constants.XML_NAME_USER, "uid"))) {
				btnLogout.setVisibility(View.VISIBLE);
			} else {
				btnLogout.setVisibility(View.VISIBLE);
			}
		}
		// Logout order: end the chat session, re-register push with "*", blank the stored uid,
		// token, name, mail, password and openid, clear the in-memory id and token, and switch the
		// launcher to its launch button before finishing.
		btnLogout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EMChatManager.getInstance().logout();
				XGPushManager.registerPush(getApplicationContext(),"*");
				Tools.saveStringToPeference(SettingActivity.this, Constants.XML_NAME_USER, "uid", "");
				Tools.saveStringToPeference(SettingActivity.this, Constants.XML_NAME_USER, "uToken", "");
				Tools.saveStringToPeference(SettingActivity.this, Constants.XML_NAME_USER, "uName", "");
				Tools.saveStringToPeference(SettingActivity.this, Constants.XML_NAME_USER, "mail", "");
				Tools.saveStringToPeference(SettingActivity.this, Constants.XML_NAME_USER, "password", "");
				Tools.saveStringToPeference(SettingActivity.this, Constants.XML_NAME_WX_USER, "openid", "");
				Tools.userEntity.setId("");
				Tools.userEntity.setToken("");

				btnLogout.setVisibility(View.GONE);
				Tools.launcherActivity.changeState(R.id.btnLaunch);
				SettingActivity.this.finish();
			}
		});
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Tools.isNull(etNick.getText())) {
				Toast.makeText(this, R.string.nick_no_null, Toast.LENGTH_SHORT).show();
				return true;
			}
			if (Tools.isNull(Tools.userEntity.getName()) && etZeze.getText() != null && !etZeze.getText().toString().equals("")) {
				new com.calridex.facecover.view.CustomDialog(this, R.style.Theme_dialog).setMessage(R.string.zeze_do_not_modify_prompt_message).setPositiveOnClickListener(new CustomDialog.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first pattern allows word characters only and the second also
						// requires 6 to 16 of them. "ab-cd" fails the first and shows the
						// special-character toast; "abc" passes the first but fails the second and
						// shows the length toast; "abc_def1" (8 characters) passes both and is
						// sent.
						String regString = "^\\w+$";
						String regLength = "^\\w{6,16}+$";
						Pattern patternString = Pattern.compile(regString);
						Matcher matcherString = patternString.matcher(etZeze.getText().toString());
						Pattern patternLength = Pattern.compile(regLength);
						Matcher matcherLength = patternLength.matcher(etZeze.getText().toString());
						if (!matcherString.find()) {
							Toast.makeText(SettingActivity.this, R.string.zeze_no_special_character, Toast.LENGTH_SHORT).show();
						} else if (!matcherLength.find()) {
							Toast.makeText(SettingActivity.this, R.string.zeze_length_error, Toast.LENGTH_SHORT).show();

						} else {
							// Passes zezeHandler so the outcome is reported back as ParseJson.COMPLETE or ERROR.
							ParseJson.updateUser(SettingActivity.this, app.getmQueue(), "name", etZeze.getText().toString(), Tools.userEntity.getId(), Tools.userEntity.getToken(), zezeHandler);
						}

					}
				}).show();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/* 用当前用户资料填充界面 */
	@SuppressWarnings("deprecation")
	private void initData() {
		if (Tools.userEntity.getName() != null && !(Tools.userEntity.getName().equals("null")) && !(Tools.userEntity.getName().equals("")) ) {
			etZeze.setText(Tools.userEntity.getName());
			// A saved name is locked against editing, which also keeps onKeyDown from offering to
			// change it, since that path needs the stored name to be unset.
			etZeze.setFocusable(false);
		}
		if (Tools.userEntity.getNick() != null && !(Tools.userEntity.getNick().equals("null")) && !(Tools.userEntity.getNick().equals(""))) {
			etNick.setText(Tools.userEntity.getNick());
		}

		// Places the cursor after any pre-filled text in both fields.
		etZeze.setSelection(etZeze.getText().length());
		etNick.setSelection(etNick.getText().length());
		// Gender codes 1, 2 and 3 map to male, female and unknown; any other value leaves the
		// label as it is in the layout.
		if (Tools.userEntity.getGender() == 1) {
			tvGender.setText(R.string.male);
		} else if (Tools.userEntity.getGender() == 2) {
			tvGender.setText(R.string.feale);
		} else if (Tools.userEntity.getGender() == 3) {
			tvGender.setText(R.string.unknow);
		}
		String[] districtNames = ParseJson.getDistrictName(Tools.userEntity.getProvinceID(), Tools.userEntity.getCityID());
		// Falls back to the default city text when the lookup gives no array or either name is
		// missing; otherwise it shows province and city separated by two spaces.
		if (districtNames == null || districtNames[0] == null || districtNames[1] == null) {
			tvDistrict.setText(R.string.default_city);
		} else {
			tvDistrict.setText(districtNames[0] + "  " + districtNames[1]);
		}

	}

	private boolean isProvince = true;

	/** 选择性别/选择地区 **/
	private class mClick implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {

			case R.id.layoutGender:
				builder = new AlertDialog.Builder(SettingActivity.this);
				lv = new ListView(SettingActivity.this);
				lv.setBackgroundColor(getResources().getColor(android.R.color.white));
				lv.setAdapter(new ArrayAdapter<String>(SettingActivity.this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.sex)));
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Only the first two rows send a gender code: row 0 sends "1" and row 1
						// sends "2". Any other row just closes the dialog without a change.
						if (position == 0) {
							tvGender.setText(R.string.male);
							ParseJson.updateUser(SettingActivity.this, app.getmQueue(), "gender", "1", Tools.userEntity.getId(), Tools.userEntity.getToken(), null);
						} else if (position == 1) {
							tvGender.setText(R.string.feale);
							ParseJson.updateUser(SettingActivity.this, app.getmQueue(), "gender", "2", Tools.userEntity.getId(), Tools.userEntity.getToken(), null);
						}
						dialog.dismiss();
					}
				});

				builder.setTitle(R.string.choice_sex).setView(lv);
				dialog = builder.show();

				break;
			case R.id.layoutDistrict:
				builder = new AlertDialog.Builder(SettingActivity.this);

				View v = LayoutInflater.from(SettingActivity.this).inflate(R.layout.city_picker_dialog, null);
				v.setBackgroundColor(0xffffffff);
				cityPicker = (CityPicker) v.findViewById(R.id.city_picker_dialog);
				cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {

					@Override
					public void selected(boolean selected) {
						System.out.println("province" + cityPicker.getSelectedProvinceId());
						System.out.println("city" + cityPicker.getSelectedCityId());
						// The selection is kept in activity fields and is read again from the
						// picker when the dialog is confirmed.
						provinceID = cityPicker.getSelectedProvinceId();
						cityID = cityPicker.getSelectedCityId();
						provinceName = cityPicker.getSelectedProvinceName();
						cityName = cityPicker.getSelectedCityName();

					}
				});

				// Cancel discards the choice. OK reads the picker again, so the current selection
				// is used even if the listener never fired, then sends province and city as two
				// separate updates and sets the label without waiting for either result.
				builder.setTitle(R.string.choice_area).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						provinceID = cityPicker.getSelectedProvinceId();
						cityID = cityPicker.getSelectedCityId();
						provinceName = cityPicker.getSelectedProvinceName();
						cityName = cityPicker.getSelectedCityName();
						ParseJson.updateUser(SettingActivity.this, app.getmQueue(), "province", provinceID, Tools.userEntity.getId(), Tools.userEntity.getToken(), null);
						ParseJson.updateUser(SettingActivity.this, app.getmQueue(), "city", cityID, Tools.userEntity.getId(), Tools.userEntity.getToken(), null);
						tvDistrict.setText(provinceName + "  " + cityName);
					}
				}).setView(v);
				dialog = builder.show();

				break;
			}
		}
	}

	/** 跳转到其他界面 个人描述 反馈 关于 协议 **/
	private class Click implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.layoutDescription:
				startActivity(new Intent().setClass(SettingActivity.this, EditUserDescriptionActivity.class));
				break;
			case R.id.layoutAbout:
				startActivity(new Intent().setClass(SettingActivity.this, AboutActivity.class));
				break;
			case R.id.layoutReport:
				FeedbackAgent agent = new FeedbackAgent(SettingActivity.this);
				agent.startFeedbackActivity();
				break;
			case R.id.layoutAgreement:
				startActivity(new Intent().setClass(SettingActivity.this, UserAgreementActivity.class));
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session calls are paired: onResume starts tracking this screen and onPause
		// stops it.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
