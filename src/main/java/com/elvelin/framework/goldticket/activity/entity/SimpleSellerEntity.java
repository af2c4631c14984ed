/*
 * Serializable record for one seller: numeric id, nickname and phone number.
 */
package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;

public class SimpleSellerEntity implements Serializable {

	// 收货商Id
	public int get_sellerId;
	// 收货商昵称
	public String nick_name;
	// 收货商电话
	public String mobile;

}
