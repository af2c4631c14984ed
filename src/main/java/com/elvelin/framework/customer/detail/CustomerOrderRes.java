/*
 * Shape of a customer order list response: Data is a list of Order, each with its goods in
 * orderItem. getStateDesc turns the stateN code into display text.
 */
package com.elvelin.framework.customer.detail;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class CustomerOrderRes extends BaseResponse {

    public List<Order> Data;

    public static class Order implements Serializable {

        public String orderid;

        public String name;

        public String status;

        public String saleDate;

        public String inceptmoney;

        public String shopioc;

        public String shopkeepername;

        public String seller_id;

        public String stateN;

        /**
         * Order.count and Good.count are separate fields: one on the order, one on each line item.
         */
        public int count;

        public List<Good> orderItem;

        /**
         * stateN "1" returns "已付款" and "2" returns "已完成". Any other value, null included, returns
         * an empty string.
         */
        public String getStateDesc() {
            if ("1".equals(stateN)) return "已付款";
            if ("2".equals(stateN)) return "已完成";
            return "";
        }

        public static class Good implements Serializable {

            public String goodsid;

            public String goodssname;

            public int count;

            public String img_url;
        }
    }
}
