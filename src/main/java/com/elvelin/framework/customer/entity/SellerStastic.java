/*
 * Copies one employee's sales statistics from the response data. salesId and salesman become the
 * seller id and name, imgurl becomes the portrait, and sale and refund figures become order and
 * return figures. Counts are kept as ints and amounts stay strings.
 */
package com.elvelin.framework.customer.entity;

import com.elvelin.framework.customer.sale_stastic.SaleSellerStasticRes;

import java.io.Serializable;

/**
 * 员工销售统计
 */
public class SellerStastic implements Serializable {
    public String sellerId;
    public String sellerName;
    public String portrait;
    public int orderNum;
    public String orderAmount;
    public int returnOrderNum;
    public String returnOrderAmount;

    public SellerStastic(SaleSellerStasticRes.Data data) {
        sellerId = data.salesId;
        sellerName = data.salesman;
        portrait = data.imgurl;
        orderNum = data.saleNum;
        orderAmount = data.saleM;
        returnOrderNum = data.refundNum;
        returnOrderAmount = data.refundM;
    }
}
