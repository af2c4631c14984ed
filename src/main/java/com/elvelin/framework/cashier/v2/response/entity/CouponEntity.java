package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

public class CouponEntity implements Serializable {
    /**
     * Local UI state only, defaulting to false on every new instance; not part of the coupon data.
     */
    public boolean selected = false;  // 是否选中
    public boolean showRules = false; // 是否展示使用规则

    /**
     * A card_id alone does not identify one coupon; pair it with employee_id when matching
     * coupons.
     */
    public String card_id;             //优惠券规则的ID 同一规则ID并不代表是同一张优惠券，尽量以员工id+卡券id判断是否为同一张优惠券
    public String card_code;
    public String employee_id;
    public String card_title;
    public String card_type_title;     //优惠券类型 CASH=1,DISCOUNT,GIFT,GROUPON
    public int card_type_id;
    public double least_cost_yuan;     //满多少
    public double reduce_cost_yuan;    //减多少
    public String begin_time;          //开始时间 根据类型和规则判断是 领取开始时间/规则开始时间
    public long begin_time_span;       //开始时间时间戳
    public String end_time;            //结束时间
    public long end_time_span;         //结束时间戳
    public String gift;                //礼品卡的礼物
    public String time_limit;          //使用限制时间 暂不成熟，无参考价值
    public boolean can_use_with_other_discount; //是否可以和其他优惠混用
    public String organ_id;            //预留字段
    public String open_id;             //预留字段 微信id
    public String shop_id;
    public String rules_desc;          //使用规则 即卡券使用说明

    //消费优惠券使用字段。领券时为空
    public long rms_consume_id;        //优惠券的消费反馈id
    public String rms_consume_errmsg;  //优惠券消费反馈错误信息
    /**
     * Filled only when the coupon is being consumed at checkout; empty or default when the coupon
     * is first claimed.
     */
    public boolean can_consume;        // 可以领券，判断结算的接口返回　。在领取是做失败处理，直接判断
    public String shop_keeper_ids;     //门店的id组（店长id,收银订单routing）
    /**
     * Each *_accept flag goes with the id or name list just above it.
     */
    public boolean shop_keeper_accept;
    public String goods_kind_names;    //商品的种类名字
    public boolean goods_kind_accept;         //是否可用
    public String goods_info_ids;      //商品的id组
    public boolean goods_info_accept;

}
