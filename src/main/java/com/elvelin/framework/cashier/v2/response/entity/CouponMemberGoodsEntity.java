/*
 * Bundles one coupon, one member and a list of products into a single serializable response
 * object.
 */
package com.elvelin.framework.cashier.v2.response.entity;

import java.io.Serializable;
import java.util.List;

public class CouponMemberGoodsEntity implements Serializable {
    //优惠券
    public CouponEntity coupon;
    //用户信息
    public MemberEntity member;
    //商品
    public List<ProductEntity> goods;
}
