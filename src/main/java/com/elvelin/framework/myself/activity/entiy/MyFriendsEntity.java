/*
 * Holds one record of text fields, reachable as public fields or through matching getter and
 * setter pairs, and printed by toString. Every value is a String, including numbers such as level,
 * rank, score and downNums, so callers parse what they need and may get null for any field never
 * set.
 */
package com.elvelin.framework.myself.activity.entiy;

import java.io.Serializable;

public class MyFriendsEntity implements Serializable {
	public String downNums;
	public String seller_name;
	public String mobile;
	public String level;
	public String rank;
	public String shopName;
	public String reg_time;
	/**
	 * seller_id is a String here, while UserEntity keeps it as an int and converts it in
	 * getSeller_id.
	 */
	public String seller_id;
	public String logo_url;
	/**
	 * Five fields in one declaration; each is a separate String that starts null.
	 */
	public String down1_Integral, down2_Integral, down1_Commis, down2_Commis, leveldis;
	public String is_Withdrawal;
	public String isPass;

	/** 线上线下 */
	public String online_offline;
	/** 备注姓名 */
	public String remarks_name;
	/** 备注号码 */
	public String remarks_phone;
	/** 备注 */
	public String remarks_note;
	
	/** 积分 */
	public String score;
	/** 声望 */
	public String prestige;
	/** 状态 */
	public String state;
	
	/**
	 * Getters and setters neither copy nor check values; a setter stores whatever string it is
	 * given, including null.
	 */
	public String getIsPass() {
		return isPass;
	}

	public void setIsPass(String isPass) {
		this.isPass = isPass;
	}

	public String getIs_Withdrawal() {
		return is_Withdrawal;
	}

	public void setIs_Withdrawal(String is_Withdrawal) {
		this.is_Withdrawal = is_Withdrawal;
	}

	/**
	 * The matching setter appears further down, after setLeveldis.
	 */
	public String getDownNums() {
		return downNums;
	}

	public String getDown1_Integral() {
		return down1_Integral;
	}

	public void setDown1_Integral(String down1_Integral) {
		this.down1_Integral = down1_Integral;
	}

	public String getDown2_Integral() {
		return down2_Integral;
	}

	public void setDown2_Integral(String down2_Integral) {
		this.down2_Integral = down2_Integral;
	}

	public String getDown1_Commis() {
		return down1_Commis;
	}

	public void setDown1_Commis(String down1_Commis) {
		this.down1_Commis = down1_Commis;
	}

	public String getDown2_Commis() {
		return down2_Commis;
	}

	public void setDown2_Commis(String down2_Commis) {
		this.down2_Commis = down2_Commis;
	}

	public String getLeveldis() {
		return leveldis;
	}

	public void setLeveldis(String leveldis) {
		this.leveldis = leveldis;
	}

	public void setDownNums(String downNums) {
		this.downNums = downNums;
	}

	public String getSeller_name() {
		return seller_name;
	}

	public void setSeller_name(String seller_name) {
		this.seller_name = seller_name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getReg_time() {
		return reg_time;
	}

	public void setReg_time(String reg_time) {
		this.reg_time = reg_time;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getLogo_url() {
		return logo_url;
	}

	public void setLogo_url(String logo_url) {
		this.logo_url = logo_url;
	}

	public String getOnline_offline() {
		return online_offline;
	}

	public void setOnline_offline(String online_offline) {
		this.online_offline = online_offline;
	}

	public String getRemarks_name() {
		return remarks_name;
	}

	public void setRemarks_name(String remarks_name) {
		this.remarks_name = remarks_name;
	}

	public String getRemarks_phone() {
		return remarks_phone;
	}

	public void setRemarks_phone(String remarks_phone) {
		this.remarks_phone = remarks_phone;
	}

	public String getRemarks_note() {
		return remarks_note;
	}

	public void setRemarks_note(String remarks_note) {
		this.remarks_note = remarks_note;
	}

	/**
	 * score and prestige are text here, unlike in UserEntity, where the same names are ints.
	 */
	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPrestige() {
		return prestige;
	}

	public void setPrestige(String prestige) {
		this.prestige = prestige;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Prints only the first fifteen fields. isPass, online_offline, the three remarks fields,
	 * score, prestige and state are left out, so a logged record does not show them.
	 */
	@Override
	public String toString() {
		return "MyFriendsEntity [downNums=" + downNums + ", seller_name=" + seller_name + ", mobile=" + mobile + ", level=" + level + ", rank=" + rank + ", shopName=" + shopName + ",reg_time=" + reg_time + ",seller_id=" + seller_id + ",logo_url=" + logo_url + ", down1_Integral=" + down1_Integral + ",down2_Integral=" + down2_Integral
				+ ",down1_Commis=" + down1_Commis + ",down2_Commis=" + down2_Commis + ",leveldis=" + leveldis + ",is_Withdrawal=" + is_Withdrawal + "]";
	}

}
