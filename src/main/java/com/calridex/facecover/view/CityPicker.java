/*
 * A two-column province and city picker built from two ScrollerNumberPicker children, filled from
 * the province list that ParseJson.getProvinces returns when the view is constructed. The pickers
 * are looked up and filled in onFinishInflate, so the view has to be inflated from XML before its
 * wheels exist. Picking a different province reloads the city wheel with that province's cities
 * and moves it to the first one. Each finished selection stores its row index and then notifies
 * the optional OnSelectingListener through a handler message. The getters resolve the stored
 * province and city indexes back to entity IDs and names.
 */
package com.calridex.facecover.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calridex.facecover.R;
import com.calridex.facecover.util.CityEntity;
import com.calridex.facecover.util.ParseJson;
import com.calridex.facecover.util.ProvincesEntity;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class CityPicker extends LinearLayout {
	private final static int REFRESH_VIEW = 1;

	private ScrollerNumberPicker pickerProvince;
	private ScrollerNumberPicker pickerCity;
	private ArrayList<ProvincesEntity> provincesEntities;
	private ArrayList<CityEntity> cityEntities;
	private ProvincesEntity provincesEntity;
	private CityEntity cityEntity;
	private Context context;
	/**
	 * Row of the last accepted province, starting at 0 to match the default set in
	 * onFinishInflate. Every selected-* getter reads provincesEntities at this index.
	 */
	private int tempProvinceIndex = 0;
	/**
	 * Row of the last accepted city within the province at tempProvinceIndex. It is not reset when
	 * the province changes.
	 */
	private int temCityIndex = 0;
	private OnSelectingListener onSelectingListener;
	/**
	 * The handler is bound to the looper of the thread that creates the view, so selected(true)
	 * runs as a later message on that thread rather than inside the picker callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if (onSelectingListener != null)
					onSelectingListener.selected(true);
				break;
			default:
				break;
			}
		}
	};

	public CityPicker(Context context) {
		super(context);
		this.context = context;
		initData();
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initData();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children come from the city_picker layout, which is only inflated here. The getters
		// still work before this point, because the data was already loaded by initData.
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);

		pickerProvince = (ScrollerNumberPicker) findViewById(R.id.picker_province);
		pickerCity = (ScrollerNumberPicker) findViewById(R.id.picker_city);

		pickerProvince.setData(getProvinceInfo(provincesEntities));
		pickerProvince.setDefault(0);
		// The first province's cities fill the city wheel at start. This expects the parsed list
		// to hold at least one province, since get(0) throws on an empty list.
		provincesEntity = provincesEntities.get(0);
		pickerCity.setData(getCityInfo(provincesEntity.getCityEntities()));
		pickerCity.setDefault(0);
		pickerProvince
				.setOnSelectListener(new ScrollerNumberPicker.OnSelectedListener() {

					@Override
					public void selecting(int id, String text) {
					}

					@Override
					public void endSelect(int id, String text) {
						if (text == null || text.equals(""))
							return;
						// Only a changed province reloads the city wheel and moves it to its first
						// city. Ending on the same province just notifies the listener again.
						if (tempProvinceIndex != id) {
							String selectCity = pickerCity.getSelectedText();

							// When the city wheel shows no text, the method returns before
							// tempProvinceIndex is updated, so the getters keep the earlier
							// province and no notification is sent.
							if (selectCity == null || selectCity.equals(""))
								return;
							pickerCity.setData(getCityInfo(provincesEntities
									.get(id).getCityEntities()));
							pickerCity.setDefault(0);
							int provinceListNum = pickerProvince.getListSize();
							if (provinceListNum < id) {
								pickerProvince.setDefault(provinceListNum - 1);
							}
						}

						tempProvinceIndex = id;
						// The message is sent after the index is stored, so a listener that calls
						// the getters sees the new selection.
						Message message = new Message();
						message.what = REFRESH_VIEW;
						handler.sendMessage(message);
					}
				});

		pickerCity.setOnSelectListener(new ScrollerNumberPicker.OnSelectedListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				if (temCityIndex != id) {
					String selectProvince = pickerProvince.getSelectedText();
					if (selectProvince == null || selectProvince.equals(""))
						return;
					int cityListNum = pickerCity.getListSize();
					if (cityListNum < id) {
						pickerCity.setDefault(cityListNum - 1);
					}
				}
				temCityIndex = id;
				Message message = new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
		});
	}

	private void initData() {
		provincesEntities = ParseJson.getProvinces();
	}

	private ArrayList<String> getProvinceInfo(
			ArrayList<ProvincesEntity> provincesEntities) {
		ArrayList<String> provinceList = new ArrayList<String>();
		for (ProvincesEntity data : provincesEntities) {
			String provinceName = data.getName();
			provinceList.add(provinceName);
		}
		return provinceList;
	}

	private ArrayList<String> getCityInfo(ArrayList<CityEntity> cityEntities) {
		ArrayList<String> cityList = new ArrayList<String>();
		for (CityEntity data : cityEntities) {
			String cityName = data.getName();
			cityList.add(cityName);
		}
		return cityList;
	}

	public String getSelectedProvinceId() {
		return provincesEntities.get(tempProvinceIndex).getID();
	}

	public String getSelectedCityId() {
		// Returns an empty string instead of throwing when either stored index is past its list.
		// For example, temCityIndex 5 in a newly picked province with 3 cities gives "".
		if(tempProvinceIndex>=provincesEntities.size()||temCityIndex>=provincesEntities.get(tempProvinceIndex).getCityEntities().size()){
			return "";
		}
		return provincesEntities.get(tempProvinceIndex).getCityEntities()
				.get(temCityIndex).getID();
	}

	public String getSelectedProvinceName() {
		return provincesEntities.get(tempProvinceIndex).getName();
	}

	public String getSelectedCityName() {
		return provincesEntities.get(tempProvinceIndex).getCityEntities()
				.get(temCityIndex).getName();
	}

	public interface OnSelectingListener {
		void selected(boolean selected);
	}

	public void setOnSelectingListener(
			OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}
}
