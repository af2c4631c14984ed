package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;

/**
 * One gold ticket; it is Serializable because it is sent as an Intent extra to TradeActivity.
 */
public class GoldStampEntity implements Serializable
{
	// 状态 //-1未开始  0:过期 1：找款 2：未收款 3：废券
	public int state;
	// 按钮提示语
	public String btn_txt;
	// 金票单号
	public int goldSpId;
	// 已支持金额
	public double amount;
	// 金票总金额
	public double totalamount;
	// 开始时间
	public String beginDt;
	// 结束时间
	public String endDt;
	// 是否选定(编辑)
	public boolean checked;
}
