/*
 * Serializable data holder for one order on an order-management screen: seller and buyer,
 * consignee contact, delivery address, status codes, payment ids, money amounts, and lists of
 * goods and vendors. Each field is public and also has a plain getter and setter, so callers may
 * read and write it either way. getTotalPrice is the only accessor that does work: it reformats
 * the stored price text. toString prints the raw fields.
 */
package com.elvelin.framework.myshop.entity;

import com.elvelin.framework.belvonia.entity.VendorEntity;

import app.image2.ClipboardUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class's shape, and adding,
 * removing or retyping a field stops older serialized orders from loading. Serializing an order
 * also writes both lists, so their element types must be Serializable or writeObject throws
 * NotSerializableException.
 */
public class OrderManagerOrderEntity implements Serializable {
	public String seller_id;// 卖家id
	public String order_no;// 订单号
	public String buyer;// 买家
	public String buyertel;// 买家电话
	public String consignee;
	public String consigneePhone;

	/**
	 * Holds the goods type from the belvonia package, not any goods type declared in this
	 * package.
	 */
	public ArrayList<com.elvelin.framework.belvonia.entity.GoodsEntity> goodsEntities;
	public String orderTime;

	public String state;// 状态码
	public String distribution_status;
	public String pay_status;
	public String user_id;
	public String currentState;
	
	public String zpay_orderid;
	public String wxprepay_id;

	public String province;// 配送省份
	public String city;// 配送城市
	public String area;// 配送区域
	public String address;// 详细地址
	/**
	 * Kept as text, unlike order_amount and payable_freight, which are doubles. getTotalPrice
	 * formats it on each read, while toString prints it as stored.
	 */
	public String totalPrice;
	/**
	 * Unset double fields read as 0.0, so a zero freight, amount or profit cannot be told apart
	 * from one that was never assigned.
	 */
	public double payable_freight;
	public String zusertype;
	
	
	public String is_handle;
	
	/**
	 * The getter returns this same list object, so adding or removing entries through it changes
	 * the order. It is null until setVendorEntities is called.
	 */
	public ArrayList<VendorEntity> vendorEntities;
	public double order_amount; // "订单金额",
	
	public double zorder_profits;//订单利润
	
	/**
	 * Defaults to 0 when not set. No method here checks or limits its range.
	 */
	public int type;
	
	public String getAddress() {
		return address;
	}

	public String getArea() {
		return area;
	}

	public String getBuyer() {
		return buyer;
	}

	public String getBuyertel() {
		return buyertel;
	}

	public String getCity() {
		return city;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getConsigneePhone() {
		return consigneePhone;
	}

	public String getCurrentState() {
		return currentState;
	}

	public String getDistribution_status() {
		return distribution_status;
	}

	/**
	 * Returns the stored list itself, not a copy, and null if none was set, so callers must
	 * null-check before iterating.
	 */
	public ArrayList<com.elvelin.framework.belvonia.entity.GoodsEntity> getGoodsEntities() {
		return goodsEntities;
	}

	public String getIs_handle() {
		return is_handle;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public double getOrder_amount() {
		return order_amount;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getPay_status() {
		return pay_status;
	}

	public double getPayable_freight() {
		return payable_freight;
	}

	public String getProvince() {
		return province;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public String getState() {
		return state;
	}

	public String getTotalPrice() {
		// totalPrice is stored as text and parsed on every call; a null or non-numeric value is
		// returned as the raw string, which is what setTotalPrice stores and toString prints.
		if (totalPrice == null) {
			return null;
		}
		try {
			// For "12.5" the text parses to 12.5, which is handed to formatPrice. parseDouble also
			// accepts surrounding whitespace and forms such as "NaN" or "1e3", so such text is
			// formatted instead of being returned raw.
			return ClipboardUtil.formatPrice(Double.parseDouble(totalPrice));
		} catch (NumberFormatException e) {
			return totalPrice;
		}
	}
	
	public int getType(){
		return type;
	}

	public String getUser_id() {
		return user_id;
	}

	public ArrayList<VendorEntity> getVendorEntities() {
		return vendorEntities;
	}

	public String getWxprepay_id() {
		return wxprepay_id;
	}

	public double getZorder_profits() {
		return zorder_profits;
	}

	public String getZpay_orderid() {
		return zpay_orderid;
	}

	public String getZusertype() {
		return zusertype;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}

	public void setBuyertel(String buyertel) {
		this.buyertel = buyertel;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public void setConsigneePhone(String consigneePhone) {
		this.consigneePhone = consigneePhone;
	}

	public void setCurrentState(String currentState) {
		this.currentState = currentState;
	}

	public void setDistribution_status(String distribution_status) {
		this.distribution_status = distribution_status;
	}

	public void setGoodsEntities(ArrayList<com.elvelin.framework.belvonia.entity.GoodsEntity> goodsEntities) {
		this.goodsEntities = goodsEntities;
	}

	public void setIs_handle(String is_handle) {
		this.is_handle = is_handle;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public void setOrder_amount(double order_amount) {
		this.order_amount = order_amount;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public void setPayable_freight(double payable_freight) {
		this.payable_freight = payable_freight;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setType(int type){
		this.type = type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setVendorEntities(ArrayList<VendorEntity> vendorEntities) {
		this.vendorEntities = vendorEntities;
	}

	public void setWxprepay_id(String wxprepay_id) {
		this.wxprepay_id = wxprepay_id;
	}

	public void setZorder_profits(double zorder_profits) {
		this.zorder_profits = zorder_profits;
	}

	public void setZpay_orderid(String zpay_orderid) {
		this.zpay_orderid = zpay_orderid;
	}

	public void setZusertype(String zusertype) {
		this.zusertype = zusertype;
	}

	@Override
	public String toString() {
		// Uses the field directly rather than getTotalPrice, so the price appears unformatted.
		// Null fields print as "null", and the lists print through their elements' own toString.
		return "OrderManagerOrderEntity [seller_id=" + seller_id
				+ ", order_no=" + order_no + ", buyer=" + buyer + ", buyertel="
				+ buyertel + ", consignee=" + consignee + ", consigneePhone="
				+ consigneePhone + ", goodsEntities=" + goodsEntities
				+ ", orderTime=" + orderTime + ", state=" + state
				+ ", distribution_status=" + distribution_status
				+ ", pay_status=" + pay_status + ", user_id=" + user_id
				+ ", currentState=" + currentState + ", zpay_orderid="
				+ zpay_orderid + ", wxprepay_id=" + wxprepay_id + ", province="
				+ province + ", city=" + city + ", area=" + area + ", address="
				+ address + ", totalPrice=" + totalPrice + ", payable_freight="
				+ payable_freight + ", zusertype=" + zusertype
				+ ", is_handle=" + is_handle + ", vendorEntities="
				+ vendorEntities + ", order_amount=" + order_amount
				+ " ,zorder_profits =" + zorder_profits + ",type = "+type+"]";
	}
}
