package com.elvelin.framework.myshop.entity;

import java.io.Serializable;

/**
 * One child category of get_category_children_all: shown as logo and name, and opened as a goods
 * list by its id (passed on as the "brand_id" string extra).
 */
public class ClassifyContentEntity implements Serializable {

	private String id;
	private String name;
	private String logo;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}
}
