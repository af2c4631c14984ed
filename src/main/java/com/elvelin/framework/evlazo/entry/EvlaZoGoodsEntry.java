/*
 * Serializable goods record read by SubEvlaZoAdapter, which shows its name, image and four
 * z-prefixed values in a row and passes the whole object to the buy screen as an Intent extra.
 * Every field is public and most also have plain accessors, so both routes see the same value.
 */
package com.elvelin.framework.evlazo.entry;

import java.io.Serializable;

public class EvlaZoGoodsEntry implements Serializable{

	public String good_id;
	public String good_name;
	public String good_no;
	public String good_store;
	public String img_url;
	/**
	 * zintegral and zintegral_money must hold non-null numeric text, because the adapter parses
	 * them with Double.parseDouble and truncates them to whole numbers. zmoney and zmoney_integral
	 * are shown as they are.
	 */
	public String zintegral;
	public String zintegral_money;
	public String zmoney;
	public String zmoney_integral;
	/**
	 * The only field without a getter or setter, so it is reached through the public field alone.
	 */
	public String integral_num;
	public String getGood_id() {
		return good_id;
	}
	public String getGood_name() {
		return good_name;
	}
	public String getGood_no() {
		return good_no;
	}
	public String getGood_store() {
		return good_store;
	}
	public String getImg_url() {
		return img_url;
	}
	public String getZintegral() {
		return zintegral;
	}
	public String getZintegral_money() {
		return zintegral_money;
	}
	public String getZmoney() {
		return zmoney;
	}
	public String getZmoney_integral() {
		return zmoney_integral;
	}
	public void setGood_id(String good_id) {
		this.good_id = good_id;
	}
	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}
	public void setGood_no(String good_no) {
		this.good_no = good_no;
	}
	public void setGood_store(String good_store) {
		this.good_store = good_store;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public void setZintegral(String zintegral) {
		this.zintegral = zintegral;
	}
	public void setZintegral_money(String zintegral_money) {
		this.zintegral_money = zintegral_money;
	}
	public void setZmoney(String zmoney) {
		this.zmoney = zmoney;
	}
	public void setZmoney_integral(String zmoney_integral) {
		this.zmoney_integral = zmoney_integral;
	}
	
}
