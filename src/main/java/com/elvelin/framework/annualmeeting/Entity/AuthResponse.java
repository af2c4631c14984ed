/*
 * Extends BaseResponse with a Data field carrying one AuthEntity payload.
 */
package com.elvelin.framework.annualmeeting.Entity;

import com.elvelin.framework.http.BaseResponse;

public class AuthResponse extends BaseResponse {
    public AuthEntity Data;
}
