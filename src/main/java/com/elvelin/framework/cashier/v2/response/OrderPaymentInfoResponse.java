/*
 * Response carrying an order's total and still-to-pay amounts together with its payment ways. Each
 * way keeps its flags as strings, and the boolean helpers expose them.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class OrderPaymentInfoResponse extends BaseResponse {
    public static class Data implements Serializable {
        public String totalamount;
        public String topayamount;
        public List<PayWay> payment;
    }

    public static class PayWay implements Serializable {
        public String name;
        public String code;
        public String payedamount;
        public String totalamount;
        public String quota;
        public String enable;
        public String paying;
        public String creditstatus;
        public String isCombine;

        /**
         * Each helper returns true only when its field is exactly "1"; null, "0" or any other text
         * reads as false.
         */
        public boolean available() {
            return "1".equals(creditstatus);
        }

        public boolean isPaying() {
            return "1".equals(paying);
        }

        public boolean isEnable() {
            return "1".equals(enable);
        }

        public boolean combine() {
            return "1".equals(isCombine);
        }
    }

    public Data Data;
}
