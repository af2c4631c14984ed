/*
 * Serializable record with amounts, timestamps kept as strings, a state and a user id, plus an
 * EntityKey and an entity state.
 */
package com.elvelin.framework.task.entity;

import java.io.Serializable;

public class MastTask implements Serializable{
	public int amount;
	public String createtime;
	public String endtime;
	public int Id;
	public int state;
	public int userid;
	public String updatetime;
	public int giveup_amount;

	public int EntityState;
	public EntityKey EntityKey;
}
