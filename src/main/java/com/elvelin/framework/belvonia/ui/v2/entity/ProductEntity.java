/*
 * One SKU entry of SpecInfoEntity.products, with prices, stock, spec string, vendor, postage,
 * commission and a promotion list.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;
import java.util.List;

public class ProductEntity implements Serializable {

    public long id;

    public long goods_id;

    public long vendor_id;

    public String vendor_logo;

    public int store_nums;

    public double sell_price;

    public double shops_price;

    public String spec_array;

    public double cost_price;

    public double market_price;

    public double weight;

    public int is_del;

    public String products_no;

    /**
     * Here groupon_price is a String, and zintegral and zintegral_money are doubles. In
     * ProductCartInfoEntity, groupon_price is a double and zintegral and zintegral_money are ints.
     */
    public String groupon_price;

    public double zmoney;

    public double zintegral;

    public String prompt;

    public String index;

    public String vendor_name;

    public double gold_price;

    public double virtual_amount;

    public double free_amount;

    public List<PromotionEntity> promotion;

    public double zmoney_integral;//金币支付金额(满赠)

    public double zintegral_money;//金币双极特价/分享特价

    public String postage_desc;//邮费描述

    public double postage_amount;//邮费

    //销售服务：此商品标签
    public String sales_service;

    public int xgnum;

    public double rate_price;//佣金

    public double ztag_price_max;

    public double ztag_price_min;

    public double franchisee_price;//招商价

}
