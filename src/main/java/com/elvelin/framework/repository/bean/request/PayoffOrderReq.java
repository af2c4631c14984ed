/*
 * Serializable order-info request with a fixed action name and two forms: lookup by order number,
 * or a paged listing filtered by state.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class PayoffOrderReq implements Serializable {
    public String RewardTaskAction = "getAerOrderInfo";
    public String seller_id;
    public String order_no = "";
    public int dataFrom;
    public int dataLength;
    public int state;


    /**
     * Single-order form, in which state, dataFrom and dataLength stay 0.
     */
    public PayoffOrderReq(String seller_id, String order_id) {
        this.seller_id = seller_id;
        this.order_no = order_id;
    }

    /**
     * Listing form: order_no keeps its empty default, and dataFrom and dataLength set the window
     * of rows to return.
     */
    public PayoffOrderReq(String seller_id, int state, int dataFrom, int dataLength) {
        this.seller_id = seller_id;
        this.state = state;
        this.dataFrom = dataFrom;
        this.dataLength = dataLength;
    }
}
