/*
 * Serializable holder of a goods item's ids, title, image fields, prices, average profit, stock
 * count and string counters, with public fields and no behavior.
 */
package com.elvelin.framework.zensanex.entity;

import java.io.Serializable;

public class ShareGoodsDetailEntity implements Serializable {
	public int is_new; //是否是新手任务(0 否 1是)
	public String title;
	public String img_url;
	public String img_str;
	public String good_id;
	public String good_name;
	public double cash_back; //此处为已返
	public double sell_price;
    public double shops_price; //原价
    public double market_price; //折扣价
    public double avg_profits;
	public int store_nums;
	public String weapons_id;

    /**
     * These counters are strings, not numbers, so they must be parsed before any arithmetic.
     */
    public String share,visitors,sku_nums,click,onseller,again,new_customers,cps;

}
