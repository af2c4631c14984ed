/*
 * Serializable holder of six public string fields, with no methods or checks.
 */
package com.elvelin.framework.evlazo.entry;

import java.io.Serializable;

public class EvlaZoEntry implements Serializable{

	public String num;
	public String month;
	public String order_no;
	public String createtime;
	public String txt;
	public String state_txt;
}
