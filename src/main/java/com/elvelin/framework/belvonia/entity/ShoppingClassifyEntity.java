/*
 * Serializable holder of a goods category's id and name, both strings with plain getters and
 * setters.
 */
package com.elvelin.framework.belvonia.entity;

import java.io.Serializable;

/**
 * 商品分类（id、名称）
 */
public class ShoppingClassifyEntity implements Serializable {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
