/*
 * Response type extending BaseResponse whose Data field holds the red-envelope config payload.
 */
package com.elvelin.framework.red_envelope.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.red_envelope.entity.ConfigDataEntity;

public class ConfigResponse extends BaseResponse {
    public ConfigDataEntity Data;
}
