/*
 * Serializable holder for a share campaign record whose private fields are reached only through
 * getters and setters. The red, virtual, share, seller and reward figures are doubles, while the
 * integral amounts, counts, type codes and sid are ints, and times, icon, title and URLs stay
 * strings. Unlike the public-field entities in this package, a value changes only through its
 * setter, and no method validates a value or derives one from another.
 */
package com.elvelin.framework.bounty.entiy;

import java.io.Serializable;

public class ShareEntiy implements Serializable {
	private int amount_type;
	private String create_time;
	private String end_time;
	private String icon;
	private int integral_amount;
	private int integral_total;
	private String link_url;
	/**
	 * Double amounts carry binary floating-point rounding, for example 0.1 + 0.2 gives
	 * 0.30000000000000004, so comparing these amounts or totals for equality needs rounding or a
	 * tolerance.
	 */
	private double red_amount;
	private double red_total;
	private int reward_type;
	private double virtual_amount;
	private double virtual_total;
	private double share_total;
	private double seller_total;
	private double reward_total;
	/**
	 * share_number and surplus_number are set independently; nothing here keeps surplus_number at
	 * or below share_number or non-negative.
	 */
	private int share_number;
	private int surplus_number;
	private String share_url;
	private int sid;
	private String sys_date;
	private String title;

	public int getAmount_type() {
		return amount_type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getIcon() {
		return icon;
	}

	public int getIntegral_amount() {
		return integral_amount;
	}

	public int getIntegral_total() {
		return integral_total;
	}

	public String getLink_url() {
		return link_url;
	}

	public double getRed_amount() {
		return red_amount;
	}

	public double getRed_total() {
		return red_total;
	}

	public double getReward_total() {
		return reward_total;
	}

	public int getReward_type() {
		return reward_type;
	}

	public double getSeller_total() {
		return seller_total;
	}

	public int getShare_number() {
		return share_number;
	}

	public double getShare_total() {
		return share_total;
	}

	public String getShare_url() {
		return share_url;
	}

	public int getSid() {
		return sid;
	}

	public int getSurplus_number() {
		return surplus_number;
	}

	public String getSys_date() {
		return sys_date;
	}

	public String getTitle() {
		return title;
	}

	public double getVirtual_amount() {
		return virtual_amount;
	}

	public double getVirtual_total() {
		return virtual_total;
	}

	public void setAmount_type(int amount_type) {
		this.amount_type = amount_type;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIntegral_amount(int integral_amount) {
		this.integral_amount = integral_amount;
	}

	public void setIntegral_total(int integral_total) {
		this.integral_total = integral_total;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}

	public void setRed_amount(double red_amount) {
		this.red_amount = red_amount;
	}

	public void setRed_total(double red_total) {
		this.red_total = red_total;
	}

	/**
	 * Takes an int that Java widens into the double field, while getReward_total returns a double;
	 * a fractional total such as 2.75 can only be passed after a cast, which truncates it to 2.
	 */
	public void setReward_total(int reward_total) {
		this.reward_total = reward_total;
	}

	public void setReward_type(int reward_type) {
		this.reward_type = reward_type;
	}

	public void setSeller_total(double seller_total) {
		this.seller_total = seller_total;
	}

	public void setShare_number(int share_number) {
		this.share_number = share_number;
	}

	public void setShare_total(double share_total) {
		this.share_total = share_total;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public void setSurplus_number(int surplus_number) {
		this.surplus_number = surplus_number;
	}

	public void setSys_date(String sys_date) {
		this.sys_date = sys_date;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVirtual_amount(double virtual_amount) {
		this.virtual_amount = virtual_amount;
	}

	public void setVirtual_total(double virtual_total) {
		this.virtual_total = virtual_total;
	}

}
