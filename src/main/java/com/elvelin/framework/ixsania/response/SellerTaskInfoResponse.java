package com.elvelin.framework.ixsania.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * Response of get_task_Info: the submission id and the task's type and state.
 */
public class SellerTaskInfoResponse extends BaseResponse {

    public Info Data;

    public static class Info implements Serializable {
        public String d_id;
        public int t_type;
        public int task_state;
    }
}
