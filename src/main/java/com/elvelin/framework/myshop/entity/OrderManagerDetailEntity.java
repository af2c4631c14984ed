/*
 * Holds an order-management detail record as public fields only, with nested item, payment and
 * vendor types and no methods. Unlike OrderDetailEntity, most amounts here are doubles and most
 * statuses are ints, so nothing is parsed or formatted.
 */
package com.elvelin.framework.myshop.entity;

import java.io.Serializable;
import java.util.List;

public class OrderManagerDetailEntity implements Serializable {

    /**
     * The three nested types are inner classes, so each instance is tied to an enclosing
     * OrderManagerDetailEntity, and serializing one also writes that enclosing record.
     */
    public class goodsarray implements Serializable {
        public String name;
        public String value;
        public String goodsno;
    }

    public class pay implements Serializable {
        public int payment_id;
        public String name;
        public double amount;
        public boolean is_show;
    }

    public class VendorEntity implements Serializable {
        public String name;
        public String logo;
    }

    public int sellerid;
    public String sellername;
    public String zshoplogo;
    public int orderid;
    public int user_id;
    public String true_name;
    public String receivetel;
    public String telephone;
    public String mobile;
    public String mobileservice;
    public String denomination;
    public String recharge_mobile;
    public String accept_name;
    public String freight_code;
    public String freight_name;
    public String postscript;
    public String order_no;
    public int status;
    public double payable_amount;
    public int distribution_status;
    public String note;
    public String delivery_code;
    public double order_amount;
    public double cashback_amount;
    /**
     * The field pay shares its name with the nested class pay; Java keeps type names and field
     * names apart, so List<pay> pay compiles and the field is reached as record.pay.
     */
    public List<pay> pay;
    public List<VendorEntity> vendor;
    public boolean is_stages;
    public double taxes;
    public double downpay_rate;
    public double stages_free;
    public double downpay;
    public double payable_freight;
    public double zgoods_cost_amount;
    public double zorder_profits;
    public List<OrdergoodsEntity> goods;
    public String zpay_orderid;
    public int pay_status;
    public String create_time;
    public String delivery_last;
    public int is_send;
    public String address;
    public String province;
    public String city;
    public String area;
    public String zinvoice_type;
    public String invoice_title;
    public int invoice;
    public int    is_show_my_group;
    public int    takeself;
    /**
     * takeself is an int and istakeself is a boolean; nothing here derives one from the other, so
     * each must be set on its own.
     */
    public String takeself_name;
    public String takeself_phone;
    public String is_handle;
    public boolean istakeself;
    public String groupon_id;
    public int zusertype;
    public int installment_type;
    public String goods_type;
    public String state_desc;
    public int state;
    public int    wait_downPay;
    public int type;

}
