/*
 * Serializable record pairing an image URL with numeric ids, an order number and an entity state.
 */
package com.elvelin.framework.evlazo.entry;

import java.io.Serializable;

public class CouponImageEntity implements Serializable{

	public long coupons_id;
	public long id;
	public String img_url;
	public long order_no;
	public int EntityState;//-1指要删除的数据
	public String EntityKey;
}
