/*
 * Response model for totals per salesperson: each Data entry holds the seller's id, name and image
 * URL string, sale and refund amounts as strings, and sale and refund counts as ints.
 */
package com.elvelin.framework.customer.sale_stastic;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class SaleSellerStasticRes extends BaseResponse {
    public List<Data> Data;

    public static class Data implements Serializable {
        public String salesId;
        public String salesman;
        public String imgurl;
        public String saleM;
        public int saleNum;
        public String refundM;
        public int refundNum;
    }
}
