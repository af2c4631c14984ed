/*
 * Holds one order's full detail for display: order and payment state, buyer and receiver contacts,
 * address parts, delivery data, invoice data, seller info and a list of goods. Most getters return
 * the stored String as is. The four money getters, for freight, profits, order amount and payable
 * amount, parse their text with Double.parseDouble and pass the number to
 * ClipboardUtil.formatPrice. Because the fields are public, reading them directly gives the raw
 * text, while the money getters give formatted text. Setters store whatever they are given, so a
 * bad money value is accepted and fails only later, when its getter runs.
 */
package com.elvelin.framework.myshop.entity;

import app.image2.ClipboardUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The goods list uses the belvonia GoodsEntity, not the myshop class of the same name.
 */
public class OrderDetailEntity implements Serializable {
	/**
	 * telephone and telphone are two separate fields, each with its own getter and setter; setting
	 * one leaves the other untouched.
	 */
	public String order_no, status, create_time, user_id, true_name, telephone, postscript, accept_name, telphone, mobile, address, pay_status;
	/**
	 * Stays null until setGoodsEntities runs; the getter returns the stored list object itself, so
	 * changes made to it show up here.
	 */
	public ArrayList<com.elvelin.framework.belvonia.entity.GoodsEntity> goodsEntities;
	/**
	 * payable_freight, zorder_profits and order_amount must hold text that Double.parseDouble
	 * accepts, such as "12.5", before their getters are called.
	 */
	public String goods_nums, payable_freight, zorder_profits, order_amount, delivery_code, freight_name,freight_code, distribution_status;
	
	/**
	 * payable_amount follows the same parsing rule as the money fields above. Is_handle starts
	 * with a capital letter, unlike its accessors getIs_handle and setIs_handle.
	 */
	public String note, payable_amount, sellerid, sellername, zshoplogoUrl, zpay_orderid, province, city, area, currentState,Is_handle;
	public String is_invoice,invoice_title,invoice_content;
	

	public String getIs_invoice() {
		return is_invoice;
	}

	public String getInvoice_title() {
		return invoice_title;
	}

	public String getInvoice_content() {
		return invoice_content;
	}

	public void setIs_invoice(String is_invoice) {
		this.is_invoice = is_invoice;
	}

	public void setInvoice_title(String invoice_title) {
		this.invoice_title = invoice_title;
	}

	public void setInvoice_content(String invoice_content) {
		this.invoice_content = invoice_content;
	}

	public String getIs_handle() {
		return Is_handle;
	}

	public void setIs_handle(String is_handle) {
		// No this. prefix is needed because the parameter is_handle and the field Is_handle differ
		// in case, and Java names are case-sensitive.
		Is_handle = is_handle;
	}

	public String getCurrentState() {
		return currentState;
	}

	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setTelphone(String telphone) {
		this.telphone = telphone;
	}

	public void setAddress(String address) {		
		this.address = address;
	}

	public String getFreight_code() {
		return freight_code;
	}

	public void setFreight_code(String freight_code) {
		this.freight_code = freight_code;
	}

	public String getPostscript() {
		return postscript;
	}

	public String getAccept_name() {
		return accept_name;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}

