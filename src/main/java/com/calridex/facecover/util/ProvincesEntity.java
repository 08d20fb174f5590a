package com.calridex.facecover.util;

import java.util.ArrayList;

/**
 * A province of the province/city picker (ParseJson.getProvinces, view.CityPicker) with its cities.
 */
public class ProvincesEntity {

	private String ID;
	private String name;
	private ArrayList<CityEntity> cityEntities;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<CityEntity> getCityEntities() {
		return cityEntities;
	}

	public void setCityEntities(ArrayList<CityEntity> cityEntities) {
		this.cityEntities = cityEntities;
	}
}
