package com.elvelin.framework.activity.entity;

import java.io.Serializable;

/**
 * Serializable bean of red envelope and coupon counts; amounts are doubles and counts are ints.
 */
public class MyRedData implements Serializable {

    public int vendor_id;

    //可用
    public double sum_amount;
    //虚拟
    public double virtual_amount;
    //赠送券数量
    public int gold_count;
    //优惠券数量
    public int coupons_count;
    //可用
    public int count;
    //已过期
    public int overdue_num;
    //已领取
    public int open_num;
    //未领取
    public int no_open;
    //已提现
    public double use_amount;
    //可提现
    public double account_balance;
    //新可提
    public double new_balance;
}
