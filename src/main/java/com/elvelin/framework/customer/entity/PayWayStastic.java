/*
 * Copies one payment method's sales statistics from the response data, renaming sale counts and
 * amounts to order ones and refund ones to return ones. Counts are kept as ints and amounts stay
 * strings.
 */
package com.elvelin.framework.customer.entity;

import com.elvelin.framework.customer.sale_stastic.SalePayWayStasticRes;

import java.io.Serializable;

/**
 * 收款方式统计
 */
public class PayWayStastic implements Serializable {
    public String payId;
    public String payName;
    public int orderNum;
    public String orderAmount;
    public int returnOrderNum;
    public String returnOrderAmount;

    public PayWayStastic(SalePayWayStasticRes.Data data) {
        payId = data.payId;
        payName = data.payName;
        orderNum = data.saleNum;
        orderAmount = data.saleM;
        returnOrderNum = data.refundNum;
        returnOrderAmount = data.refundM;
    }
}
