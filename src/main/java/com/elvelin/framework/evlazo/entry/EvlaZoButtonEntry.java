package com.elvelin.framework.evlazo.entry;

import java.io.Serializable;

public class EvlaZoButtonEntry implements Serializable{

	public String img;//图片地址
	public String name;//名称
	public String note;//作用描述
	/**
	 * The numbers listed above are the only meanings given; the int itself accepts any value.
	 */
	public int type;//类型 : 1 官之旅 2 积分抽奖机 3 积分优惠券 4 商品列表 5 兑换记录 6 夺宝记录 7积分明细 8 下单返积分
}
