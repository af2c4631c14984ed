/*
 * A serializable holder for four public string fields, with a plain getter and setter for each.
 * toString prints all four for logging.
 */
package com.elvelin.framework.shop.util;

import java.io.Serializable;

public class ShopUtilEntity implements Serializable {

	/**
	 * These fields are public, so code can change them directly without going through the setters.
	 */
	public String shopurl;
	public String producturl;
	public String produbasecturl;
	public String phone;

	public String getPhone() {
		return phone;
	}

	public String getProdubasecturl() {
		return produbasecturl;
	}

	public String getProducturl() {
		return producturl;
	}

	public String getShopurl() {
		return shopurl;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProdubasecturl(String produbasecturl) {
		this.produbasecturl = produbasecturl;
	}

	public void setProducturl(String producturl) {
		this.producturl = producturl;
	}

	public void setShopurl(String shopurl) {
		this.shopurl = shopurl;
	}

	@Override
	public String toString() {
		return "ShopUtilEntity [shopurl=" + shopurl + ", producturl=" + producturl + ", produbasecturl=" + produbasecturl + ", phone=" + phone + "]";
	}


}
