/*
 * Serializable record of one goods line in an order: ids, quantity, int flags, name, image, price,
 * vendor and raw goods_array text.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

public class OrdergoodsEntity implements Serializable {
	public String goods_id;
	public String goods_type;
	public String products_id;
	public int goods_nums;
	public int is_addcart;
	public int is_virtual;
	public String name;
	public String img;
	public String mobile;
	public double real_price;

	public String goods_array;
	public String vendor_id;

	/**
	 * An inner, non-static class, so each goodsarray holds a reference to an enclosing
	 * OrdergoodsEntity and can only be created through one.
	 */
	public class goodsarray implements Serializable {
	
		public String goodsno;
		public String name;
		public String value;
		
	}
	
}
