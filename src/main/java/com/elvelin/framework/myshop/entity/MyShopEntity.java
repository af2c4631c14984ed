/*
 * Holds one shop's summary for display: identity, name and images, visitor and sales figures,
 * order counts by state, and pricing settings, with every value a String. It is the object that
 * ITransmitData implementations hand back. The fields are public yet also wrapped by getters and
 * setters, so both routes change the same value, and nothing here validates or converts it.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

// 商铺实体类
public class MyShopEntity implements Serializable {

	public String seller_id;
	/**
	 * The counts and totals below are Strings, so any arithmetic or comparison needs parsing by
	 * the caller, and that parsing fails on null or non-numeric text.
	 */
	public String visitorNum; // 访客量
	public String totalSalesNum; // 商城总销售额
	public String shopImgUrl; // 商店形象
	public String shopName; // 商店名字
	public String addSellingNum; // 增加销售量
	public String custome_num; // 客户管理
	public String announcement; // 店铺公告
	public String signboardUrl; // 广告招牌
	public String allorder; // 全部订单
	/**
	 * The capital S is part of the field's name; its accessors are getSendgoodsOrder and
	 * setSendgoodsOrder.
	 */
	public String SendgoodsOrder; // 发货
	public String obligationOrder; // 待付款
	public String consignmentOrder; // 待发货
	public String accomplishorder; // 已完成
	public String closeOrder; // 交易关闭

	/**
	 * These four settings have no inline notes; profit_type and profit_value are stored
	 * independently, and like every field they stay null until a setter or a direct write fills
	 * them.
	 */
	public String is_default;
	public String profit_type;
	public String profit_value;
	public String pricing_strategy;

	/**
	 * super() reaches only Object, so no field is initialised here.
	 */
	public MyShopEntity() {
		super();
	}

	public String getAllorder() {
		return allorder;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getSendgoodsOrder() {
		return SendgoodsOrder;
	}

	/**
	 * No this. prefix is needed because Java names are case-sensitive: the parameter
	 * sendgoodsOrder and the field SendgoodsOrder are different names.
	 */
	public void setSendgoodsOrder(String sendgoodsOrder) {
		SendgoodsOrder = sendgoodsOrder;
	}

	public void setAllorder(String allorder) {
		this.allorder = allorder;
	}

	public String getObligationOrder() {
		return obligationOrder;
	}

	public void setObligationOrder(String obligationOrder) {
		this.obligationOrder = obligationOrder;
	}

	public String getConsignmentOrder() {
		return consignmentOrder;
	}

	public void setConsignmentOrder(String consignmentOrder) {
		this.consignmentOrder = consignmentOrder;
	}

	public String getAccomplishorder() {
		return accomplishorder;
	}

	public void setAccomplishorder(String accomplishorder) {
		this.accomplishorder = accomplishorder;
	}

	public String getCloseOrder() {
		return closeOrder;
	}

	public void setCloseOrder(String closeOrder) {
		this.closeOrder = closeOrder;
	}

	public String getVisitorNum() {
		return visitorNum;
	}

	public void setVisitorNum(String visitorNum) {
		this.visitorNum = visitorNum;
	}

	public String getTotalSalesNum() {
		return totalSalesNum;
	}

	public void setTotalSalesNum(String totalSalesNum) {
		this.totalSalesNum = totalSalesNum;
	}

	public String getAnnouncement() {
		return announcement;
	}

	public void setAnnouncement(String announcement) {
		this.announcement = announcement;
	}

	public String getShopImgUrl() {
		return shopImgUrl;
	}

	public void setShopImgUrl(String shopImgUrl) {
		this.shopImgUrl = shopImgUrl;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getSignboardUrl() {
		return signboardUrl;
	}

	public void setSignboardUrl(String signboardUrl) {
		this.signboardUrl = signboardUrl;
	}

	public String getAddSellingNum() {
		return addSellingNum;
	}

	public void setAddSellingNum(String addSellingNum) {
		this.addSellingNum = addSellingNum;
	}

	public String getCustome_num() {
		return custome_num;
	}

	public void setCustome_num(String custome_num) {
		this.custome_num = custome_num;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getProfit_type() {
		return profit_type;
	}

	public void setProfit_type(String profit_type) {
		this.profit_type = profit_type;
	}

	public String getProfit_value() {
		return profit_value;
	}

	public void setProfit_value(String profit_value) {
		this.profit_value = profit_value;
	}

	public String getPricing_strategy() {
		return pricing_strategy;
	}

	public void setPricing_strategy(String pricing_strategy) {
		this.pricing_strategy = pricing_strategy;
	}

	@Override
	public String toString() {
		// Lists all nineteen fields in declaration order by string concatenation; a null field
		// prints as null and does not throw.
		return "MyShopEntity [seller_id=" + seller_id + ", visitorNum=" + visitorNum + ", totalSalesNum=" + totalSalesNum + ", shopImgUrl=" + shopImgUrl + ", shopName=" + shopName + ", addSellingNum=" + addSellingNum + ", custome_num=" + custome_num + ", announcement=" + announcement + ", signboardUrl=" + signboardUrl + ", allorder=" + allorder + ", SendgoodsOrder=" + SendgoodsOrder + ", obligationOrder=" + obligationOrder + ", consignmentOrder="
				+ consignmentOrder + ", accomplishorder=" + accomplishorder + ", closeOrder=" + closeOrder + ", is_default=" + is_default + ", profit_type=" + profit_type + ", profit_value=" + profit_value + ", pricing_strategy=" + pricing_strategy + "]";
	}

}
