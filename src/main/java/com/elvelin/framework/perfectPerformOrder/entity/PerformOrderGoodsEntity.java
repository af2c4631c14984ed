/*
 * Serializable record of one goods line in an order, holding product identity, image, prices, IMEI
 * data, outer order and SKU codes, and refund state. Every field is a public String, so numeric
 * values arrive as text and are parsed by the code that uses them.
 */
package com.elvelin.framework.perfectPerformOrder.entity;

import java.io.Serializable;

public class PerformOrderGoodsEntity implements Serializable{

    /**
     商品id product_id
     商品名称 product_name
     产品简略描述 title
     商品图片 img
     实际付的钱 real_price
     */
    public String order_id;
    public String order_no;
    public String refund_id;
    public String goods_id;
    public String product_id;
    public String product_name;
    public String title;
    public String img;
    public String real_price;

    public String IMEI;
    public String goods_array;
    public String goods_nums;
    public String outer_orderno;
    public String goods_weight;
    public String is_imei;
    public String outerskuid;
    public String outorder_goodscode;

    public String zgood_cost_price;
    public String goods_price;
    public String goods_taobao_status;
    public String goods_status;
    public String zgood_profits;

    public String refund_status;
    public String refund_reason;
    public String refund_time;


}
