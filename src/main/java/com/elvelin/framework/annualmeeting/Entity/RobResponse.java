/*
 * Extends BaseResponse with a Data field carrying one RobEntity payload.
 */
package com.elvelin.framework.annualmeeting.Entity;

import com.elvelin.framework.http.BaseResponse;

public class RobResponse extends BaseResponse {
    public RobEntity Data;
}
