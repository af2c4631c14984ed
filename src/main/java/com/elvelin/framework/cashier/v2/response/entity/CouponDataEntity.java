/*
 * Groups coupons into two lists of CouponEntity records, available and unavailable.
 */
package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;
import java.util.List;

public class CouponDataEntity implements Serializable {
    //使用中
    public List<CouponEntity> available;
    //未生效
    public List<CouponEntity> unavailable;
}
