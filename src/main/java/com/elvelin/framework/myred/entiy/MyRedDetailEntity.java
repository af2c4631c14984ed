/*
 * Serializable holder of seven public string fields, amount and dates included, kept as raw text.
 */
package com.elvelin.framework.myred.entiy;

import java.io.Serializable;

public class MyRedDetailEntity implements Serializable{
	public String Id;
	public String red_id;
	public String amount;
	public String month;
	public String txt;
	public String orderno;
	public String create_date;

}
