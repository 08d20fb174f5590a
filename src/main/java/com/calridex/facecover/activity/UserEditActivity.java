/*
 * Lets the signed-in user edit profile fields held in Tools.userEntity and sends each change to
 * the server through ParseJson.updateUser on the application's request queue. onCreate sets up the
 * toolbar, initViews wires the listeners, and fillUserInfo copies the stored name, nickname,
 * gender and district into the views. Nickname, gender and district are sent as soon as they
 * change, and this screen does not wait for any reply. The name is sent only when leaving the
 * screen, and only while no name is stored yet. The messageHandler reply then decides whether the
 * screen closes.
 */
package com.calridex.facecover.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calridex.facecover.ui.base.BaseActivity;
import com.calridex.facecover.CustomApplication;
import com.calridex.facecover.R;
import com.calridex.facecover.entity.CityEntity;
import com.calridex.facecover.entity.ProvincesEntity;
import com.calridex.facecover.util.Constants;
import com.calridex.facecover.util.DisplayUtil;
import com.calridex.facecover.util.HlLog;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.Tools;
import com.calridex.facecover.view.CityPicker;
import com.calridex.facecover.view.CustomDialog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserEditActivity extends BaseActivity {
	private AlertDialog.Builder dialogBuilder;
	private TextView tvGender, tvDistrict;
	private AlertDialog areaDialog;
	private CityPicker cityPicker;
	private ArrayList<ProvincesEntity> provinces;
	private ArrayList<CityEntity> cities;
	private ListView listView;
	private ProvincesEntity selectedProvince;// 选中的省份
	private CityEntity selectedCity;// 选中的城市
	private RelativeLayout layoutGender, layoutDistrict, layoutDescription;
	private TextView descriptionView;
	private EditText etName;
	private EditText etNick;
	private CustomApplication app;
	/**
	 * These hold the last selection; OK in the district dialog reads them again from the picker,
	 * so it sends and shows the choice the picker displays.
	 */
	private String provinceId = "11";
	private String cityId = "1";
	private String provinceName = "";
	private String cityName = "";
	/**
	 * Only the name update passes this handler. When it posts ParseJson.COMPLETE the screen closes,
	 * when it posts ParseJson.ERROR an error toast appears, and any other value is ignored.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ParseJson.COMPLETE) {
				UserEditActivity.this.finish();
			}
			if (msg.what == ParseJson.ERROR) {
				Toast.makeText(UserEditActivity.this, UserEditActivity.this.getString(R.string.zeze_error), Toast.LENGTH_SHORT).show();
			}

		}
	};
	private boolean changed = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayUtil.setStatusBarColor(this, R.color.default_color);
		setContentView(R.layout.activity_user_edit);
		// app supplies the request queue that every update call in this screen passes on.
		app = (CustomApplication) this.getApplication();
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.user_edit);
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// The up arrow calls onBackPressed, so it goes through the same name check as the back
		// key.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		this.initViews();

	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		layoutGender = (RelativeLayout) this.findViewById(R.id.layoutGender);
		layoutDistrict = (RelativeLayout) this.findViewById(R.id.layoutDistrict);
		layoutDescription = (RelativeLayout) this.findViewById(R.id.layoutDescription);
		// The description row uses the shared clickListener field. The gender and district rows
		// each get their own mClick instance, which tells them apart by view id.
		layoutDescription.setOnClickListener(clickListener);
		layoutDistrict.setOnClickListener(new mClick());
		layoutGender.setOnClickListener(new mClick());
		etName = (EditText) this.findViewById(R.id.etZeze);
		etNick = (EditText) this.findViewById(R.id.etNick);
		etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					etName.setHint(R.string.type_zeze_focus);
				} else {
					etName.setHint(R.string.type_zeze);
				}

			}
		});

		etNick.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This runs after every text change, so each typed or deleted character sends a
				// separate nick update. The handler is null, so no reply reaches this screen.
				ParseJson.updateUser(UserEditActivity.this, app.getmQueue(), "nick", s.toString(), Tools.userEntity.getId(),
						Tools.userEntity.getToken(), null);
			}
		});
		tvGender = (TextView) findViewById(R.id.tvGender);
		tvDistrict = (TextView) findViewById(R.id.tvDistrict);
		descriptionView = (TextView) findViewById(R.id.tvPersonalDescription);
		// The description marker is shown only while the PersonalDescription preference reads
		// true. Click sets the preference to false once the description editor has been opened.
		if (Tools.readBooleanPeference(this, Constants.PREFS_NAME, "PersonalDescription")) {
			descriptionView.setVisibility(View.VISIBLE);
		} else {
			descriptionView.setVisibility(View.GONE);
		}
		// fillUserInfo runs last, after every view it writes to has been found.
		fillUserInfo();
	}

	@Override
	public void onBackPressed() {
		checkBeforeExit();
	}

	/**
	 * 页面退出前判断是否保存修改
	 */
	private void checkBeforeExit() {

		// The empty-nickname toast only warns. It does not return, so the checks below still
		// decide whether the screen closes.
		if (Tools.isNull(etNick.getText())) {
			Toast.makeText(this, R.string.nick_no_null, Toast.LENGTH_SHORT).show();
		}

		// The save prompt appears only when Tools.isNull reports the stored name as null and the
		// field has text. fillUserInfo makes the field unfocusable once a name exists, so a name
		// can be set from here only once. In every other case the screen closes at once.
		if (Tools.isNull(Tools.userEntity.getName())
				&& !(etName.getText() == null || etName.getText().toString().equals(""))) {
			// The screen stays open after confirming. It closes only when messageHandler receives
			// ParseJson.COMPLETE from the name update.
			new CustomDialog(UserEditActivity.this, R.style.Theme_dialog)
					.setMessage(R.string.zeze_do_not_modify_prompt_message)
					.setPositiveOnClickListener(new CustomDialog.OnClickListener() {

						@Override
						public void onClick(View view) {

							// The two checks run in turn. The first accepts only word characters
							// (letters, digits and underscore), and the second also requires a
							// length of 6 to 16. For example, "a-b" fails the first check and
							// shows the special-character toast. "ab_1" passes the first but fails
							// the length check. "abc_123" passes both and is sent with
							// messageHandler.
							Pattern pt = Pattern.compile("^\\w+$");
							Pattern pt2 = Pattern.compile("^\\w{6,16}+$");
							Matcher m = pt.matcher(etName.getText().toString());
							Matcher m2 = pt2.matcher(etName.getText().toString());
							if (!m.find()) {
								Toast.makeText(UserEditActivity.this, R.string.zeze_no_special_character,
										Toast.LENGTH_SHORT).show();
							} else {

								if (!m2.find()) {
									Toast.makeText(UserEditActivity.this, R.string.zeze_length_error,
											Toast.LENGTH_SHORT).show();
								} else {
									ParseJson.updateUser(UserEditActivity.this, app.getmQueue(), "name",
											etName.getText().toString(), Tools.userEntity.getId(), Tools.userEntity.getToken(),
											messageHandler);
								}
							}
						}
					}).show();

		} else {
			super.onBackPressed();
		}

	}

	/**
	 * 设置用户信息
	 */
	private void fillUserInfo() {
		// The name is shown only when it is not null, not the text "null" and not empty. In that
		// case the field is made unfocusable so the name cannot be changed.
		if (Tools.userEntity.getName() != null && !Tools.userEntity.getName().equals("null")
				&& !Tools.userEntity.getName().equals("")) {
			etName.setText(Tools.userEntity.getName());
			etName.setFocusable(false);
		}
		if (Tools.userEntity.getNick() != null && !Tools.userEntity.getNick().equals("null")
				&& !Tools.userEntity.getNick().equals("")) {
			etNick.setText(Tools.userEntity.getNick());
		}
		// These lines put the cursor after any filled-in text, so typing appends to it.
		etName.setSelection(etName.getText().length());
		etNick.setSelection(etNick.getText().length());
		// Codes 1, 2 and 3 map to male, female and unknown. Any other code leaves the gender text
		// as the layout set it.
		if (Tools.userEntity.getGender() == 1) {
			tvGender.setText(R.string.male);
		} else if (Tools.userEntity.getGender() == 2) {
			tvGender.setText(R.string.feale);
		} else if (Tools.userEntity.getGender() == 3) {
			tvGender.setText(R.string.unknow);
		}

		// The pair is shown, joined by two spaces, only when both the province name and the city
		// name resolve. Otherwise the default city text is used.
		String[] districtNames = ParseJson.getDistrictName(Tools.userEntity.getProvinceID(), Tools.userEntity.getCityID());
		if (districtNames != null && districtNames[0] != null && districtNames[1] != null) {
			tvDistrict.setText(districtNames[0] + "  " + districtNames[1]);
		} else {
			tvDistrict.setText(R.string.default_city);
		}
	}

	/**
	 * Handles the gender and district rows. Each tap builds a fresh dialog on the shared
	 * dialogBuilder field.
	 */
	private class mClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layoutGender:
				dialogBuilder = new AlertDialog.Builder(UserEditActivity.this);
				dialogBuilder
						.setTitle(R.string.choice_sex)
						.setItems(getResources().getStringArray(R.array.sex),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// List index 0 stores gender code 1 and index 1 stores
										// code 2, which matches fillUserInfo. Any other index
										// changes nothing. The label changes at once, without
										// waiting for the server.
										switch (which) {
										case 0:
											tvGender.setText(R.string.male);
											ParseJson.updateUser(UserEditActivity.this, app.getmQueue(), "gender",
													"1", Tools.userEntity.getId(), Tools.userEntity.getToken(), null);
											break;
										case 1:
											tvGender.setText(R.string.feale);
											ParseJson.updateUser(UserEditActivity.this, app.getmQueue(), "gender",
													"2", Tools.userEntity.getId(), Tools.userEntity.getToken(), null);
											break;
										}
									}
								}).show();
				break;

			case R.id.layoutDistrict:
				dialogBuilder = new AlertDialog.Builder(UserEditActivity.this);
				LayoutInflater layoutInflater = LayoutInflater.from(UserEditActivity.this);
				View areaDialogView = layoutInflater.inflate(R.layout.city_picker_dialog, null);
				// The picker lives inside the dialog view inflated on each tap, so every tap on
				// the district row creates a new picker with its own listener.
				cityPicker = (CityPicker) areaDialogView.findViewById(R.id.city_picker_dialog);
				// Each selection is copied into the fields, and OK reads them again from the picker
				// before use.
				cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {
					@Override
					public void selected(boolean selected) {
						HlLog.i("hanlan", "province" + cityPicker.getSelectedProvinceId());
						HlLog.i("hanlan", "city" + cityPicker.getSelectedCityId());
						provinceId = cityPicker.getSelectedProvinceId();
						cityId = cityPicker.getSelectedCityId();
						provinceName = cityPicker.getSelectedProvinceName();
						cityName = cityPicker.getSelectedCityName();
					}
				});

				dialogBuilder.setTitle(R.string.choice_area).setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Province and city are sent as two separate updates, neither with
								// a handler, so this screen learns nothing of either result. The
								// label is changed at once.
								provinceId = cityPicker.getSelectedProvinceId();
								cityId = cityPicker.getSelectedCityId();
								provinceName = cityPicker.getSelectedProvinceName();
								cityName = cityPicker.getSelectedCityName();

								ParseJson.updateUser(UserEditActivity.this, app.getmQueue(), "province",
										provinceId, Tools.userEntity.getId(), Tools.userEntity.getToken(), null);
								ParseJson.updateUser(UserEditActivity.this, app.getmQueue(), "city", cityId,
										Tools.userEntity.getId(), Tools.userEntity.getToken(), null);
								tvDistrict.setText(provinceName + "  " + cityName);
							}
						}).setView(areaDialogView);
				areaDialog = dialogBuilder.show();
				break;

			}
		}
	}
	
	/**
	 * Created once per activity and used only by the description row.
	 */
	private Click clickListener =new Click();
	private class Click implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layoutDescription:
				// Opening the editor also clears the PersonalDescription flag, so the marker stays
				// hidden on later visits.
				startActivity(new Intent().setClass(UserEditActivity.this, EditUserDescriptionActivity.class));
				Tools.saveBooleanToPeference(UserEditActivity.this, Constants.PREFS_NAME, "PersonalDescription", false);
				descriptionView.setVisibility(View.GONE);
				break;
			}
			
		}
	};
}
