/*
 * Serializable per-shop record with seller type, ids, shop and seller names, mobile, client id,
 * income and sales counts, every value held as a string.
 */
package com.elvelin.framework.cashier.response.entity;

import java.io.Serializable;

public class ShopInfodyEntity implements Serializable {

    public String sellertype;
    public String sellerid;
    public String shopname;
    public String sellername;
    public String mobile;
    public String payclientid;
    public String monthlyincome;
    public String income;
    public String salesnum;
    public String monthlynum;
    public String shopid;


}
