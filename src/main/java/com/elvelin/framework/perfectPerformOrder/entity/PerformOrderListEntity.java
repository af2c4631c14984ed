/*
 * Serializable record of one order in the perform-order list: buyer and address fields in plain
 * and enc_ variants, amounts, times and status strings. Goods lines sit in ordergoodslist and
 * packages in omni_packagelist. Every value except those two lists is a String, so amounts and
 * times are parsed by whoever displays them.
 */
package com.elvelin.framework.perfectPerformOrder.entity;

import java.io.Serializable;
import java.util.List;

public class PerformOrderListEntity implements Serializable{

    public String order_no;
    public String create_time;
    public String pay_time;
    public String send_time;
    public String completion_time;
    public String accept_name;
    public String status;
    public String payable_freight;
    public String delivery_code;
    public String pay_type;
    public String telphone;
    public String enc_telphone;
    public String payable_amount; //应付款金额
    public String real_amount;
	public String enc_acceptname;
	public String enc_address;
	public String enc_mobile;

    public String organid;
    public String shop_code;
    public String mobile;
    public String province;
    public String city;
    public String area;

    /**
     * Goods lines of this order, one PerformOrderGoodsEntity each.
     */
    public List<PerformOrderGoodsEntity> ordergoodslist;
    /**
     * Packages of this order; each package holds its sub order ids in one String.
     */
    public List<PerformOrderPackageEntity> omni_packagelist;

    public String nick; //买家
    public String channel_type; //平台来源
    public String type;//订单类型
    public String real_freight;//实收运费
    public String order_amount;//订单金额
    public String trade_no;//支付单号
    public String discount;//优惠金额
    public String postscript;//买家留言
    public String invoice;//发票抬头
    public String address;//收货地址
    public String accept_time;//接单时间
    public String postcode;//邮政编码
    public String if_insured;//是否保价
    public String insured;
    public String takeself;
    public String promotions;

    /**
     * Region names also arrive under these capitalised keys, next to province, city and area
     * above.
     */
    public String ProvinceName;
    public String CountryName;
    public String CityName;
    public String consigneeName;
    public String consigneeNumber;

    public String distribution_status;
    public String distribution;//配送信息

    public String ordercollectionlist; //催缴日志
    public String taobao_status;
    public String is_handle;
    public String invoice_title; //发票项目
    public String deliveryid;
    public String pay_status;
    public String is_wmly;

}
