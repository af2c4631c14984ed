/*
 * Response type that adds a ShareData payload, carried in Data, to BaseResponse.
 */
package com.elvelin.framework.task.entity.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.task.entity.ShareData;

public class ShareDataResponse extends BaseResponse {
    public ShareData Data;
}
