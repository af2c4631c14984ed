/*
 * Extends BaseResponse with a Data field carrying one MeetingEntity payload.
 */
package com.elvelin.framework.annualmeeting.Entity;

import com.elvelin.framework.http.BaseResponse;

public class MeetingResponse extends BaseResponse {
    public MeetingEntity Data;
}
