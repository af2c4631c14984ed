/*
 * An order submission result: order number, id and state as strings, payment URLs in the
 * non-static inner WebpayUrlEntity, and wxprepay_id and pay_orderId strings.
 */
package com.elvelin.framework.belvonia.ui.v2.entity;

import java.io.Serializable;

public class SubmitEntity implements Serializable {

    public String orderNo;
    public String orderId;
    public String state;

    public WebpayUrlEntity webpay_url;
    public String wxprepay_id;
    public class WebpayUrlEntity implements Serializable {

        public String webpay_url;
        public String success_url;
        public String back_url;

        public String downpay_url;
    }

    public String pay_orderId;
}
