/*
 * Serializable holder of string fields for an Alipay payment request, such as order number,
 * amount, notify address and signature, with no logic.
 */
package com.elvelin.framework.pay.entity;

import java.io.Serializable;

public class AlipayPayData implements Serializable {

    public String seller_id;
    public String out_trade_no;
    public String subject;
    public String body;
    public String total_fee;
    public String notify_url;
    public String service;
    public String payment_type;
    public String _input_charset;
    public String sign_type;
    public String sign;
    public String partner;
}
