/*
 * Serializable order detail record, delivered in OrderDetailResponse together with the selected
 * gold stamp. Amounts and charge are doubles, while the order and trade ids are longs.
 */
package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;

public class OrderDetlEntity implements Serializable{
	
	public String trade_no;
	public double pay_amount;
	public double real_amount;
	
	// 交易状态：0：待交易；1：交易中；2：回收中；3：已取消
	public int state;
	// 状态描述
	public String state_desc;
	public String goodname;
	// 订单号
	public long orderId;
	// 对方昵称
	public String trade_nickname;
	// 对方手机号
	public String mobile;
	// 创建时间
	public String createtime;

	// 订单操作类型:1出款  2收款
	public int is_sell;

	// 交易单号
	public long tradeId;
	// 付款方式
	public int pay_type;
	// 支付方式
	public String pay_type_name;
	
	public double charge;
}
