/*
 * Response model for an order list: Data holds the orders, each carrying salesman, state, payment,
 * time and source strings plus its goods lines and payment entries. Every nested class is
 * Serializable, so an order can be put in a Bundle together with its lines.
 */
package com.elvelin.framework.customer.sale_stastic;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class SaleOrdersStasticRes extends BaseResponse {
    public List<Order> Data;

    public static class Order implements Serializable {
        public String orderId;
        public String salesman;
        public String stateN;
        public String payM;
        /**
         * Goods lines of the order; num is the quantity as an int.
         */
        public List<Good> goods;
        public List<Payment> payMent;
        public String saleTime;
        public String orderSource;
        public String salesId;

        public static class Good implements Serializable {
            public String goodsId;
            public String goodsName;
            public int num;
        }

        public static class Payment implements Serializable {
            public String payId;
            public String payName;

            /**
             * Builds an entry from an id and a name; the no-argument constructor leaves both null.
             */
            public Payment(String payId, String payName) {
                this.payId = payId;
                this.payName = payName;
            }

            public Payment() {

            }
        }
    }
}
