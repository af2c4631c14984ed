/*
 * A Serializable balance and count summary. It shares vendor_id, new_balance, virtual_amount,
 * coupons_count and gold_count with OrderAccountEntity, and adds used and account balances plus
 * opened, unopened and overdue counts.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

/**
 * 红包金币
 */

public class RedAllEntity implements Serializable {

    public String vendor_id ;
    public double new_balance ;
    public double use_amount ;
    public double virtual_amount ;
    public int coupons_count ;
    public int gold_count ;
    public double account_balance;
    public int count;
    public int overdue_num;
    public int open_num;
    public int no_open;
    public double sum_amount;
}
