/*
 * Holds one customer row for a seller: identity, contact details, order totals and a remark, all
 * as Strings. The fields are public and also have getters and setters, so direct access and the
 * accessors read and write the same storage.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

public class CustomerManagerEntity implements Serializable {
	public String seller_id; 
	public String user_id;
	public String true_name; 
	public String head_icoUrl;	 
	public String telephone; 
	/**
	 * The explicit null matches the default the other fields already get, so all ten fields start
	 * out as null.
	 */
	public String contact_addr = null; 
	/**
	 * Amounts and counts stay as text; nothing here parses them, so a non-numeric value passes
	 * through unchanged.
	 */
	public String order_amount; 
	public String zorder_profits;
	public String order_count; //单数 
	public String remark;
	 
	public String getSeller_id() {
		return seller_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getTrue_name() {
		return true_name;
	}
	public String getHead_icoUrl() {
		return head_icoUrl;
	}
	public String getTelephone() {
		return telephone;
	}
	public String getContact_addr() {
		return contact_addr;
	}
	public String getOrder_amount() {
		return order_amount;
	}
	public String getZorder_profits() {
		return zorder_profits;
	}
	public String getOrder_count() {
		return order_count;
	}
	public String getRemark() {
		return remark;
	}
	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}
	public void setHead_icoUrl(String head_icoUrl) {
		this.head_icoUrl = head_icoUrl;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public void setContact_addr(String contact_addr) {
		this.contact_addr = contact_addr;
	}
	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}
	public void setZorder_profits(String zorder_profits) {
		this.zorder_profits = zorder_profits;
	}
	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	@Override
	public String toString() {
		// Prints all ten fields by plain concatenation, so a null field appears as the word null
		// rather than causing an exception.
		return "CustomerManagerEntity [seller_id=" + seller_id + ", user_id="
				+ user_id + ", true_name=" + true_name + ", head_icoUrl="
				+ head_icoUrl + ", telephone=" + telephone + ", contact_addr="
				+ contact_addr + ", order_amount=" + order_amount
				+ ", zorder_profits=" + zorder_profits + ", order_count="
				+ order_count + ", remark=" + remark + "]";
	}
	
	
}
