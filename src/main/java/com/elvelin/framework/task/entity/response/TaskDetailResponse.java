/*
 * BaseResponse subclass whose Data field carries a TaskDetailEntity.
 */
package com.elvelin.framework.task.entity.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.task.entity.TaskDetailEntity;

public class TaskDetailResponse extends BaseResponse{
	public TaskDetailEntity Data;
}
