/*
 * One payment line of an order detail: the pay type code, its display name and the amount paid.
 */
package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;

/** @noinspection RedundantFieldInitialization,unused*/
public class PayDetailEntity implements Serializable {
    public String paytype;
    public String payname;
    public double paymoney;
}
