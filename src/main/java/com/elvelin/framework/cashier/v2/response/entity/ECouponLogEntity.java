/*
 * Holds one log row for a stored-value coupon: record id, time, name, a used code and the amount.
 */
package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

/** @noinspection RedundantFieldInitialization, SpellCheckingInspection*/
public class ECouponLogEntity implements Serializable {
    /**
     * Selection flag, false until set.
     */
    public boolean selected = false;
    //记录id
    public long logid;
    //时间
    public String time;
    //名称
    public String name;
    //0.系统派发，1.使用(抵用，订单金额减出来的)，2.退货
    public int used;
    //金额
    public double amount;
}
