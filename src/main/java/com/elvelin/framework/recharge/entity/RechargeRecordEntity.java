package com.elvelin.framework.recharge.entity;

import java.io.Serializable;

/**
 * 缴费记录
 * {
 * "Code": "0",
 * "Data": [
 * {
 * "zpay_orderid": "631719146992231",//订单号
 * "orderid":12345,//内部单号
 * "state":3,//状态 1:进行中 2:失败 3:成功
 * "state_desc": "充值成功",//只有充值完成和充值失败才有，其它状态没有.充值完成 充值中 账户余额不足 充值失败
 * "type":1,
 * "order_no":1414882599363,//自有商城单号
 * "order_amount":10.0,//金额
 * "payable_freight":0.0,
 * "payable_amount":10.0,//应支付金额
 * "vendor":{
 * "name":"移动",
 * "logo":""
 * },//机构
 * "good":{
 * "goods_id":1707,
 * "img":"",
 * "name":"中国移动话费充值10元",
 * "real_price":10.0,//售价
 * "goods_nums":1,//数量
 * "mobile": ""//手机号
 * }
 * }
 * ],
 * "Msg": "",
 * "Key": ""
 * }
 */
public class RechargeRecordEntity implements Serializable {
    public String zpay_orderid;
    /**
     * orderid is an int; an internal order number above 2147483647 would not fit.
     */
    public int orderid;
    /**
     * State codes: 1 in progress, 2 failed, 3 success; state_desc is only filled for finished or
     * failed recharges.
     */
    public int state;
    public String state_desc;
    public int type;
    /**
     * order_no is a String though the sample sends a 13-digit number, which would overflow an int.
     */
    public String order_no;
    public double order_amount;
    public double payable_freight;
    public double payable_amount;
    public VendorEntity vendor;
    public GoodsEntity good;

    /**
     * These are non-static inner classes, so each instance holds a hidden reference to an outer
     * RechargeRecordEntity; the JSON mapper must be able to build them that way.
     */
    public class VendorEntity implements Serializable {
        public String name;
        public String logo;
    }

    public class GoodsEntity implements Serializable {
        public int goods_id;
        public String img;
        public String name;
        public double real_price;
        public int goods_nums;
        public String mobile;
    }
}
