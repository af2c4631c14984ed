/*
 * Describes one stored-value coupon: its id, state code, begin and close dates, remaining balance,
 * original limit and the amount already used.
 */
package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

/** @noinspection RedundantFieldInitialization,unused*/
public class ECouponEntity implements Serializable {
    /**
     * Starts false and marks whether this coupon is selected.
     */
    public boolean selected = false;

    public long cid;
    //状态  0.未开通，1正常，2冻结，3作废/注销
    public int state;
    //开始时间
    public  DateEntity begindate;
    //结束时间
    public  DateEntity closedate;
    //余额
    public  double amount;
    //最初额度（上限）
    public  double totalamount;
    //已使用金额
    public double useamount;
    //显示名称
    public String show_name;
}
