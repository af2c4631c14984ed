/*
 * A Serializable data record for one coupon: its amount and minimum spend, scope fields, type and
 * state codes, and dates.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

public class CouponEntity implements Serializable {
    public long Id;
    public long seller_id;
    public long user_id;
    public int user_type;
    // 优惠券金额
    public double amount;
    // 使用范围
    public int scope;
    public String scope_value;
    // 优惠券类型
    public int coupon_type;
    // 优惠使用范围-商家
    public String seller_scope;
    // 优惠使用范围-商品
    public String goods_scope;
    // 消费满足金额
    public double meet_amount;
    // 优惠码编号
    public String promo_code;
    // 状态
    public int state;
    // 使用类型
    public int type;

    /**
     * All dates are kept as strings. Amounts are doubles, except coupon_amount, which is a String;
     * checked serves as a selection flag.
     */
    public String begin_date;
    public String end_date;
    public String use_date;
    public String create_date;
    public int is_use;
    public String coupon_amount;
    public int overdue;
    public String content;
    public boolean checked;
}
