/*
 * Serializable SKU detail that mixes string prices and counts with numeric postage, limit and
 * points fields, plus a list of SkuTypeEntity specs. Getters for cost_price, market_price and
 * sell_price parse the string and format it through ClipboardUtil.formatPrice; all other accessors
 * return fields unchanged. Many numeric fields have no accessor and are read and written directly.
 * toString covers only the string fields from productid through xgnum.
 */
package com.elvelin.framework.belvonia.entity;

import app.image2.ClipboardUtil;

import java.io.Serializable;
import java.util.List;

public class ProductsSkuDetailEntity  implements Serializable {

	/**
	 * productid String sku的id
	 * products_no 	String sku编号
	 * spec_array String sku类型名称
	 * store_nums String 库存
	 * sell_price String sku售价
	 * market_price String sku市场价
	 * cost_price String sku成本价
	 * vendor_id String 卖家ID
	 * gold_price String 应付金额
	 * rate_price String 得到的分润
	 */

		public String productid ;
		public String products_no;
		public String spec_array;
		/**
		 * A plain string kept beside spec_array; nothing here converts between them or fills
		 * either from spec_list.
		 */
		public String Arraylist_spec_array;
		public String store_nums;
		public String sell_price;
		public String market_price;
		public String cost_price;
		public String vendor_id;
		public String gold_price;
		public String rate_price;
		public String xgnum;
		/**
		 * Read and set only through the public field; toString leaves it out.
		 */
		public List<SkuTypeEntity> spec_list;
		/**
		 * Held as a long here, while GoodsEntity keeps goods_id as a string, so comparisons across
		 * the two need a conversion.
		 */
		public long goods_id;
		public String prompt;
		/**
		 * The numeric fields from here down default to 0 or 0.0 when never set, unlike the string
		 * fields, which default to null.
		 */
		public double postage_amount;
		public String postage_desc;
		public double free_amount;
		public double virtual_amount;  //最高支付额度
		public int zintegral_money;
		public double zmoney_integral;
		public double zmoney;
		public int zintegral;
		public String vendor_name;
		public String vendor_logo;
		public String sales_service;

		public String getArraylist_spec_array() {
			return Arraylist_spec_array;
		}
		public String getCost_price() {
			// Parses on each call. A null cost_price throws NullPointerException, and text like
			// "free" throws NumberFormatException.
			return ClipboardUtil.formatPrice(Double.parseDouble(cost_price));
		}
		public String getGold_price() {
			return gold_price;
		}
		public String getMarket_price() {
			return ClipboardUtil.formatPrice(Double.parseDouble(market_price));
		}
		public String getProductid() {
			return productid;
		}
		public String getProducts_no() {
			return products_no;
		}
		public String getRate_price() {
			return rate_price;
		}
		public String getSell_price() {
			// Uses the same parse-then-format path; "100" parses to 100.0 before formatPrice sees
			// it.
			return ClipboardUtil.formatPrice(Double.parseDouble(sell_price));
		}
		public String getSpec_array() {
			return spec_array;
		}
		public String getStore_nums() {
			return store_nums;
		}
		public String getVendor_id() {
			return vendor_id;
		}
		/**
		 * Returns the raw double, unlike the three formatted price getters, so callers format it
		 * themselves.
		 */
		public double getVirtual_amount() {
			return virtual_amount;
		}
		public String getXgnum() {
			return xgnum;
		}
		public void setArraylist_spec_array(String arraylist_spec_array) {
			Arraylist_spec_array = arraylist_spec_array;
		}
		public void setCost_price(String cost_price) {
			this.cost_price = cost_price;
		}
		public void setGold_price(String gold_price) {
			this.gold_price = gold_price;
		}
		public void setMarket_price(String market_price) {
			this.market_price = market_price;
		}
		public void setProductid(String productid) {
			this.productid = productid;
		}
		public void setProducts_no(String products_no) {
			this.products_no = products_no;
		}
		public void setRate_price(String rate_price) {
			this.rate_price = rate_price;
		}
		public void setSell_price(String sell_price) {
			this.sell_price = sell_price;
		}
		public void setSpec_array(String spec_array) {
			this.spec_array = spec_array;
		}
		public void setStore_nums(String store_nums) {
			this.store_nums = store_nums;
		}
		public void setVendor_id(String vendor_id) {
			this.vendor_id = vendor_id;
		}
		public void setVirtual_amount(double virtual_amount) {
			this.virtual_amount = virtual_amount;
		}
		public void setXgnum(String xgnum) {
			this.xgnum = xgnum;
		}
		@Override
		public String toString() {
			return "ProductsSkuDetailEntity [productid=" + productid
					+ ", products_no=" + products_no + ", spec_array="
					+ spec_array + ", Arraylist_spec_array="
					+ Arraylist_spec_array + ", store_nums=" + store_nums
					+ ", sell_price=" + sell_price + ", market_price="
					+ market_price + ", cost_price=" + cost_price
					+ ", vendor_id=" + vendor_id + ", gold_price=" + gold_price
					+ ", rate_price=" + rate_price + ", xgnum=" + xgnum + "]";
		}

}
