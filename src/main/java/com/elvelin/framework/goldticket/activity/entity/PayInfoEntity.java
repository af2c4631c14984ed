package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;

/**
 * 释放额度规则
 */
public class PayInfoEntity implements Serializable
{

	// 收取手续费标志
	public int handle_charge;

	// 收取比率
	public double charge_rate;

	// 最小手续费用
	public double min_charge;

	// 手续费相关说明
	public String explain;
}
