/*
 * Adds a long Data payload to the common fields of BaseResponse.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class LongResponse extends BaseResponse {
    public long Data;
}
