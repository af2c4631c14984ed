/*
 * Serializable record for one goods item, sent between screens as an Intent extra. The adapter
 * passes it to BogalNewGoodsBuy this way. Most fields are raw strings with plain accessors. The
 * market, selling and profit getters first check whether prices should be hidden, using the item's
 * is_show_price and two values from PrefsManager. If not hidden, they parse the stored string as a
 * double and format it with ClipboardUtil.formatPrice. setStore maps the stock label "有库存" to
 * "有货".
 */
package com.elvelin.framework.bogal.enty;

import android.text.TextUtils;

import app.util.PrefsManager;
import app.image2.ClipboardUtil;

import java.io.Serializable;

/**
 * Implementing Serializable lets Intent.putExtra carry the whole object, the private is_show_price
 * included.
 */
public class GlobalEnty implements Serializable{
	public String seller_id;
	public String good_id;
	public String good_no;
	public String img_url;
	public String good_name;
	public String good_store;
	public String market_price;
	public String sell_price;
	public String avg_profits;
	public String sku_nums;
	public String sell_num;
	public String commend_id;
	public String goodsUrl ;
	public String shareGoodsUrl ;
	public String onseller;
	public String min_sell;
	public String min_profit;
	public String copy_good_id;
	public String goods_bid;
	public String price_type;
	public String is_xg;
	public String xg_begindate;
	public String xg_enddate;
	public String xg_num;
	public String shops_price;
	public String cash_back;
	public boolean checked;


	public String integral_num;
	
	
	public String is_virtual;//是否虚拟商品   0表示不是虚拟商品  1是虚拟商品
    
	public String parent_id;
	public String p_parent_id;
	public int is_addcart;
	
	public String zis_special_price;
    public String zbegin_date;
    public String zend_date;
    
    
    /**
     * Only setIsShowPrice writes this and only isShowPrice reads it. Its default of 0 counts as
     * "do not show", so a new entity is masked whenever the two preference conditions hold.
     */
    private int is_show_price;
    
    public String is_gold;
    
    public String zintegral;
    public String zmoney;
    public String zintegral_money;
    public String zmoney_integral;
	
    /**
     * Several accessors use names that differ from their fields: BGooods_id uses goods_bid,
     * Commodity_code uses good_no, Sell_person uses sell_num, ShopTitle uses good_name, Path uses
     * img_url and ProfitMoney uses avg_profits.
     */
    public String getBGooods_id() {
		return goods_bid;
	}
	public String getCash_back() {
		return cash_back;
	}
	public String getCommend_id() {
		return commend_id;
	}
	public String getCommodity_code() {
		return good_no;
	}
	public String getCopy_good_id() {
		return copy_good_id;
	}
	public String getGoodsUrl() {
		return goodsUrl;
	}
	public String getGoods_id() {
		return good_id;
	}
	
	
	public String getIs_gold() {
		return is_gold;
	}
	public String getIs_virtual() {
		return is_virtual;
	}
	public String getIs_xg() {
		return is_xg;
	}
	public String getMarketPrice() {
		
		// Prices become "***" only when all three hold: the item hides prices, is_pass is "0" and
		// dt_seller_type is "1". is_pass defaults to null, and a missing pref is treated as not
		// "0", so prices are not masked
		// then.
		String dt_seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
		// dt_seller_type falls back to "0" when missing, which also turns masking off.
		String is_pass = PrefsManager.getInstance().getPrefs().getString("is_pass", null);
		if (!isShowPrice() && "0".equals(is_pass)&&dt_seller_type.equals("1")) {
			return "***";
		}
		
		
		// A null or empty price gives "". Any other text is parsed with Double.parseDouble, so a
		// non-numeric value throws NumberFormatException.
		if(TextUtils.isEmpty(market_price))
			return "";
		return ClipboardUtil.formatPrice(Double.parseDouble(market_price));
	}
	/**
	 * Unlike the market, selling and profit getters, this one and getMin_sell are never masked.
	 */
	public String getMin_profit() {
		if(TextUtils.isEmpty(min_profit))
			return "";
		return ClipboardUtil.formatPrice(Double.parseDouble(min_profit));
	}

	public String getMin_sell() {
		if(TextUtils.isEmpty(min_sell))
			return "";
		return ClipboardUtil.formatPrice(Double.parseDouble(min_sell));
	}
	public String getOnseller() {
		return onseller;
	}
	public String getPath() {
		return img_url;
	}
	public String getPrice_type() {
		return price_type;
	}
	/**
	 * Applies the same three-part mask as getMarketPrice. The preferences are read again on every
	 * call, so a changed preference takes effect on the next bind without rebuilding entities.
	 */
	public String getProfitMoney() {
		
		String dt_seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
		String is_pass = PrefsManager.getInstance().getPrefs().getString("is_pass", null);
		
		if (!isShowPrice() && "0".equals(is_pass)&&dt_seller_type.equals("1")) {
			return "***";
		}
		
		
		if(TextUtils.isEmpty(avg_profits))
			return "";
		return ClipboardUtil.formatPrice(Double.parseDouble(avg_profits));
	}
	public String getSell_person() {
		return sell_num;
	}
	public String getSeller_id() {
		return seller_id;
	}
	/**
	 * This is the value the adapter shows as the selling price. It follows the same masking and
	 * empty-value rules as getMarketPrice.
	 */
	public String getSellingPrice() {
		
        String dt_seller_type = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
		
		String is_pass = PrefsManager.getInstance().getPrefs().getString("is_pass", null);
		
		if (!isShowPrice() && "0".equals(is_pass)&&dt_seller_type.equals("1")) {
			return "***";
		}
		if(TextUtils.isEmpty(sell_price))
			return "";
		return ClipboardUtil.formatPrice(Double.parseDouble(sell_price));
	}
	
