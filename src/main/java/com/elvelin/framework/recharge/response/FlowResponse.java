/*
 * Response body carrying the list of FlowEntity flow package options in its Data field.
 */
package com.elvelin.framework.recharge.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.recharge.entity.FlowEntity;

import java.util.List;

public class FlowResponse extends BaseResponse {
    public List<FlowEntity> Data;
}
