/*
 * Serializable record pairing a user (userid, usertype) with goods and product ids, a quantity,
 * prices and vendor details. Each field is public and also has a plain getter and setter that read
 * or assign it with no checks or conversion, so both access paths see the same value. Every value
 * is a string except integral_type, an int. Unset strings read null, while integral_type reads 0.
 * toString lists every field.
 */
package com.elvelin.framework.evlazo.entry;

import java.io.Serializable;

public class ScoreGoodsTrolleyEntity implements Serializable{

	public String userid;
	public String usertype;
	public String goods_id;//商品id
	public String products_id;//产品id
	/**
	 * Kept as text, so callers must parse it before any arithmetic; nothing here checks that it is
	 * numeric.
	 */
	public String number;//购买数量
	public String products_no;//产品编号
	public String products_name;//产品名称
	public String imgUrl;//商品图片链接
	/**
	 * These four fields share names with EvlaZoGoodsEntry's, but nothing in this class copies
	 * values between the two.
	 */
	public String zmoney;//积分兑换现金
	public String zmoney_integral;//积分兑换人民币
	public String zintegral;//积分
	public String zintegral_money;//人民币兑换积分
	/**
	 * market_price, sell_price and cost_price are stored as text, and nothing in the class parses
	 * or compares them.
	 */
	public String market_price;
	public String sell_price;
	public String cost_price;
	/**
	 * The only primitive field, so an instance that never had it set reads 0, and that cannot be
	 * told apart from an explicit 0.
	 */
	public int integral_type;
	public String store_nums;
	public String spec_array;
	public String vendor_id;
	public String logo;
	public String nick_name;
	
	public String getCost_price() {
		return cost_price;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public int getIntegral_type() {
		return integral_type;
	}
	public String getLogo() {
		return logo;
	}
	public String getMarket_price() {
		return market_price;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getNumber() {
		return number;
	}
	public String getProducts_id() {
		return products_id;
	}
	public String getProducts_name() {
		return products_name;
	}
	public String getProducts_no() {
		return products_no;
	}
	public String getSell_price() {
		return sell_price;
	}
	public String getSpec_array() {
		return spec_array;
	}
	public String getStore_nums() {
		return store_nums;
	}
	public String getUserid() {
		return userid;
	}
	public String getUsertype() {
		return usertype;
	}
	public String getVendor_id() {
		return vendor_id;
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
	public void setCost_price(String cost_price) {
		this.cost_price = cost_price;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	/**
	 * Takes an int, unlike every other setter, so callers holding text from elsewhere must convert
	 * it first.
	 */
	public void setIntegral_type(int integral_type) {
		this.integral_type = integral_type;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	
	public void setNumber(String number) {
		this.number = number;
	}
	public void setProducts_id(String products_id) {
		this.products_id = products_id;
	}
	public void setProducts_name(String products_name) {
		this.products_name = products_name;
	}
	public void setProducts_no(String products_no) {
		this.products_no = products_no;
	}
	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}
	public void setSpec_array(String spec_array) {
		this.spec_array = spec_array;
	}
	
	public void setStore_nums(String store_nums) {
		this.store_nums = store_nums;
	}
	
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public void setVendor_id(String vendor_id) {
		this.vendor_id = vendor_id;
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
	/**
	 * Concatenates all twenty-one fields in declaration order. Null fields print as "null" and
	 * text is printed raw, e.g. a market_price of "12.00" appears as market_price=12.00, so the
	 * method does not throw on unset fields.
	 */
	@Override
	public String toString() {
		return "ScoreGoodsTrolleyEntity [userid=" + userid + ", usertype="
				+ usertype + ", goods_id=" + goods_id + ", products_id="
				+ products_id + ", number=" + number + ", products_no="
				+ products_no + ", products_name=" + products_name
				+ ", imgUrl=" + imgUrl + ", zmoney=" + zmoney
				+ ", zmoney_integral=" + zmoney_integral + ", zintegral="
				+ zintegral + ", zintegral_money=" + zintegral_money
				+ ", market_price=" + market_price + ", sell_price="
				+ sell_price + ", cost_price=" + cost_price
				+ ", integral_type=" + integral_type + ", store_nums="
				+ store_nums + ", spec_array=" + spec_array + ", vendor_id="
				+ vendor_id + ", logo=" + logo + ", nick_name=" + nick_name
				+ "]";
	}
	
}
