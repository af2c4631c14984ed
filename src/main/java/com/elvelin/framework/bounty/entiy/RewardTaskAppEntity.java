/*
 * Serializable holder for one reward task tied to an app, the element type of
 * MyBountyMoneyEntityResponse. Every field is public and also has a plain getter and setter with
 * no checks, so direct field access and the accessors are interchangeable.
 */
package com.elvelin.framework.bounty.entiy;

import java.io.Serializable;

public class RewardTaskAppEntity implements Serializable {
	public String title_imageUrl;
	public String appName;
	public String content;
	public String UserNum;
	public String rewardway;
	/**
	 * Start and end times stay unparsed strings; no format is checked or enforced anywhere in this
	 * class.
	 */
	public String startTime;
	public String endTime;
	public String id;
	public String task_id;
	public String namekey;
	public String version;
	public String imgs;
	public String typeString;
	public String imgprefix;
	/**
	 * Capitalised like UserNum; setDayNum and setUserNum assign without this because their
	 * parameters differ from the fields only in letter case.
	 */
	public String DayNum;

	public String getAppName() {
		return appName;
	}

	public String getContent() {
		return content;
	}

	public String getDayNum() {
		return DayNum;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getId() {
		return id;
	}

	public String getImgprefix() {
		return imgprefix;
	}

	public String getImgs() {
		return imgs;
	}

	public String getNamekey() {
		return namekey;
	}

	public String getRewardway() {
		return rewardway;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTask_id() {
		return task_id;
	}

	public String getTitle_imageUrl() {
		return title_imageUrl;
	}

	public String getTypeString() {
		return typeString;
	}

	public String getUserNum() {
		return UserNum;
	}

	public String getVersion() {
		return version;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDayNum(String dayNum) {
		DayNum = dayNum;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgprefix(String imgprefix) {
		this.imgprefix = imgprefix;
	}

	public void setImgs(String imgs) {
		this.imgs = imgs;
	}

	public void setNamekey(String namekey) {
		this.namekey = namekey;
	}

	public void setRewardway(String rewardway) {
		this.rewardway = rewardway;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	public void setTitle_imageUrl(String title_imageUrl) {
		this.title_imageUrl = title_imageUrl;
	}

	public void setTypeString(String typeString) {
		this.typeString = typeString;
	}

	public void setUserNum(String userNum) {
		UserNum = userNum;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Lists fourteen of the fifteen fields; DayNum is left out, so it never appears in logs built
	 * from this string.
	 */
	@Override
	public String toString() {
		return "RewardTaskAppEntity [title_imageUrl=" + title_imageUrl
				+ ", appName=" + appName + ", content=" + content
				+ ", UserNum=" + UserNum + ", rewardway=" + rewardway
				+ ", startTime=" + startTime + ", endTime=" + endTime + ", id="
				+ id + ", task_id=" + task_id + ", namekey=" + namekey
				+ ", version=" + version + ", imgs=" + imgs + ", typeString="
				+ typeString + ", imgprefix=" + imgprefix + "]";
	}

}
