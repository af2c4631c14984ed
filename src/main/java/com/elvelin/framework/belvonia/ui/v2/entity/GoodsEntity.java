/*
 * A Serializable summary of one goods item in a listing: ids, names, images and several prices as
 * doubles. Counters such as click, visitors and sell_num are held as strings. It also carries
 * flags for group-buy, purchase limits, seaAmoy, gold, virtual goods and special price. Most flags
 * are ints, but onseller and is_show are booleans. Dates are strings.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

public class GoodsEntity implements Serializable {

    public long good_id;
    public String good_no;
    public String good_name;
    public String img_url;
    public String share;
    public String cps;
    public double shops_price;
    public double sell_price;
    public String click;
    public String visitors;
    public double groupon_price;
    public String groupon_url;
    public String weapons_id;
    public String goods_bid;
    public String again;
    public String new_customers;
    public double average_profit;
    public String groupon_list;

    public String title;

    public String img_str;
    public double market_price;
    public String sell_num;

    public int is_groupon;
    public double avg_profits;
    public String good_store;

    public String xg_begindate;
    public String xg_enddate;
    public int is_xg;

    public int sku_nums;
    public boolean onseller;

    public int goods_type;

    public int is_SeaAmoy;

    public double rate;

    public int is_show_price;

    public boolean is_show;

    public int store_nums;

    public int is_gold;

    public double cash_back;

    public String zbegin_date;
    public String zend_date;
    public int zis_special_price;

    public int groupon_number;

    public int is_virtual;

    public int is_addcart;

    public int is_new;
}
