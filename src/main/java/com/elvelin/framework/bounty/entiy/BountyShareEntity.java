/*
 * Serializable holder for one shareable bounty task, the element type of
 * MyBountyShareEntityResponse: name, reward text, expiry, links, visibility and completion
 * counters, all as public strings.
 */
package com.elvelin.framework.bounty.entiy;

import java.io.Serializable;

public class BountyShareEntity implements Serializable {
	public String Id;
	
	public String descrip;
	public String name;
	
	public String reward_desc;
	
	public String expire_time;

	public String linkurl;
	public String imgurl;

	public String is_visible;
	public String is_closed;

	public String total_count;
	public String is_total_task;
	public String finished_count;
	public String is_finished;

	public String type_id;
	
	public String is_activity;
}
