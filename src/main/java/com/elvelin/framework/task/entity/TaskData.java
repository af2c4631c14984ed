/*
 * Serializable payload holding a task list, a MastTask, flags, a level name and a second task
 * list. Its Is_Start and show_detal fields match the TaskAdapter fields of those names.
 */
package com.elvelin.framework.task.entity;

import java.io.Serializable;
import java.util.List;

public class TaskData implements Serializable {
    public List<TaskEntity> taskDetailList;
    public MastTask mastTask;
	public int Is_canTake;
	public String levelName;
	public int willGet_Amount;
	public int Is_Start;
	public List<TaskEntity> show_detal;
}
