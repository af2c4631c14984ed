/*
 * Holds one product row as public string fields and exposes them through getters and setters,
 * several of which use names that differ from the fields they wrap (getGoods_id reads good_id,
 * getPath reads img_url, getSell_person reads sell_num). The market price, selling price and
 * profit getters read two shared preference values on every call and can return "***" instead of a
 * figure. The minimum sell and profit getters only format. The numeric getters turn an empty or
 * null field into "" and otherwise parse it as a double and pass it to ClipboardUtil.formatPrice.
 * Reading the public fields directly skips both the masking and the formatting.
 */
package com.elvelin.framework.entry;

import android.text.TextUtils;

import app.util.PrefsManager;
import app.image2.ClipboardUtil;

import java.io.Serializable;

public class MerchandiseEntity implements Serializable {
    public String seller_id;//商户id
    public String good_id;//商品id
    public String good_no;//商品编号
    public String img_url;//图片地址
    public String good_name;//商品名称
    public String good_store;//商品库库存
    public String market_price;//商品市场价
    public String sell_price;//商品卖价
    public String avg_profits;//盈利金额
    public String sku_nums;//上架数量
    public String sell_num;//售卖数量
    public String commend_id;
    public String goodsUrl;//商品链接
    public String shareGoodsUrl;//商品分享链接
    public String onseller;//供货商ID
    public String min_sell;//商品最小售价
    public String min_profit;//商品最小利润
    public String copy_good_id;//复制商品ID
    public String goods_bid;//标准商品ID
    public String price_type;//价格类型
    public String zis_special_price;
    public String zbegin_date;
    public String zend_date;
    public String is_xg;//是否限购
    public String xg_begindate;
    public String xg_enddate;
    public String xg_num;//限购数量
    public String shops_price;//标准商品售价
    public String p_parent_id;
    public String parent_id;
    public String cash_back;//订单返现
    /**
     * No accessor wraps this flag in this class; only toString reads it here.
     */
    public boolean checked;
    public String is_gold;//商品是否参加金币兑换活动
    /**
     * Private, unlike the other fields, so it is set only through setIsShowPrice; any value other
     * than 1 counts as hiding the price.
     */
    private int is_show_price;//  是否显示售价

    public String is_virtual;
    
    public String getIs_virtual() {
        return is_virtual;
    }

    public void setIs_virtual(String is_virtual) {
        this.is_virtual = is_virtual;
    }
    public String getIs_gold() {
        return is_gold;
    }

    public void setIs_gold(String is_gold) {
        this.is_gold = is_gold;
    }

    /**
     * Reads and writes goods_bid despite the BGooods_id name.
     */
    public String getBGooods_id() {
        return goods_bid;
    }

    public void setBGooods_id(String goods_bid) {
        this.goods_bid = goods_bid;
    }

    public String getCopy_good_id() {
        return copy_good_id;
    }

    public void setCopy_good_id(String copy_good_id) {
        this.copy_good_id = copy_good_id;
    }