	public String getShareGoodsUrl() {
		return shareGoodsUrl;
	}
	public String getShopTitle() {
		return good_name;
	}
	public String getShops_price() {
		return shops_price;
	}
	public String getSku_nums() {
		return sku_nums;
	}
	public String getStore() {
		return good_store;
	}
	public String getXg_begindate() {
		return xg_begindate;
	}
	public String getXg_enddate() {
		return xg_enddate;
	}
	public String getXg_num() {
		return xg_num;
	}
	public String getZbegin_date() {
		return zbegin_date;
	}
	public String getZend_date() {
		return zend_date;
	}
	public String getZis_special_price() {
		return zis_special_price;
	}
	/**
	 * Only exactly 1 counts as showing prices; 0 or any other int hides them.
	 */
	public boolean isShowPrice() {
		return is_show_price == 1;
	}
	public void setBGooods_id(String bGooodsId) {
		goods_bid = bGooodsId;
	}
	public void setCash_back(String cash_back) {
		this.cash_back = cash_back;
	}
	public void setCommend_id(String commend_id) {
		this.commend_id = commend_id;
	}
	public void setCommodity_code(String code) {
		good_no = code;
	}
	public void setCopy_good_id(String copy_good_id) {
		this.copy_good_id = copy_good_id;
	}
	public void setGoodsUrl(String goodsUrl) {
		this.goodsUrl = goodsUrl;
	}
	public void setGoods_id(String goodsId) {
		good_id = goodsId;
	}
	public void setIsShowPrice(int is_show_price) {
		this.is_show_price = is_show_price;
	}
	public void setIs_gold(String is_gold) {
		this.is_gold = is_gold;
	}
	public void setIs_virtual(String is_virtual) {
		this.is_virtual = is_virtual;
	}
	public void setIs_xg(String is_xg) {
		this.is_xg = is_xg;
	}
	public void setMarketPrice(String marketPrice) {
		market_price = marketPrice;
	}
	public void setMin_profit(String minProfit) {
		min_profit = minProfit;
	}
	public void setMin_sell(String min_sell) {
		this.min_sell = min_sell;
	}
	public void setOnseller(String onseller) {
		this.onseller = onseller;
	}
	public void setPath(String path) {
		this.img_url = path;
	}
	public void setPrice_type(String price_type) {
		this.price_type = price_type;
	}
	public void setProfitMoney(String profitMoney) {
		avg_profits = profitMoney;
	}
	public void setSell_person(String sellPerson) {
		sell_num = sellPerson;
	}
	public void setSeller_id(String sellerId) {
		seller_id = sellerId;
	}
	public void setSellingPrice(String sellingPrice) {
		sell_price = sellingPrice;
	}
	public void setShareGoodsUrl(String shareGoodsUrl) {
		this.shareGoodsUrl = shareGoodsUrl;
	}
	public void setShopTitle(String shopTitle) {
		good_name = shopTitle;
	}
	public void setShops_price(String shops_price) {
		this.shops_price = shops_price;
	}
	public void setSku_nums(String sku_nums) {
		this.sku_nums = sku_nums;
	}
	/**
	 * A null store throws NullPointerException here. Assigning good_store directly skips this
	 * mapping, which is why the adapter repeats it.
	 */
	public void setStore(String store) {
		if(store.equals("有库存")){
			good_store = "有货";
		}else {
			good_store = store;
		}
	
	}
	public void setXg_begindate(String xg_begindate) {
		this.xg_begindate = xg_begindate;
	}
	public void setXg_enddate(String xg_enddate) {
		this.xg_enddate = xg_enddate;
	}
	public void setXg_num(String xg_num) {
		this.xg_num = xg_num;
	}
	public void setZbegin_date(String zbegin_date) {
		this.zbegin_date = zbegin_date;
	}
	public void setZend_date(String zend_date) {
		this.zend_date = zend_date;
	}
	public void setZis_special_price(String zis_special_price) {
		this.zis_special_price = zis_special_price;
	}
	/**
	 * The output is labelled "MerchandiseEntity". It leaves out integral_num, is_virtual,
	 * parent_id, p_parent_id, is_addcart and the zintegral/zmoney fields.
	 */
	@Override
	public String toString() {
		return "MerchandiseEntity [seller_id=" + seller_id + ", good_id=" + good_id + ", good_no=" + good_no
				+ ", img_url=" + img_url + ", good_name=" + good_name + ", good_store=" + good_store
				+ ", market_price=" + market_price + ", sell_price=" + sell_price + ", avg_profits=" + avg_profits
				+ ", sku_nums=" + sku_nums + ", sell_num=" + sell_num + ", commend_id=" + commend_id + ", goodsUrl="
				+ goodsUrl + ", shareGoodsUrl=" + shareGoodsUrl + ", onseller=" + onseller + ", min_sell=" + min_sell
				+ ", min_profit=" + min_profit + ", copy_good_id=" + copy_good_id + ", goods_bid=" + goods_bid
				+ ", price_type=" + price_type + ", zis_special_price=" + zis_special_price + ", zbegin_date="
				+ zbegin_date + ", zend_date=" + zend_date + ", is_xg=" + is_xg + ", xg_begindate=" + xg_begindate
				+ ", xg_enddate=" + xg_enddate + ", xg_num=" + xg_num + ", shops_price=" + shops_price + ", cash_back="
				+ cash_back + ", checked=" + checked + ", is_gold=" + is_gold + ",is_show_price"+ is_show_price + "]";
	}
	
	
	
}
