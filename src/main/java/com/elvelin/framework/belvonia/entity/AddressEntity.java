/*
 * Serializable holder of one address record; area, city and province are int codes, each stored
 * beside a separate name string.
 */
package com.elvelin.framework.belvonia.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddressEntity implements Serializable{
	public long id;
	public String accept_name;
	public int area;
	public int city;
	public int province;
	public String card_no;
	public String telphone;
	public String zip;
	public String address;
	public String province_name;
	public String city_name;
	public String area_name;
	/**
	 * Gson maps the JSON key "default" here, since default is a reserved Java word.
	 */
	@SerializedName("default")
	public int isDefault;
	public String postscript;
	public int country;
	public String mobile;
	public boolean checked;
}
