/*
 * Adds an int Data payload to the common fields of BaseResponse.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class IntResponse extends BaseResponse {
    public int Data;
}
