/*
 * Serializable query for the get_shopsaleorder retail action. Order id and serial default to empty
 * strings, and paging defaults to offset 1 with a row count of Integer.MAX_VALUE, so unless the
 * caller changes these no order or serial filter is sent.
 */
package com.elvelin.framework.activity.req;

import java.io.Serializable;

public class ShopSaleOrderReq implements Serializable {
    public String RetailAction = "get_shopsaleorder";
    public String state;
    /**
     * 门店id
     */
    public String shopkeeperid;
    /**
     * 调拨单号
     */
    public String orderid = "";
    /**
     * 串码
     */
    public String imeisn = "";
    public int offset = 1;
    public int row = Integer.MAX_VALUE;
    public int getcount = 1;
    /**
     * 供应商id
     */
    public int seller_id;
    /**
     * 供应商账号
     */
    public String shopseller;
}
