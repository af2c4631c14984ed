/*
 * Adds a String Data payload; AlipayAuthTask reads its auth info string from this field.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class StringResponse extends BaseResponse {
    public String Data;
}
