/*
 * Serializable holder of a vendor's name and logo, both strings with plain getters and setters.
 */
package com.elvelin.framework.belvonia.entity;

import java.io.Serializable;

/**
 * 订单里的商家（名称、logo）
 */
public class VendorEntity implements Serializable {
	private String name;
	private String logo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
