/*
 * Holds one image entry with its links, goods id and type, plus a nested Model that carries one
 * product's listing details, all kept as plain fields behind accessors. No method here computes or
 * checks anything: every getter returns the stored value and every setter overwrites it. Model is
 * a non-static inner class, so each Model instance is bound to an enclosing ClassifyImageEntiy,
 * and serializing a Model also writes that enclosing object.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

public class ClassifyImageEntiy implements Serializable {
	 
	/**
	 * Numeric fields start at 0 and object fields at null until a setter runs, since no
	 * constructor sets them.
	 */
	private int id;
	private String img_url;
	private String url_address;
	private int goods_id;
	/**
	 * Null until setModel is called; getModel returns the stored Model object itself, so changes
	 * made through it show up in this entry.
	 */
	private Model model;
	private int type;
	
	public int getId() {
		return id;
	}

	public String getImg_url() {
		return img_url;
	}

	public String getUrl_address() {
		return url_address;
	}

	public int getGoods_id() {
		return goods_id;
	}

	public Model getModel() {
		return model;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public void setUrl_address(String url_address) {
		this.url_address = url_address;
	}

	public void setGoods_id(int goods_id) {
		this.goods_id = goods_id;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}



	/**
	 * Because Model is an inner class, outside code must create it from an existing entry, as
	 * entry.new Model(); both classes being Serializable is what lets the pair be serialized
	 * together.
	 */
	public class Model implements Serializable {

	

		private String good_id;
		private String img_url;
		private String good_name;
		/**
		 * Prices, counts and dates in Model are kept as Strings and are never parsed here, so any
		 * numeric or date handling is left to the caller.
		 */
		private String shops_price;
		private String market_price;
		private String sell_price;
		private String sell_num;
		/**
		 * Flag-like fields mix types: some are int, is_virtual is a String and onseller is a
		 * boolean, so compare each one as the type it is declared with.
		 */
		private int is_xg;
		private String good_store;
		private String good_no;
		private String xg_begindate;
		private String xg_enddate;
		private String is_virtual;
		private int avg_profits;
		private String goods_bid;
		private int is_gold;
		private int is_show_price;
		private String sku_nums;
		private String cash_back;
		private String zbegin_date ;
		private String zend_date ;
		private int zis_special_price ;
		private boolean onseller;
		
		/**
		 * Unlike the other fields, this one is public and has no getter or setter, so it is read
		 * and written directly.
		 */
		public int  is_addcart;


		public String getGood_id() {
			return good_id;
		}

		public String getImg_url() {
			return img_url;
		}

		public String getGood_name() {
			return good_name;
		}

		public String getShops_price() {
			return shops_price;
		}

		public String getMarket_price() {
			return market_price;
		}

		public String getSell_price() {
			return sell_price;
		
		}

		public String getSell_num() {
			return sell_num;
		}

		public int getIs_xg() {
			return is_xg;
		}

		public String getGood_store() {
			return good_store;
		}

		public String getGood_no() {
			return good_no;
		}

		public String getXg_begindate() {
			return xg_begindate;
		}

		public String getXg_enddate() {
			return xg_enddate;
		}


		public String getIs_virtual() {
			return is_virtual;
		}

		public int getAvg_profits() {
			return avg_profits;
		}

		public String getGoods_bid() {
			return goods_bid;
		}

		public int getIs_gold() {
			return is_gold;
		}

		public int getIs_show_price() {
			return is_show_price;
		}

		public String getSku_nums() {
			return sku_nums;
		}

		public String getCash_back() {
			return cash_back;
		}

		public String getZbegin_date() {
			return zbegin_date;
		}

		public String getZend_date() {
			return zend_date;
		}

		public int getZis_special_price() {
			return zis_special_price;
		}

		/**
		 * This accessor uses the is prefix rather than get because onseller is a primitive
		 * boolean.
		 */
		public boolean isOnseller() {
			return onseller;
		}

		public void setGood_id(String good_id) {
			this.good_id = good_id;
		}

		public void setImg_url(String img_url) {
			this.img_url = img_url;
		}

		public void setGood_name(String good_name) {
			this.good_name = good_name;
		}

		public void setShops_price(String shops_price) {
			this.shops_price = shops_price;
		}

		public void setMarket_price(String market_price) {
			this.market_price = market_price;
		}

		public void setSell_price(String sell_price) {
			this.sell_price = sell_price;
			
		}

		public void setSell_num(String sell_num) {
			this.sell_num = sell_num;
		}

		public void setIs_xg(int is_xg) {
			this.is_xg = is_xg;
		}

		public void setGood_store(String good_store) {
			this.good_store = good_store;
		}

		public void setGood_no(String good_no) {
			this.good_no = good_no;
		}

		public void setXg_begindate(String xg_begindate) {
			this.xg_begindate = xg_begindate;
		}

		public void setXg_enddate(String xg_enddate) {
			this.xg_enddate = xg_enddate;
		}

		public void setIs_virtual(String is_virtual) {
			this.is_virtual = is_virtual;
		}

		public void setAvg_profits(int avg_profits) {
			this.avg_profits = avg_profits;
		}

		public void setGoods_bid(String goods_bid) {
			this.goods_bid = goods_bid;
		}

		public void setIs_gold(int is_gold) {
			this.is_gold = is_gold;
		}

		public void setIs_show_price(int is_show_price) {
			this.is_show_price = is_show_price;
		}

		public void setSku_nums(String sku_nums) {
			this.sku_nums = sku_nums;
		}

		public void setCash_back(String cash_back) {
			this.cash_back = cash_back;
		}

		public void setZbegin_date(String zbegin_date) {
			this.zbegin_date = zbegin_date;
		}

		public void setZend_date(String zend_date) {
			this.zend_date = zend_date;
		}

		public void setZis_special_price(int zis_special_price) {
			this.zis_special_price = zis_special_price;
		}

		public void setOnseller(boolean onseller) {
			this.onseller = onseller;
		}

	}
}
