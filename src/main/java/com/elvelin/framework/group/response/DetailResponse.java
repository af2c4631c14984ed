/*
 * Data carries the DetailEntity payload beside the Code and Message inherited from BaseResponse.
 */
package com.elvelin.framework.group.response;

import com.elvelin.framework.group.entity.DetailEntity;
import com.elvelin.framework.http.BaseResponse;

public class DetailResponse extends BaseResponse {
    public DetailEntity Data;
}
