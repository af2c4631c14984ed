/*
 * Payload of GoldTicketResponse: a text field, the category counts and the gold stamp list.
 */
package com.elvelin.framework.goldticket.activity.entity;

import java.io.Serializable;
import java.util.List;

public class GoldTicketEntity implements Serializable
{
	public String illus;
	public GoldStampTypeNumEntity goldStampTypeNum;
	public List<GoldStampEntity> goldstamps;
}
