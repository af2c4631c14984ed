/*
 * Serializable holder of two strings, gid and amount.
 */
package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;

public class GoldTicketParamEntity implements Serializable
{
	public String gid;
	public String amount;
}
