/*
 * Contract for reading a coupon's id and price, both as strings.
 */
package com.elvelin.framework.belvonia.dao;

public interface ICoupon {
	String getCoupon_id();
	String getPrice();
}
