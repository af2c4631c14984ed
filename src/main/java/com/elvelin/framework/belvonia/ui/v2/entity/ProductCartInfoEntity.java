/*
 * One cart line for a product. TrolleyDialogFragment sums number, and number times cost_price,
 * across lines to build each option's totals text.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

public class ProductCartInfoEntity implements Serializable {

    public long Id;
    public long userid;
    public int usertype;
    public long goods_id;
    public long products_id;
    public long vendor_id;
    public double sell_price;
    /**
     * TrolleyDialogFragment multiplies this field, not sell_price, by number to get the money
     * total it displays.
     */
    public double cost_price;
    public double market_price;
    public String products_no;
    /**
     * The quantity that is added into the unit count shown in the trolley dialog.
     */
    public int number;
    public String name;
    public String img;
    public String spec_array;
    public String logo;
    public String updatetime;

    public int store_nums;
    public double groupon_price;

    public double zmoney;
    public int zintegral;
    public int zis_special_price;
    /**
     * Special-price and purchase-limit dates are kept as strings.
     */
    public String zbegin_date;
    public String zend_date;

    public double rate;
    public double zmoney_integral;
    public int zintegral_money;
    public double virtual_amount;

    public int goods_type;
    public int is_virtual;

    public int is_seaAmoy;
    public double product_postage;
    public int zpostage_type;
    public String nick_name;

    public int is_del;

    //限购商品时间
    public String xg_begindate;
    public String xg_enddate;
    public int xgnum;

    public int is_xg;

    public boolean checked;
}
