/*
 * Data carries the GroupDataEntity payload beside the Code and Message inherited from
 * BaseResponse.
 */
package com.elvelin.framework.group.response;

import com.elvelin.framework.group.entity.GroupDataEntity;
import com.elvelin.framework.http.BaseResponse;

public class GroupResponse extends BaseResponse {
    public GroupDataEntity Data;
}
