/*
 * Serializable holder for one bounty task as listed by MyBountyNewEntityResponse, covering owner,
 * reward, links, visibility and closure flags, count progress and cycle settings, all as public
 * strings.
 */
package com.elvelin.framework.bounty.entiy;

import java.io.Serializable;

public class BountyNewEntity implements Serializable {
	public String Id;
	public String user_id;
	public String user_type;
	
	public String descrip;
	public String name;
	
	public String reward;
	public String reward_desc;

	public String create_time;
	public String update_time;

	public String linkurl;
	public String imgurl;

	public String is_visible;
	public String is_closed;

	/**
	 * Counts and flags are strings, so numeric use needs parsing and handling of null or
	 * non-numeric text.
	 */
	public String total_count;
	public String is_total_task;
	public String finished_count;
	public String is_finished;

	public String type_id;
	public String cycle_type;
	public String cycle_type_desc;
	public String is_cycle;
	
	
	public String is_activity;

	public String up_task_id;
	public String wealth_task_id;

}
