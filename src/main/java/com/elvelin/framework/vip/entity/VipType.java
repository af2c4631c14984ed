/*
 * One selectable option; checked holds the single-choice state that VipTypeAdapter sets.
 */
package com.elvelin.framework.vip.entity;

import java.io.Serializable;

public class VipType implements Serializable
{
	public long Id;
	
	public String name;
	
	public double price;
	
	public double original_price;
	
	public boolean checked;
}
