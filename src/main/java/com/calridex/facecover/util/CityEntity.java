package com.calridex.facecover.util;

/**
 * A city of the province/city picker (ParseJson.getProvinces, view.CityPicker): the key under which
 * the province lists it, and its name.
 */
public class CityEntity {

	private String ID;
	private String name;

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
}
