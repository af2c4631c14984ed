/*
 * One order record as the server returns it. Every field, including times, amounts and status, is
 * kept as a raw string.
 */
package com.elvelin.framework.ralvitec.repo;

import java.io.Serializable;

public class RalviTecResOrder implements Serializable {
    public String OrderId;
    public String ProductName;
    public String CreateTime;
    public String SalePrice;
    public String commission;
    public String StatusName;
    public String UserName;
    public String UserMobile;
    public String UserIdCard;
    public String GoodsName;
    public String GoodsSerialno;
    public String status;
    public String refund_time;
}
