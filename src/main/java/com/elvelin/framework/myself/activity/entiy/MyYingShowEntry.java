/*
 * Holds one order record as text fields with getter and setter pairs and a toString for logging.
 * Every value is a String that starts null, including the amount in zorder_profits.
 */
package com.elvelin.framework.myself.activity.entiy;

import java.io.Serializable;

public class MyYingShowEntry implements Serializable {
	/** id */
	public String id;
	/** 状态 */
	public String status;
	/** 订单时间 */
	public String create_time;
	/** 返利金额 */
	public String zorder_profits;
	/** 状态说明 */
	public String statetxt;
	/** 日期类型 */
	public String datetype;
	/** 订单编号 */
	public String order_no;
	/** 订单商品信息 */
	public String goods_array;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getZorder_profits() {
		return zorder_profits;
	}
	public void setZorder_profits(String zorder_profits) {
		this.zorder_profits = zorder_profits;
	}
	public String getStatetxt() {
		return statetxt;
	}
	public void setStatetxt(String statetxt) {
		this.statetxt = statetxt;
	}
	
	public String getDatetype() {
		return datetype;
	}
	public void setDatetype(String datetype) {
		this.datetype = datetype;
	}
	public String getOrder_no() {
		return order_no;
	}
	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}
	
	/**
	 * goods_array keeps the goods data as one string; callers that need single items must parse it
	 * themselves.
	 */
	public String getGoods_array() {
		return goods_array;
	}
	public void setGoods_array(String goods_array) {
		this.goods_array = goods_array;
	}
	/**
	 * Prints every field except goods_array.
	 */
	@Override
	public String toString() {
		return "MyFriendsEntity [id=" + id + ", status=" + status + ", create_time=" + create_time + ", zorder_profits=" + zorder_profits + ", statetxt=" + statetxt + ", datetype=" + datetype + ", order_no=" + order_no + "]";
	}

	

}
