/*
 * Counts of gold stamps in three categories, held by GoldTicketEntity.
 */
package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;

public class GoldStampTypeNumEntity implements Serializable {
	public int BindGoldStamps;
	public int InvaildGoldStamps;
	public int FrozenGoldStamps;
}
