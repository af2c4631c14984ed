/*
 * Extends BaseResponse with a Data field carrying one ShakeEntity payload.
 */
package com.elvelin.framework.annualmeeting.Entity;

import com.elvelin.framework.http.BaseResponse;

public class ShakeResponse extends BaseResponse {
    public ShakeEntity Data;
}
