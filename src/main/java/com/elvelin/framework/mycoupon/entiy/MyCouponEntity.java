package com.elvelin.framework.mycoupon.entiy;

import java.io.Serializable;

/**
 优惠券信息实体类
 */
public class MyCouponEntity implements Serializable {
    /**
     * Numeric and date values are kept as strings, so callers parse coupon_amount, meet_amount and
     * the dates themselves; only scope and coupon_type are ints.
     */
    public String Id;
    public String coupon_amount;// 投放优惠券金额
    public String meet_amount;// 最低消费金额（优惠券使用条件）
    public String seller_scope;// 商家使用范围
    public String seller_id;// 商家id
    public String begin_date;//开始时间
	public String end_date;//结束时间
    public String create_date;//领取时间
    public String use_date;//使用时间
    public String promo_code;//促销码
	/**
	 * Primitive int, so it reads 0 when never set rather than null.
	 */
	public int scope;//可用范围
    public String goods_scope;//商品范围
	public String scope_value;//分类id，商品id ，商品id
	public String user_id;
	public String type;
	public String is_use;//是否使用
    public String user_type;
    public String overdue;
    public String title;
    public String amount;
    public int coupon_type;
}
