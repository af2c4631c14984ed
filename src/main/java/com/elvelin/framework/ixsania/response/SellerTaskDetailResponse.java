package com.elvelin.framework.ixsania.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

/**
 * Response of get_task_detail_Info: submit_content is a JSON string holding the submitted list.
 */
public class SellerTaskDetailResponse extends BaseResponse {

    public Detail Data;

    public static class Detail implements Serializable {
        public String submit_content;
    }
}
