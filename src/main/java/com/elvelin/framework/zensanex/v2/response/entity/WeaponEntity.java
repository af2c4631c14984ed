/*
 * One item as carried in WeaponResponse. Of its fields, WeaponAdapter reads img_url, title,
 * sell_price, market_price, coupon_amount, average_profit and weapons_id. It is Serializable so
 * lists of it can travel in intents and bundles.
 */
package com.elvelin.framework.zensanex.v2.response.entity;

import java.io.Serializable;
import java.util.List;

public class WeaponEntity implements Serializable {

    public String weapons_id;       //商品id
    public String good_id;
    public String good_no;
    public String is_virtual;
    public String good_name;
    public String goods_lable;
    public String goods_bid;
    public int is_gold;             //1黄金 0不是黄金
    public int is_new;
    public int is_xg;
    public String xg_begindate;
    public String xg_enddate;
    public int is_addcart;
    public String shops_price;      //商城价格
    public String img_str;
    public int is_show_price;
    public String code_url;
    public String imgUrl;
    public int coupon_state;
    public String coupon_begin_time;
    public String coupon_end_time;
    public String store_nums;
    public String market_price; //市场价格
    public String img_url;
    public String title;
    public List<KeywordEntity> key_words;
    /**
     * Prices are kept as text and concatenated as-is by WeaponAdapter, so no rounding or number
     * formatting is applied.
     */
    public String sell_price;
    public String  sell_num;    //销量
    public String tax_img;
    public boolean onseller;
    public String lable_img;
    public int zis_special_price;
    public String zbegin_date;
    public String zend_date;
    public String cash_back;//商城现金抵
    public String avg_profits;
    public String coupon_amount; //返券
    public int is_SeaAmoy;//1是 0不是
    public String good_store;// 产地
    public String sku_nums;// 码数
    public double cps; // 用户转化率
    public double again; //复购率
    public double share;
    public double click;
    public double new_customers;
    public double visitors;
    public double rate;
    /**
     * average_profit is the double that WeaponAdapter shows; avg_profits is a separate String.
     */
    public double average_profit;

    //关键字实体
    public class KeywordEntity implements Serializable {

        /**
         * KeywordEntity is a non-static inner class, so each instance holds a reference to an
         * enclosing WeaponEntity, and serializing it serializes that outer object too.
         */
        public String key_words;
    }
}
