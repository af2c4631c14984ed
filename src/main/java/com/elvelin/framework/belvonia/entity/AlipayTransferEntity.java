/*
 * Serializable record of three string fields, each commented with its meaning.
 */
package com.elvelin.framework.belvonia.entity;

import java.io.Serializable;

public class AlipayTransferEntity implements Serializable {
	public String datetime; // 时间
	public String name; // 操作人
	public String index;// 序号
}
