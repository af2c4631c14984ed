/*
 * Serializable payment request for a retail order, where the action name is chosen by the caller
 * or by one of the two factories.
 */
package com.elvelin.framework.repository.bean.request;

import java.io.Serializable;

public class OrderPaymentReq implements Serializable {

    public String RetailAction;
    public String orderid;
    public String paytype;

    public OrderPaymentReq(String RetailAction,String orderid, String paytype) {
        this.RetailAction = RetailAction;
        this.orderid = orderid;
        this.paytype = paytype;
    }

    /**
     * Builds a payment-state query for the given order and pay type.
     */
    public static OrderPaymentReq getSituation(String orderid, String paytype){

        return new OrderPaymentReq("get_retailorder_paystate",orderid,paytype);
    }

    /**
     * Builds a payment-cancel request; only the action string differs from getSituation.
     */
    public static OrderPaymentReq cancle(String orderid, String paytype){
        return new OrderPaymentReq("set_retailorder_paycancel",orderid,paytype);
    }
}
