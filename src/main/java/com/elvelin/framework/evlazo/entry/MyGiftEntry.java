/*
 * Serializable prize record whose fields are all public strings covering source, time, value,
 * state, delivery and prize details, as the inline comments label them.
 */
package com.elvelin.framework.evlazo.entry;

import java.io.Serializable;

public class MyGiftEntry implements Serializable{

	public String draw_id;
	public String type;
	public String source;
	public String source_ico;//来源图标
	public String datetime; //中奖时间
	public String value; //中奖信息
	public String state; //状态
	public String state_txt;
	
	public String company_code;
	
	public String delivery_code;
	public String activity_id;
	public String name;//奖品名称
	public String img;//奖品图片
}
