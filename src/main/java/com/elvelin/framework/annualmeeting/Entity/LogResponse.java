/*
 * Extends BaseResponse with a Data field carrying one LogEntity payload.
 */
package com.elvelin.framework.annualmeeting.Entity;

import com.elvelin.framework.http.BaseResponse;

public class LogResponse extends BaseResponse {
    public LogEntity Data;
}
