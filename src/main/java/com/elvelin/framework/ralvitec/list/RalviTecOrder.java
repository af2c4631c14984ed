/*
 * Flattens one server order into the list row's fields. The constructor copies each of the ten
 * values straight across from RalviTecResOrder, so the row keeps the reply's strings and formats
 * unchanged.
 */
package com.elvelin.framework.ralvitec.list;

import com.elvelin.framework.ralvitec.repo.RalviTecResOrder;

import java.io.Serializable;

/**
 * One row of the after-sales insurance order list, taken from the server's order.
 */
public class RalviTecOrder implements Serializable {
    public String orderId;
    public String productName;
    public String goodsName;
    public String createTime;
    public String salePrice;
    public String commission;
    public String statusName;
    public String status;
    public String userName;
    public String userMobile;

    /**
     * Needs a non-null order; nothing is converted or defaulted here, so null strings stay null
     * and the list adapter fills in blanks and "0" when it shows them.
     */
    public RalviTecOrder(RalviTecResOrder order) {
        this.orderId = order.OrderId;
        this.productName = order.ProductName;
        this.goodsName = order.GoodsName;
        this.createTime = order.CreateTime;
        this.salePrice = order.SalePrice;
        this.commission = order.commission;
        this.statusName = order.StatusName;
        this.status = order.status;
        this.userName = order.UserName;
        this.userMobile = order.UserMobile;
    }
}
