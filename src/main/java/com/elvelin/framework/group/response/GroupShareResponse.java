/*
 * Data carries the GroupShareEntity payload beside the Code and Message inherited from
 * BaseResponse.
 */
package com.elvelin.framework.group.response;

import com.elvelin.framework.group.entity.GroupShareEntity;
import com.elvelin.framework.http.BaseResponse;

public class GroupShareResponse extends BaseResponse{
    public GroupShareEntity Data;
}
