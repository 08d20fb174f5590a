package com.calridex.facecover.view.citypicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calridex.facecover.R;
import com.calridex.facecover.util.AppUtils;
import com.calridex.facecover.util.BitmapUtils;
import com.calridex.facecover.util.FileUtils;
import com.calridex.facecover.view.ScrollerNumberPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Province wheel beside a city wheel. The data is the city file the app copies under
 * BitmapUtils.filePath at start ("data/city", or "data/city-us" for non-Chinese locales, as in
 * AppUtils.lookupCity); with no file or bad JSON both wheels stay empty and nothing is selected.
 */
public class CityPicker extends LinearLayout {

    /**
     * Told each time a wheel comes to rest on an item, even the same one; the picker calls both
     * methods with {@code true}, so a listener overrides the one it wants.
     */
    public interface OnSelectingListener {
        default void onSelecting(boolean selected) {
        }

        default void onSelected(boolean selected) {
        }
    }

    private final ArrayList<Province> provinces = new ArrayList<>();
    private final ScrollerNumberPicker pickerProvince;
    private final ScrollerNumberPicker pickerCity;
    private int provinceIndex;
    private int cityIndex;
    private OnSelectingListener onSelectingListener;

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.city_picker, this);
        pickerProvince = (ScrollerNumberPicker) findViewById(R.id.picker_province);
        pickerCity = (ScrollerNumberPicker) findViewById(R.id.picker_city);

        loadProvinces(BitmapUtils.filePath + (AppUtils.isChinese(context) ? "/data/city" : "/data/city-us"));
        ArrayList<String> provinceNames = new ArrayList<>();
        for (Province province : provinces) {
            provinceNames.add(province.name);
        }
        pickerProvince.setData(provinceNames);
        pickerCity.setData(provinces.isEmpty() ? null : provinces.get(0).cityNames);

        pickerProvince.setOnSelectListener(new ScrollerNumberPicker.OnSelectedListener() {
            @Override
            public void endSelect(int id, String text) {
                if (id < 0 || id >= provinces.size()) {
                    return;
                }
                // A new province shows its own cities, from the first one.
                if (id != provinceIndex) {
                    provinceIndex = id;
                    cityIndex = 0;
                    pickerCity.setData(provinces.get(id).cityNames);
                }
                notifySelected();
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
        pickerCity.setOnSelectListener(new ScrollerNumberPicker.OnSelectedListener() {
            @Override
            public void endSelect(int id, String text) {
                Province province = selectedProvince();
                if (province == null || id < 0 || id >= province.cityIds.size()) {
                    return;
                }
                cityIndex = id;
                notifySelected();
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }

    public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
        this.onSelectingListener = onSelectingListener;
    }

    /**
     * Null when nothing is selected (no data).
     */
    public String getSelectedProvinceId() {
        Province province = selectedProvince();
        return province == null ? null : province.id;
    }

    /**
     * Null when nothing is selected (no data).
     */
    public String getSelectedProvinceName() {
        Province province = selectedProvince();
        return province == null ? null : province.name;
    }

    /**
     * Null when no city is selected (no data, or a province without cities).
     */
    public String getSelectedCityId() {
        Province province = selectedProvince();
        return province == null || cityIndex >= province.cityIds.size() ? null : province.cityIds.get(cityIndex);
    }

    /**
     * Null when no city is selected (no data, or a province without cities).
     */
    public String getSelectedCityName() {
        Province province = selectedProvince();
        return province == null || cityIndex >= province.cityNames.size() ? null : province.cityNames.get(cityIndex);
    }

    private Province selectedProvince() {
        return provinceIndex < provinces.size() ? provinces.get(provinceIndex) : null;
    }

    private void notifySelected() {
        if (onSelectingListener != null) {
            onSelectingListener.onSelecting(true);
            onSelectingListener.onSelected(true);
        }
    }

    /**
     * Reads {"provinces":[{"id","name","citys":[{"cityId":"cityName"}]}]}; keeps nothing unless
     * the whole file parses.
     */
    private void loadProvinces(String path) {
        ArrayList<Province> parsed = new ArrayList<>();
        try {
            JSONArray provinceArray = new JSONObject(FileUtils.readFile(path)).getJSONArray("provinces");
            for (int i = 0; i < provinceArray.length(); i++) {
                JSONObject provinceObj = provinceArray.getJSONObject(i);
                Province province = new Province(provinceObj.getString("id"), provinceObj.getString("name"));
                JSONArray citys = provinceObj.getJSONArray("citys");
                for (int j = 0; j < citys.length(); j++) {
                    JSONObject cityObj = citys.getJSONObject(j);
                    Iterator<?> keys = cityObj.keys();
                    while (keys.hasNext()) {
                        String cityId = (String) keys.next();
                        province.cityIds.add(cityId);
                        province.cityNames.add(cityObj.getString(cityId));
                    }
                }
                parsed.add(province);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        provinces.addAll(parsed);
    }

    private static class Province {
        final String id;
        final String name;
        final ArrayList<String> cityIds = new ArrayList<>();
        final ArrayList<String> cityNames = new ArrayList<>();

        Province(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
