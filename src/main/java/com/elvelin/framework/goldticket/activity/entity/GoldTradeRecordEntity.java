package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;

/**
 * One trade record; createtime uses the "(millis)" text form.
 */
public class GoldTradeRecordEntity implements Serializable {
	//交易记录表id号
	public long orderId;
	//支付金额
	public double pay_amount;
	//金火券面额
	public double goldstamp_amount;
	//交易状态：0：待交易；1：交易中；2：回收中；3：已取消
	public int state;
	//状态说明
	public String state_desc;
	//创建时间
	public String createtime;
	//订单操作类型:  1出款  2收款
	public int is_sell;
}
