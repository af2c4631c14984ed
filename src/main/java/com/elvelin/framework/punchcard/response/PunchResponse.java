package com.elvelin.framework.punchcard.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.punchcard.response.entity.PunchEntity;

import java.util.List;

/**
 * Reply of task_month_punched: the punches of one month.
 */
public class PunchResponse extends BaseResponse {
    public List<PunchEntity> Data;
}
