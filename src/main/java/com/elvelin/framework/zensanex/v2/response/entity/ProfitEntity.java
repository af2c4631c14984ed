/*
 * Profit figures for one period; the fields ending in _2 repeat the share, pay, coupon and
 * profit_c values as a second set.
 */
package com.elvelin.framework.zensanex.v2.response.entity;

import java.io.Serializable;

public class ProfitEntity implements Serializable {

    public double profit_a;         //我的
    public double profit_b;         //子
    public double profit_c;         //孙
    public int share_count;
    public int pay_count;
    public int receive_coupon;
    public int share_count_2;
    public int pay_count_2;
    public int receive_coupon_2;
    public double profit_c_2;
}
