/*
 * BaseResponse subclass carrying a TaskData payload in Data.
 */
package com.elvelin.framework.task.entity.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.task.entity.TaskData;

public class TaskResponse extends BaseResponse{
	public TaskData Data;
}
