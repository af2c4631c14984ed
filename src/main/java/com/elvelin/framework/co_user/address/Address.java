/*
 * Holds one delivery address as public string fields; being Serializable, it is passed as the
 * "data" Intent extra to and from the address screen.
 */
package com.elvelin.framework.co_user.address;

import app.util.StringUtils;

import java.io.Serializable;

public class Address implements Serializable {
	public String addressId; //地点id
	public String is_default;//是否默认 1是
	public String accept_name;//接收人
	public String telphone;//手机号码
	public String province;//省ID
	public String city;//市ID
	public String area;//区ID
	public String address;//具体收货地址
	public String province_name;//省名称
	public String city_name;//市名称
	public String area_name;//区名称


	/**
	 * Appends the province, city and area names, then the street, skipping empty parts.
	 */
	public String getCompleteAddress(){
		StringUtils.Builder form=StringUtils.createBuilder();
		form.appendIfNotEmpty(province_name);
		form.appendIfNotEmpty(city_name);
		form.appendIfNotEmpty(area_name);
		form.appendIfNotEmpty(address);

		return form.build();
	}

	public boolean isDefault(){
		// Only the exact string "1" counts; null or anything else gives false.
		return "1".equals(is_default);
	}
}
