/*
 * Response model for totals per payment method: each Data entry pairs the method's id and name
 * with sale and refund amounts as strings and sale and refund counts as ints.
 */
package com.elvelin.framework.customer.sale_stastic;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class SalePayWayStasticRes extends BaseResponse {
    public List<Data> Data;

    public static class Data implements Serializable {
        public String payId;
        public String payName;
        public String saleM;
        public int saleNum;
        public String refundM;
        public int refundNum;
    }
}
