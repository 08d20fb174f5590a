/*
 * Lists either provinces or cities in a one-line list item, chosen once by the type given to the
 * constructor: 0 selects the province list, and any other value selects the city list. Count, item
 * and row text all branch on the same type, so only the chosen list is ever read and needs to be
 * non-null.
 */
package com.calridex.facecover.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calridex.facecover.util.CityEntity;
import com.calridex.facecover.util.ProvincesEntity;

import java.util.ArrayList;

/** The names of the provinces (type 0) or of the cities (type 1) to pick from. */
public class CityAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<CityEntity> cities;
	private final ArrayList<ProvincesEntity> provinces;
	private final int type;

	public CityAdapter(Activity activity, ArrayList<CityEntity> cities, ArrayList<ProvincesEntity> provinces, int type) {
		this.activity = activity;
		this.cities = cities;
		this.provinces = provinces;
		this.type = type;
	}

	@Override
	public int getCount() {
		// For example, type 1 with five cities gives five rows, whatever the province list holds.
		return type == 0 ? provinces.size() : cities.size();
	}

	@Override
	public Object getItem(int position) {
		return type == 0 ? provinces.get(position) : cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its layout, and only its text1 is replaced with the name at the new
		// position.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1))
				.setText(type == 0 ? provinces.get(position).getName() : cities.get(position).getName());
		return convertView;
	}
}
