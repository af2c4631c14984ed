/*
 * Carries one goods line as public fields with no accessors or logic.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

public class GoodsEntity implements Serializable{
	public long goods_id;
	public long vendor_id;
	public long products_id;
	public String name;
	public int goods_nums;
	public double real_price;
	public String goods_array;
	public String img;
	public int is_addcart;
	public int is_groupon;
	public int is_virtual;
	
	/**
	 * This is an inner, not static, class, so each instance needs an enclosing GoodsEntity;
	 * nothing here links it to goods_array.
	 */
	public class GoodsArrayEntity implements Serializable{
		public String name;
		public String value;
		public String goodsno;
	}
}
