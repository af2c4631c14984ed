/*
 * Serializable coupon record whose fields are all raw strings plus a checked flag. Public fields
 * and setters store values exactly as given. Only getAmount and getMeet_amount change a value on
 * read: they parse the string to a double and pass it to ClipboardUtil.formatPrice. So a value
 * stored with setAmount is not what getAmount returns, and toString prints the unformatted
 * strings.
 */
package com.elvelin.framework.belvonia.entity;

import app.image2.ClipboardUtil;

import java.io.Serializable;

public class CouponEntity implements Serializable {
	//	couponId	String	优惠券id
	//	couponName	String	优惠券名称
	//	amount	String	优惠券的金额
	//	meet_amount	String	满足的金额
	//	Promo_code	String	促销代码
	//	startData	String	开始时间
	//	end_date	String	结束时间
	//	is_user	String	是否可使用

	public String couponId;
	public String couponName;
	public String type;
	public String amount;
	public String meet_amount;
	public String Promo_code;
	public String startData;
	public String end_date;
	public String is_user;
	public String coupon_use_scope;
	public String seller_scope;
	public boolean checked;

	/**
	 * Parses on every call. A null amount throws NullPointerException, and text such as "abc"
	 * throws NumberFormatException; "1e2" parses to 100.0 before formatting.
	 */
	public String getAmount() {
		return ClipboardUtil.formatPrice(Double.parseDouble(amount));
	}

	public String getCouponId() {
		return couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public String getCoupon_use_scope() {
		return coupon_use_scope;
	}

	public String getEnd_date() {
		return end_date;
	}

	public String getIs_user() {
		return is_user;
	}

	/**
	 * Follows the same parse-then-format path as getAmount, with the same failures on a null or
	 * non-numeric meet_amount.
	 */
	public String getMeet_amount() {
		return ClipboardUtil.formatPrice(Double.parseDouble(meet_amount));
	}

	public String getPromo_code() {
		return Promo_code;
	}

	public String getSeller_scope() {
		return seller_scope;
	}

	public String getStartData() {
		return startData;
	}

	public String getType() {
		return type;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public void setCoupon_use_scope(String coupon_use_scope) {
		this.coupon_use_scope = coupon_use_scope;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public void setIs_user(String is_user) {
		this.is_user = is_user;
	}

	public void setMeet_amount(String meet_amount) {
		this.meet_amount = meet_amount;
	}

	/**
	 * Writes the capitalised field Promo_code; the parameter name differs only in case, so no this
	 * prefix is needed.
	 */
	public void setPromo_code(String promo_code) {
		Promo_code = promo_code;
	}

	public void setSeller_scope(String seller_scope) {
		this.seller_scope = seller_scope;
	}

	public void setStartData(String startData) {
		this.startData = startData;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "CouponEntity [couponId=" + couponId + ", couponName="
				+ couponName + ", type=" + type + ", amount=" + amount
				+ ", meet_amount=" + meet_amount + ", Promo_code=" + Promo_code
				+ ", startData=" + startData + ", end_date=" + end_date
				+ ", is_user=" + is_user + ", coupon_use_scope="
				+ coupon_use_scope + ", seller_scope=" + seller_scope + "]";
	}

}
