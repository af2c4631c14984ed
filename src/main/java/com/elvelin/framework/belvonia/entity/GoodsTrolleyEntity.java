/*
 * Serializable cart line that stores every field as a string, including quantities, stock counts,
 * flags and dates, so callers must parse them. Public fields and setters store values unchanged.
 * The getters for market_price, sell_price and cost_price are the only ones that convert, parsing
 * to double and formatting via ClipboardUtil.formatPrice. number and currentBuyNum are separate
 * fields with no code linking them, and toString prints every field raw, prices included.
 */
package com.elvelin.framework.belvonia.entity;

import app.image2.ClipboardUtil;

import java.io.Serializable;

public class GoodsTrolleyEntity implements Serializable  {
	/**
	 * Id	String	ID
	 * userid	String	用户id
	 * usertype	String	用户类型
	 * goods_id	String	商品id
	 * products_id	String	货品id
	 * number	String	选择的数量
	 * updatetime	String	更新时间
	 * products_no	String	货品货号
	 * products_name	String	货品名称
	 * imgUrl	String	商品图片
	 * market_price	String	市场价
	 * sell_price	String	销售价
	 * cost_price	String	成本价
	 * store_nums	String	库存数量
	 * spec_array	String	图片说明
	 * vendor_id	String	供应商id
	 * logo	String	供应商logo
	 * nick_name	String	供应商名称
	 * zis_special_price	String	商品是否为特价商品
	 * zbegin_date	String	特价开始时间
	 * zend_date	String	特价结束时间
	 * is_xg	String	是否限购
	 * xg_begindate	String	限购开始时间
	 * xg_enddate	String	限购结束时间
	 * xg_num	String	限购数量
	 * currentBuyNum  String 程序中购买数量
	 */

	public String Id;
	public String userid;
	public String usertype;
	public String goods_id;
	public String products_id;
	/**
	 * Quantity kept as text. Nothing here keeps it in step with currentBuyNum or bounds it by
	 * store_nums or xg_num.
	 */
	public String number;
	public String updatetime;
	public String products_no;
	public String products_name;
	public String imgUrl;
	public String market_price;
	public String sell_price;
	public String cost_price;
	public String store_nums;
	/**
	 * Held as one string; this class does no parsing into parts.
	 */
	public String spec_array;
	public String vendor_id;
	public String logo;
	public String nick_name;
	/**
	 * Flag stored as a string. The class never interprets its value, so comparisons are left to
	 * callers.
	 */
	public String zis_special_price;
	public String zbegin_date;
	public String zend_date;
	/**
	 * Paired with xg_begindate, xg_enddate and xg_num; none of the four is checked or parsed here.
	 */
	public String is_xg;
	public String xg_begindate;
	public String xg_enddate;
	public String xg_num;
	/**
	 * Held apart from number; setting one never changes the other.
	 */
	public String currentBuyNum;

	public String getId() {
		return Id;
	}
	/**
	 * Writes the capitalised field Id, so the lowercase parameter needs no this prefix.
	 */
	public void setId(String id) {
		Id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getProducts_id() {
		return products_id;
	}
	public void setProducts_id(String products_id) {
		this.products_id = products_id;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getProducts_no() {
		return products_no;
	}
	public void setProducts_no(String products_no) {
		this.products_no = products_no;
	}
	public String getProducts_name() {
		return products_name;
	}
	public void setProducts_name(String products_name) {
		this.products_name = products_name;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getMarket_price() {
		// Parses market_price on every call. A null value throws NullPointerException, and
		// non-numeric text such as "N/A" throws NumberFormatException.
		return ClipboardUtil.formatPrice(Double.parseDouble(market_price));
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getSell_price() {
		// Uses the same parse-then-format path as getMarket_price. A stored " 9.9 " works because
		// Double.parseDouble trims surrounding whitespace, giving 9.9.
		return ClipboardUtil.formatPrice(Double.parseDouble(sell_price));
	}
	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}
	public String getCost_price() {
		// Uses the same path again on cost_price. The three getters are independent, so one
		// unparseable price fails only its own getter.
		return ClipboardUtil.formatPrice(Double.parseDouble(cost_price));
	}
	public void setCost_price(String cost_price) {
		this.cost_price = cost_price;
	}
	public String getStore_nums() {
		return store_nums;
	}
	public void setStore_nums(String store_nums) {
		this.store_nums = store_nums;
	}
	public String getSpec_array() {
		return spec_array;
	}
	public void setSpec_array(String spec_array) {
		this.spec_array = spec_array;
	}
	public String getVendor_id() {
		return vendor_id;
	}
	public void setVendor_id(String vendor_id) {
		this.vendor_id = vendor_id;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getZis_special_price() {
		return zis_special_price;
	}
	public void setZis_special_price(String zis_special_price) {
		this.zis_special_price = zis_special_price;
	}
	public String getZbegin_date() {
		return zbegin_date;
	}
	public void setZbegin_date(String zbegin_date) {
		this.zbegin_date = zbegin_date;
	}
	public String getZend_date() {
		return zend_date;
	}
	public void setZend_date(String zend_date) {
		this.zend_date = zend_date;
	}
	public String getIs_xg() {
		return is_xg;
	}
	public void setIs_xg(String is_xg) {
		this.is_xg = is_xg;
	}
	public String getXg_begindate() {
		return xg_begindate;
	}
	public void setXg_begindate(String xg_begindate) {
		this.xg_begindate = xg_begindate;
	}
	public String getXg_enddate() {
		return xg_enddate;
	}
	public void setXg_enddate(String xg_enddate) {
		this.xg_enddate = xg_enddate;
	}
	public String getXg_num() {
		return xg_num;
	}
	public void setXg_num(String xg_num) {
		this.xg_num = xg_num;
	}
	public String getCurrentBuyNum() {
		return currentBuyNum;
	}
	public void setCurrentBuyNum(String currentBuyNum) {
		this.currentBuyNum = currentBuyNum;
	}
	@Override
	public String toString() {
		// Prints the stored strings, so prices appear unformatted. A null field shows as null
		// instead of throwing as the price getters would.
		return "GoodsTrolleyEntity [Id=" + Id + ", userid=" + userid
				+ ", usertype=" + usertype + ", goods_id=" + goods_id
				+ ", products_id=" + products_id + ", number=" + number
				+ ", updatetime=" + updatetime + ", products_no=" + products_no
				+ ", products_name=" + products_name + ", imgUrl=" + imgUrl
				+ ", market_price=" + market_price + ", sell_price="
				+ sell_price + ", cost_price=" + cost_price
				+ ", store_nums=" + store_nums + ", spec_array=" + spec_array
				+ ", vendor_id=" + vendor_id + ", logo=" + logo
				+ ", nick_name=" + nick_name + ", zis_special_price="
				+ zis_special_price + ", zbegin_date=" + zbegin_date
				+ ", zend_date=" + zend_date + ", is_xg=" + is_xg
				+ ", xg_begindate=" + xg_begindate + ", xg_enddate="
				+ xg_enddate + ", xg_num=" + xg_num + ", currentBuyNum="
				+ currentBuyNum + "]";
	}

}
