/*
 * Holds one record of transaction details as text fields with getter and setter pairs, plus two
 * amounts and a year that are read directly. Each getter returns the stored String unchanged, and
 * a value that was never set stays null.
 */
package com.elvelin.framework.myself.activity.entiy;

import java.io.Serializable;

public class MyWealthEntry implements Serializable {
	/** id */
	public String Id;
	/** 状态 */
	public String state;
	/** 交易时间 */
	public String createtime;
	/** 交易名称 */
	public String name;
	/** 状态文字 */
	public String statetxt;

	/** 类型名字 */
	public String order_type_name;
	/** 收款人账户类型 */
	public String payee_usertype;
	/** 收款人账号 */
	public String payee_userid;
	/** 支付人账户类型 */
	public String pay_usertype;
	/** 支付人账号 */
	public String pay_userid;
	/** 订单类型 */
	public String order_type;
	/** 订单编号 */
	public String orderid;
	/** 类型 */
	public String type;
	/** 备注文字 */
	public String note_text;
	/** 下级级别 */
	public String downlevel;
	/** 下级用户名 */
	public String downname;
	/** 日期类 */
	public String datetype;
	
	/**
	 * Accessors here pass values straight through with no copying or checks; a setter stores null
	 * if given null.
	 */
	public String getId() {
		return Id;
	}

	/**
	 * The parameter id differs from the field Id only in case, so the plain assignment reaches the
	 * field without this.
	 */
	public void setId(String id) {
		Id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStatetxt() {
		return statetxt;
	}

	public void setStatetxt(String statetxt) {
		this.statetxt = statetxt;
	}

	public String getOrder_type_name() {
		return order_type_name;
	}

	public void setOrder_type_name(String order_type_name) {
		this.order_type_name = order_type_name;
	}

	public String getPayee_usertype() {
		return payee_usertype;
	}

	public void setPayee_usertype(String payee_usertype) {
		this.payee_usertype = payee_usertype;
	}

	public String getPayee_userid() {
		return payee_userid;
	}

	public void setPayee_userid(String payee_userid) {
		this.payee_userid = payee_userid;
	}

	public String getPay_usertype() {
		return pay_usertype;
	}

	public void setPay_usertype(String pay_usertype) {
		this.pay_usertype = pay_usertype;
	}

	public String getPay_userid() {
		return pay_userid;
	}

	public void setPay_userid(String pay_userid) {
		this.pay_userid = pay_userid;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getNote_text() {
		return note_text;
	}

	public void setNote_text(String note_text) {
		this.note_text = note_text;
	}

	public String getDownlevel() {
		return downlevel;
	}

	public void setDownlevel(String downlevel) {
		this.downlevel = downlevel;
	}

	public String getDownname() {
		return downname;
	}

	public void setDownname(String downname) {
		this.downname = downname;
	}

	public String getDatetype() {
		return datetype;
	}

	public void setDatetype(String datetype) {
		this.datetype = datetype;
	}

	/**
	 * Leaves out month_amount, transaction_amount and year, which are declared after it.
	 */
	@Override
	public String toString() {
		return "MyWealthEntry [Id=" + Id + ", state=" + state + ", createtime=" + createtime + ", name=" + name + ", statetxt=" + statetxt + ",order_type_name=" + order_type_name + ", payee_usertype=" + payee_usertype + ", payee_userid=" + payee_userid + ", pay_usertype=" + pay_usertype + ", payee_userid=" + payee_userid
				+ ", pay_userid=" + pay_userid + ", order_type=" + order_type + ",orderid=" + orderid + ",type=" + type + ",note_text=" + note_text + ",downlevel=" + downlevel + ",downname=" + downname + ",datetype=" + datetype + "]";
	}

	/**
	 * Plain doubles with no accessors. They read 0.0 until set, so a zero amount cannot be told
	 * apart from a missing one; year is text and also has no accessor.
	 */
	public double month_amount;
	public double transaction_amount;
	public String year;

}
