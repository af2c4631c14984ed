package com.elvelin.framework.task.entity;

import java.io.Serializable;

/**
 * Serializable task row. To bind one list row, TaskAdapter reads detal_name, detal_request,
 * finishedcount, totalcount, amount, is_take and state, where state picks the button or status
 * icon.
 */
public class TaskEntity implements Serializable{
	public int Id;
	public int amount;
	public String createtime;
	public String updatetime;
	public int type_id;
	public int no;
	public int mast_id;
	public int finishedcount;
	public int totalcount;
	public int todaycount;
	public int state;
	public int is_take;
	public String detal_name;
	public String detal_request;
	public EntityKey EntityKey;
	public int EntityState;
}
