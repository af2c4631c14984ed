/*
 * Wraps the VipType options that VipTypeAdapter shows with two plain String fields.
 */
package com.elvelin.framework.vip.entity;

import java.io.Serializable;
import java.util.List;

public class VipTypeData implements Serializable
{
	public List<VipType> VIP_TYPE;
	
	public String TITLE_IMG;
	
	public String VIP_NOTE;
}
