/*
 * Plain serializable data holders for one coupon-center detail payload: three lists of coupon
 * records, content entries and amount pairs, each item a set of public fields with no behaviour.
 */
package com.elvelin.framework.couponcenter.entity;

import java.io.Serializable;
import java.util.List;

public class CouponCenterDetailEntity implements Serializable {

    public List<CouponEntity> coupon;
    public List<CouponCenterSubEntity> couponContent;
    public List<CouponCenterDescEntity> couponContentDesc;

    /**
     * Non-static inner class, so each instance belongs to an enclosing CouponCenterDetailEntity;
     * coupon_amount is held as a String while amount and meet_amount are doubles.
     */
    public class CouponEntity implements Serializable {

        public String Id;
        public String promo_code;
        public String seller_id;
        public int coupon_type;
        public String coupon_amount;
        public double amount;
        public double meet_amount;
        public int scope;
        public String scope_value;
        public String create_date;
        public String begin_date;
        public String end_date;
        public String user_type;
        public String type;
        public String user_id;
        public String goods_scope;
        public String seller_scope;
    }

    public class CouponCenterDescEntity implements Serializable {

        public double amount;
        public double meet_amount;
    }
}
