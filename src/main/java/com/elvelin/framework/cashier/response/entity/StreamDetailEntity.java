/*
 * Serializable detail of one order: order number, store and sales fields, pay time, pay type and
 * amount, all strings.
 */
package com.elvelin.framework.cashier.response.entity;

import java.io.Serializable;

public class StreamDetailEntity implements Serializable {

    public String order_no;
    public String store_name;
    public String store_id;
    public String sales_man;
    public String sales_name;
    public String pay_time;
    public String pay_type;
    public String amount;


}
