/*
 * Data carries the OpenGrouponEntity payload beside the Code and Message inherited from
 * BaseResponse.
 */
package com.elvelin.framework.group.response;

import com.elvelin.framework.group.entity.OpenGrouponEntity;
import com.elvelin.framework.http.BaseResponse;

public class OpenGrouponResponse extends BaseResponse {
    public OpenGrouponEntity Data;
}
