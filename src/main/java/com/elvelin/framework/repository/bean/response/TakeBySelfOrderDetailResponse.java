/*
 * Describes an order's details as a tree of Serializable beans: order-level strings, a goods list,
 * a payment list and a seller object. Unlike the other response classes here, these types use Java
 * serialization rather than Parcelable, so no write or read methods need to stay in step. Field
 * order does not matter to the format, but field names and types do.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class TakeBySelfOrderDetailResponse extends BaseResponse {
    public Data Data;

    /**
     * Data and every nested type implement Serializable, so a Data instance can be written as a
     * whole. The List fields must also hold serializable list objects for that to succeed.
     */
    public static class Data implements Serializable {
        public String yngorderno;

        public String order_createtime;

        public String ordersourcename;

        public String memberno;

        public String totalamount;

        public String payamount;

        public String freightamount;

        public String score;
        public String couponAmount;
        public String balanceAmount;

        public String ecouponAmount;
        public String goldTicketAmount;
        public String shopname;
        public String exchangecode;
        public String ordersource;

        public String remark;

        public List<Product> goodslist;
        public List<PayWay> paymentlist;
        public Seller salesobj;
    }

    public static class Product implements Serializable {

        public String rmsid;
        public String spec;
        public String salesprice;

        public String lotnumber;
        /**
         * count is the only int in Product. The amounts and price are kept as strings.
         */
        public int count;

        public String name;
        public String img;
    }

    public static class PayWay implements Serializable {
        public String name;
    }

    /**
     * Seller holds shop and assistant identifiers as strings, plus one boolean flag. Its count
     * field is a String here, unlike Product.count, which is an int.
     */
    public static class Seller implements Serializable {
        public String dxseller_id;
        public boolean is_lasttime;
        public String shopAssistant;
        public String headPortraitImage;
        public String minProgramOldID;
        public String minProgramID;
        public String path;
        public String shop_id;
        public String name;
        public String count;
    }
}
