/*
 * Serializable holder for a set of wallet totals. Each total is a double field, and the class has
 * no behavior of its own.
 */
package com.elvelin.framework.activity.entity;

import java.io.Serializable;

public class MyWalletData implements Serializable {
    //我的提现
    public double used_balance;
    //未结算
    public double no_ettlement;
    //可提现
    public double balance_amount;
    //我的红包
    public double red_amount;
    //推广收益
    public double revenue_amount;
    //Subsidies
    public double subsidies_amount;
    //线下赠送
    public double giving_amount;

}
