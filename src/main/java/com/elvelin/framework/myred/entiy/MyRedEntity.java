/*
 * Serializable holder of public fields for one record: numeric ids and amount, integer type and
 * flag fields, and dates kept as strings without parsing.
 */
package com.elvelin.framework.myred.entiy;

import java.io.Serializable;

public class MyRedEntity implements Serializable{
	public String CompanyName;
 	public long Id;
 	public long user_id;
 	public double amount;
 	public String is_use;
 	public String name;
 	public int type;
 	public String begin_date;
 	public String end_date;
 	public int is_open;
 	public int user_type;
 	public String open_date;
    public String create_date;
}
