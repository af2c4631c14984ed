/*
 * Serializable order-cancel request with a fixed action name, carrying the seller id and the
 * payment order id.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class OrderCancletReq implements Serializable {
    public String RewardTaskAction = "cancelorder_info";
    public String seller_id;
    public String pay_orderid;
    public int user_id;

    public OrderCancletReq(String seller_id,int user_id, String pay_orderid) {
        this.seller_id = seller_id;
        this.pay_orderid = pay_orderid;
    }
}
