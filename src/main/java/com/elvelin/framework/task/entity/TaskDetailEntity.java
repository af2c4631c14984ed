package com.elvelin.framework.task.entity;

import java.io.Serializable;

/**
 * Serializable pair of strings, desc and guides.
 */
public class TaskDetailEntity implements Serializable{
	public String desc;
	public String guides;
}
