/*
 * Serializable record pairing a date string with a profit amount.
 */
package com.elvelin.framework.zensanex.entity;

import java.io.Serializable;

public class ProfitRecordEntity implements Serializable{
	public String dates;
	public double profit;
}
