/*
 * Serializable entry holding a double summoney plus pay name, sale date, pay type and order id
 * strings.
 */
package com.elvelin.framework.cashier.response.entity;

import java.io.Serializable;

public class StreamEntity implements Serializable {

    public double summoney;
    public String payname;
    public String saledate;
    public String paytype;
    public String orderid;




}
