/*
 * Serializable flat record of one coupon-center content entry, with dates and times kept as
 * Strings and process, state and coupon_type as ints.
 */
package com.elvelin.framework.couponcenter.entity;

import java.io.Serializable;

public class CouponCenterSubEntity implements Serializable {

    public String content_Id;
    public String name;
    public String catalog_Id;
    public String coupon_val;
    public String begin_date;
    public String end_date;
    public String coupon_begin_date;
    public String coupon_end_date;
    public String begin_time;
    public String end_time;
    public int process;
    public int state;
    public String goods_scope;
    public int coupon_type;
    public double amount;
    public double meet_amount;
}
