/*
 * Serializable goods record that stores all values as strings, plus one nested GoodsArrayEntity.
 * Only getPrice changes its value on read, parsing price as a double and formatting it through
 * ClipboardUtil.formatPrice; real_price and rate come back as stored. Because the fields are
 * public, writes can bypass the setters, and getPrice then throws on any non-numeric text placed
 * in price.
 */
package com.elvelin.framework.belvonia.entity;

import app.image2.ClipboardUtil;

import java.io.Serializable;

public class GoodsEntity  implements Serializable {

	   		 	public String goods_id;

	   		 	public String name;

	   		 	public String goods_no;

	   		 	public String imgUrl;

	   		 	public String price;
	   		 	public String real_price;

	   		 	public String rate;

	   		 	public String goods_nums;

	   		 	public String spec_array;
	   		 /**
	   		  * Holds a single GoodsArrayEntity, not a list. toString embeds it through that
	   		  * object's own toString, or prints the text null when it is unset.
	   		  */
	   		 public GoodsArrayEntity goodsArrayEntities;

			public String getGoods_id() {
		        return goods_id;
		}

		public String getName() {
		        return name;
		}

		public String getGoods_no() {
		        return goods_no;
		}

		public String getImgUrl() {
		        return imgUrl;
		}

		/**
		 * Parses on each call. A null price throws NullPointerException and text such as "12,50"
		 * throws NumberFormatException, so set price only to numeric strings.
		 */
		public String getPrice() {
		        return ClipboardUtil.formatPrice(Double.parseDouble(price));
		}

		public String getRate() {
		        return rate;
		}

		public String getGoods_nums() {
		        return goods_nums;
		}

		public String getSpec_array() {
		        return spec_array;
		}

		public void setGoods_id(String goods_id) {
		        this.goods_id = goods_id;
		}

		public void setName(String name) {
		        this.name = name;
		}

		public void setGoods_no(String goods_no) {
		        this.goods_no = goods_no;
		}

		public void setImgUrl(String imgUrl) {
		        this.imgUrl = imgUrl;
		}

		public void setPrice(String price) {
		        this.price = price;
		}

		public void setRate(String rate) {
		        this.rate = rate;
		}

		public void setGoods_nums(String goods_nums) {
		        this.goods_nums = goods_nums;
		}

		public void setSpec_array(String spec_array) {
		        this.spec_array = spec_array;
		}

		public String getReal_price() {
			return real_price;
		}

		public void setReal_price(String real_price) {
			this.real_price = real_price;
		}

		public GoodsArrayEntity getGoodsArrayEntities() {
			return goodsArrayEntities;
		}

		public void setGoodsArrayEntities(GoodsArrayEntity goodsArrayEntities) {
			this.goodsArrayEntities = goodsArrayEntities;
		}

		@Override
		public String toString() {
			// The formatted price does not appear in the output; price is printed raw.
			return "GoodsEntity [goods_id=" + goods_id + ", name=" + name
					+ ", goods_no=" + goods_no + ", imgUrl=" + imgUrl
					+ ", goods_nums=" + goods_nums + ", rate=" + rate
					+ ", spec_array=" + spec_array + ", price=" + price
					+ ", goodsArrayEntities= "+goodsArrayEntities+", real_price= "+real_price+"]";
		}

}
