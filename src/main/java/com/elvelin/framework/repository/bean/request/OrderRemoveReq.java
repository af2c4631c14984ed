/*
 * Serializable order-deletion request with a fixed action name, carrying the seller id and the
 * order number.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class OrderRemoveReq implements Serializable {
    public String RewardTaskAction = "del_order";
    public String seller_id;
    public String order_no;
    public int user_id;

    public OrderRemoveReq(String seller_id,int user_id, String order_no) {
        this.seller_id = seller_id;
        this.order_no = order_no;
    }
}
