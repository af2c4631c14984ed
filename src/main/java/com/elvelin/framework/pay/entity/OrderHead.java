/*
 * Serializable order header holding recipient, contact, amount and order-type fields. The
 * down-payment values are doubles, while the payable and recharge amounts are kept as strings.
 */
package com.elvelin.framework.pay.entity;

import java.io.Serializable;

public class OrderHead implements Serializable {

    public String task_nums;
    public String accept_name;
    public String mobile;
    public String address;
    public String card_no;
    public double downpay;
    public double downpay_rate;
    public String payable_amount;//订单实际需要支付的金额
    public String recharge_amount;//话费支付金额
    public String remark;
    public String task_name;
    public int wait_downPay;
    public String notion;
    public String recharge_mobile;
    public int order_type;//订单类型


}
