/*
 * Serializable row holding a dates string and two double amounts, sales_com and invite_com.
 */
package com.elvelin.framework.myself.commission.entity;

import java.io.Serializable;

public class CommissionTableEntity implements Serializable {

    public String dates;
    public double sales_com;
    public double invite_com;
}
