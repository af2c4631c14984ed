/*
 * Serializable record of one earnings detail line. It holds an id, a type and a status in both
 * code and text form, a time, an amount change, a commission type, a year-month query value and
 * two order references. All fields are public strings with matching getters and setters that store
 * and return values unchanged, so no parsing or validation happens here.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

public class MySelfDetailEntity implements Serializable {
	public String id; // 明细ID, 查看详情的依据参数
	public String typetxt; // 收益种类
	public String txt; // 单行记录具体的描述
	public String state; // 是否审核
	public String statetxt; // 收益状态
	public String ctime; // 明细时间
	/**
	 * Kept as the raw string received, with no check on sign or number format.
	 */
	public String money; // 明细增减金额
	public String type; // 分佣类型
	public String datetype; // 以年月作为查询参数
	public String orderid;
	public String order_no;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypetxt() {
		return typetxt;
	}

	public void setTypetxt(String typetxt) {
		this.typetxt = typetxt;
	}

	public String getTxt() {
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStatetxt() {
		return statetxt;
	}

	public void setStatetxt(String statetxt) {
		this.statetxt = statetxt;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDatetype() {
		return datetype;
	}

	public void setDatetype(String datetype) {
		this.datetype = datetype;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	/**
	 * Lists every field in declaration order with its raw value; a null field prints as "null"
	 * through string concatenation.
	 */
	@Override
	public String toString() {
		return "MySelfDetailEntity [id=" + id + ", typetxt=" + typetxt
				+ ", txt=" + txt + ", state=" + state + ", statetxt="
				+ statetxt + ", ctime=" + ctime + ", money=" + money + ", type="
				+ type + ", datetype=" + datetype + ", orderid=" + orderid
				+ ", order_no=" + order_no + "]";
	}

}
