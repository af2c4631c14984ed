/*
 * Plain holder for one area entry, an id and a display name. CityPicker.JSONParser fills it from
 * area.json keys, codes and names, and toString prints both fields.
 */
package com.elvelin.framework.widget;

import java.io.Serializable;

public class Cityinfo implements Serializable {

	private String id;
	private String city_name;
	
	public String getCity_name() {
		return city_name;
	}
	public String getId() {
		return id;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	@Override
	public String toString() {
		return "Cityinfo [" + "id" + "=" + id + "," + "city_name" + "=" + city_name + "]";
	}
	
}
