/*
 * Extends BaseResponse with a Data field carrying one AuthOpenEntity payload.
 */
package com.elvelin.framework.annualmeeting.Entity;

import com.elvelin.framework.http.BaseResponse;

public class AuthOpenResponse extends BaseResponse {
    public AuthOpenEntity Data;
}
