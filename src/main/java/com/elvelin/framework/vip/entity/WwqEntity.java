/*
 * Serializable data for one goods item: text fields, coupon times as Strings, amounts as doubles,
 * and IMG_LIST, whose ImgEntity imgPath values WwqAdapter fills after each image loads.
 */
package com.elvelin.framework.vip.entity;

import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;
import com.elvelin.framework.zensanex.v2.response.entity.WeaponEntity;

import java.io.Serializable;
import java.util.List;

public class WwqEntity implements Serializable
{	
	public String goods_name;
	
	public String TEXT_DESCRIPTION;
	
	public String SHARE_SECRETS;
	
	public double coupon_amount;
	
	public String coupon_begin_time;
	
	public String coupon_end_time;
	
	public double sell_price;
	
	public String SHARE_GOODS_URL;
	
	public List<ImgEntity> IMG_LIST;
	
	public List<WeaponEntity.KeywordEntity> key_words;
}
