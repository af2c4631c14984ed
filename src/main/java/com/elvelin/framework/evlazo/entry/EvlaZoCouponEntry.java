package com.elvelin.framework.evlazo.entry;

import java.io.Serializable;

public class EvlaZoCouponEntry implements Serializable{

	public String id; //券id
	public String amount;//额度
	public String meet_amount;//满多少可以用
	public String promo_code;// ' 优惠券码',
	/**
	 * Zero here means no limit, so 0 must not be read as sold out.
	 */
	public String coupons_nums; //优惠券数量 0 为无限量
	/**
	 * -1 marks a platform coupon rather than one tied to a seller.
	 */
	public String seller_id ;//' 所属商家ID , -1为平台优惠券',
	public String create_date ;//'创建时间',
	public String end_time;//' 过期时间',
	public String start_time; //'生效时间',
	public String EntityState;//'状态值0，新增1，修改-1，删除',
	public String is_visible;// ' 用户中心可视',
	public String note;// 规则
	public String use_nums ;//总使用数量（已使用的） 
	
	public String img;//图片
	public String point;//兑换积分值
	public String title;//标题说明
	public String company_name;//公司名称
	public String ad_img;//广告图片
	public String content;//内容说明
	public String EntityKey;//多余字段
	public String information;
}