    public String getMin_profit() {
        // An empty or null value gives "" without parsing, and a non-numeric value makes
        // Double.parseDouble throw NumberFormatException. Unlike the price getters below, no
        // masking check is made.
        if (TextUtils.isEmpty(min_profit)) return "";
        return ClipboardUtil.formatPrice(Double.parseDouble(min_profit));
    }
    public void setMin_profit(String min_profit) {
        this.min_profit = min_profit;
    }
    public String getMin_sell() {
        // Same empty check and parsing as getMin_profit, and it is also never masked.
        if (TextUtils.isEmpty(min_sell)) return "";
        return ClipboardUtil.formatPrice(Double.parseDouble(min_sell));
    }
    public void setMin_sell(String min_sell) {
        this.min_sell = min_sell;
    }
    public String getOnseller() {
        return onseller;
    }
    public void setOnseller(String onseller) {
        this.onseller = onseller;
    }
    public String getGoodsUrl() {
        return goodsUrl;
    }
    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }
    public String getShareGoodsUrl() {
        return shareGoodsUrl;
    }
    public void setShareGoodsUrl(String shareGoodsUrl) {
        this.shareGoodsUrl = shareGoodsUrl;
    }
    public String getSeller_id() {
        return seller_id;
    }
    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }
    public String getGoods_id() {
        return good_id;
    }
    public void setGoods_id(String goods_id) {
        this.good_id = goods_id;
    }
    /**
     * The commodity code is stored in good_no.
     */
    public String getCommodity_code() {
        return good_no;
    }
    public void setCommodity_code(String commodity_code) {
        this.good_no = commodity_code;
    }
    public String getPath() {
        return img_url;
    }
    public void setPath(String path) {
        this.img_url = path;
    }
    public String getShopTitle() {
        return good_name;
    }
    public void setShopTitle(String shopTitle) {
        this.good_name = shopTitle;
    }
    public String getStore() {
        return good_store;
    }
    public void setStore(String store) {
        // Stores the label "有库存" as "有货" and stores any other value unchanged; store must not be
        // null, because equals is called on it.
        this.good_store = store.equals("有库存") ? "有货": store;
    }
    public String getMarketPrice() {
    	// A missing dt_seller_type defaults to "0", which never triggers masking.
    	String dtSellerType = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        // is_pass defaults to null, so the check below calls "0".equals(is_pass) rather than
        // is_pass.equals and does not throw when the key is absent.
        String is_pass = PrefsManager.getInstance().getPrefs().getString("is_pass", null);
        //判断是否是大团队会员
        if(!isShowPrice() &&"0".equals(is_pass)&&dtSellerType.equals("1"))
        {
            // Masking needs all three conditions: the price is hidden for this item, is_pass is
            // exactly "0" and dt_seller_type is exactly "1". For example, is_show_price 0, is_pass
            // "0" and dt_seller_type "1" give "***", while the same item with is_pass missing
            // falls through to formatting. The mask is returned even when market_price is empty.
            return "***";
        }
        // Reached only when the price is not masked; empty gives "", and otherwise the string is
        // parsed and formatted, so a non-numeric value throws.
        if (TextUtils.isEmpty(market_price)) return "";
        return ClipboardUtil.formatPrice(Double.parseDouble(market_price));
    }
    /**
     * Stores the raw string; parsing and formatting happen only in the getter, so an invalid value
     * fails on read, not here.
     */
    public void setMarketPrice(String marketPrice) {
        this.market_price = marketPrice;
    }
    public String getSellingPrice() {
    	// Same preference reads and three-way masking rule as getMarketPrice, applied to
    	// sell_price.
    	String dtSellerType = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        String is_pass = PrefsManager.getInstance().getPrefs().getString("is_pass", null);
        //判断是否是大团队会员
        if(!isShowPrice() &&"0".equals(is_pass)&&dtSellerType.equals("1"))
        {
            return "***";
        }
        if (TextUtils.isEmpty(sell_price)) return "";
        return ClipboardUtil.formatPrice(Double.parseDouble(sell_price));
    }
    public void setSellingPrice(String sellingPrice) {
        this.sell_price = sellingPrice;
    }
    public String getProfitMoney() {
    	// Same masking rule again, applied to avg_profits; the preferences are re-read on each
    	// call, so a change to them takes effect on the next call.
    	String dtSellerType = PrefsManager.getInstance().getPrefs().getString("dt_seller_type", "0");
        String is_pass = PrefsManager.getInstance().getPrefs().getString("is_pass", null);
        //判断是否是大团队会员
        if(!isShowPrice() &&"0".equals(is_pass)&&dtSellerType.equals("1"))
        {
            return "***";
        }
        if (TextUtils.isEmpty(avg_profits)) return "";
        return ClipboardUtil.formatPrice(Double.parseDouble(avg_profits));
    }
    public void setProfitMoney(String avg_profits) {
        this.avg_profits = avg_profits;
    }

    public String getSku_nums() {
        return sku_nums;
    }
    public void setSku_nums(String sku_nums) {
        this.sku_nums = sku_nums;
    }
    public String getSell_person() {
        return sell_num;
    }
    public void setSell_person(String sell_person) {
        this.sell_num = sell_person;
    }
    public String getCommend_id() {
        return commend_id;
    }
    public void setCommend_id(String commend_id) {
        this.commend_id = commend_id;
    }
    public String getShops_price() {
        return shops_price;
    }
    public void setShops_price(String shops_price) {
        this.shops_price = shops_price;
    }
    public String getXg_num() {
        return xg_num;
    }
    public void setXg_num(String xg_num) {
        this.xg_num = xg_num;
    }
    public String getIs_xg() {
        return is_xg;
    }
    public void setIs_xg(String is_xg) {
        this.is_xg = is_xg;
    }
    public String getZis_special_price() {
        return zis_special_price;
    }
    public void setZis_special_price(String zis_special_price) {
        this.zis_special_price = zis_special_price;
    }
    public String getZbegin_date() {
        return zbegin_date;
    }
    public void setZbegin_date(String zbegin_date) {
        this.zbegin_date = zbegin_date;
    }
    public String getZend_date() {
        return zend_date;
    }
    public void setZend_date(String zend_date) {
        this.zend_date = zend_date;
    }
    public String getXg_begindate() {
        return xg_begindate;
    }
    public void setXg_begindate(String xg_begindate) {
        this.xg_begindate = xg_begindate;
    }
    public String getXg_enddate() {
        return xg_enddate;
    }
    public void setXg_enddate(String xg_enddate) {
        this.xg_enddate = xg_enddate;
    }
    public String getCash_back() {
        return cash_back;
    }
    public void setCash_back(String cash_back) {
        this.cash_back = cash_back;
    }
    public String getPrice_type() {
        return price_type;
    }
    public void setPrice_type(String price_type) {
        this.price_type = price_type;
    }

    /**
     * True only when is_show_price is exactly 1; the default 0 lets the price getters mask.
     */
    public boolean isShowPrice() {
        return is_show_price == 1;
    }

    public void setIsShowPrice(int is_show_price) {
        this.is_show_price = is_show_price;
    }

    @Override
    public String toString() {
        // Prints the raw stored fields, so prices appear here unformatted and unmasked.
        return "MerchandiseEntity [seller_id=" + seller_id + ", good_id="
                + good_id + ", good_no=" + good_no + ", img_url=" + img_url
                + ", good_name=" + good_name + ", good_store=" + good_store
                + ", market_price=" + market_price + ", sell_price="
                + sell_price + ", avg_profits=" + avg_profits + ", sku_nums="
                + sku_nums + ", sell_num=" + sell_num + ", commend_id="
                + commend_id + ", goodsUrl=" + goodsUrl + ", shareGoodsUrl="
                + shareGoodsUrl + ", onseller=" + onseller + ", min_sell="
                + min_sell + ", min_profit=" + min_profit
                + ", copy_good_id=" + copy_good_id
                + ", goods_bid=" + goods_bid + ", price_type="
                + price_type + ", zis_special_price=" + zis_special_price
                + ", zbegin_date=" + zbegin_date + ", zend_date=" + zend_date
                + ", is_xg=" + is_xg + ", xg_begindate=" + xg_begindate
                + ", xg_enddate=" + xg_enddate + ", xg_num=" + xg_num
                + ", shops_price=" + shops_price + ", cash_back=" + cash_back
                + ", checked=" + checked + ", is_gold=" + is_gold
                + ",is_show_price" + is_show_price
                + "]";
    }

}
