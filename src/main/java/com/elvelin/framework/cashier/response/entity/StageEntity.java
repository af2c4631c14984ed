/*
 * Serializable record of string num and rate, double poundage and total_amount, and a checked
 * flag.
 */
package com.elvelin.framework.cashier.response.entity;

import java.io.Serializable;

public class StageEntity implements Serializable {

    public String num;
    public String rate;
    public double poundage;
    public double total_amount;
    public boolean checked;
}