	public void setAccept_name(String accept_name) {
		this.accept_name = accept_name;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getTrue_name() {
		return true_name;
	}

	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getStatus() {
		return status;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public ArrayList<com.elvelin.framework.belvonia.entity.GoodsEntity> getGoodsEntities() {
		return goodsEntities;
	}

	public void setGoodsEntities(ArrayList<com.elvelin.framework.belvonia.entity.GoodsEntity> goodsEntities) {
		this.goodsEntities = goodsEntities;
	}

	public String getGoods_nums() {
		return goods_nums;
	}

	public String getPayable_freight() {
		// Parses before formatting: "8" becomes 8.0 and goes to formatPrice. A null field throws
		// NullPointerException, and non-numeric text such as "abc" throws NumberFormatException.
		return ClipboardUtil.formatPrice(Double.parseDouble(payable_freight));
	}

	public String getZorder_profits() {
		// Same parse-then-format path as getPayable_freight, so it throws on a null or non-numeric
		// zorder_profits.
		return ClipboardUtil.formatPrice(Double.parseDouble(zorder_profits));
	}

	public String getOrder_amount() {
		// For example, an order_amount of "100" is parsed to 100.0 before formatPrice receives it.
		return ClipboardUtil.formatPrice(Double.parseDouble(order_amount));
	}

	public void setGoods_nums(String goods_nums) {
		this.goods_nums = goods_nums;
	}

	public void setPayable_freight(String payable_freight) {
		// Stores the raw text without checking it; a value that parseDouble cannot read is noticed
		// only when getPayable_freight is called.
		this.payable_freight = payable_freight;
	}

	public void setZorder_profits(String zorder_profits) {
		this.zorder_profits = zorder_profits;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getDelivery_code() {
		return delivery_code;
	}

	public String getFreight_name() {
		return freight_name;
	}

	public void setDelivery_code(String delivery_code) {
		this.delivery_code = delivery_code;
	}

	public void setFreight_name(String freight_name) {
		this.freight_name = freight_name;
	}

	public String getDistribution_status() {
		return distribution_status;
	}

	public void setDistribution_status(String distribution_status) {
		this.distribution_status = distribution_status;
	}

	public String getNote() {
		return note;
	}

	public String getPayable_amount() {
		// Parses payable_amount on each call, so it fails the same way as the other money getters
		// when the text is null or not a number.
		return ClipboardUtil.formatPrice(Double.parseDouble(payable_amount));
	}

	public String getSellerid() {
		return sellerid;
	}

	public String getSellername() {
		return sellername;
	}

	public String getZshoplogoUrl() {
		return zshoplogoUrl;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPayable_amount(String payable_amount) {
		// Stores the raw text; the only check is the parsing in getPayable_amount.
		this.payable_amount = payable_amount;
	}

	public void setSellerid(String sellerid) {
		this.sellerid = sellerid;
	}

	public void setSellername(String sellername) {
		this.sellername = sellername;
	}

	public void setZshoplogoUrl(String zshoplogoUrl) {
		this.zshoplogoUrl = zshoplogoUrl;
	}

	public String getZpay_orderid() {
		return zpay_orderid;
	}

	public void setZpay_orderid(String zpay_orderid) {
		this.zpay_orderid = zpay_orderid;
	}

	@Override
	public String toString() {
		// Prints the raw money fields rather than calling the formatting getters, so it does not
		// throw on unparseable amounts, and its output can differ from what those getters return.
		return "OrderDetailEntity [order_no=" + order_no + ", status=" + status + ", create_time=" + create_time + ", user_id=" + user_id + ", true_name=" + true_name + ", telephone=" + telephone + ", postscript=" + postscript + ", accept_name=" + accept_name + ", telphone=" + telphone + ", mobile=" + mobile
				+ ", address=" + address + ", pay_status=" + pay_status + ", goodsEntities=" + goodsEntities + ", goods_nums=" + goods_nums + ", payable_freight=" + payable_freight + ", zorder_profits=" + zorder_profits + ", order_amount=" + order_amount + ", delivery_code=" + delivery_code + ", freight_name=" + freight_name
				+ ", freight_code=" + freight_code + ", distribution_status=" + distribution_status + ", note=" + note + ", payable_amount=" + payable_amount + ", sellerid=" + sellerid + ", sellername=" + sellername + ", zshoplogoUrl=" + zshoplogoUrl + ", zpay_orderid=" + zpay_orderid + ", province=" + province + ", city="
				+ city + ", area=" + area + ", currentState=" + currentState + ", Is_handle=" + Is_handle + ", is_invoice=" + is_invoice + ", invoice_title=" + invoice_title + ", invoice_content=" + invoice_content + "]";
	}

}
