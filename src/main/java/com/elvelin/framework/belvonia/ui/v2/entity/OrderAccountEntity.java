/*
 * A Serializable account snapshot: vendor_id as a String, balances and virtual amount as doubles,
 * and coupon and gold counts as ints.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

/**
 * 用户账户
 */

public class OrderAccountEntity implements Serializable {

    public String vendor_id ;
    public double new_balance ;
    public double virtual_amount ;
    public int coupons_count ;
    public int coupons_no_count ;
    public int gold_count ;
}
