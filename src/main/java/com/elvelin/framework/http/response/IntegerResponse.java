/*
 * Adds an int Data payload to BaseResponse, the same shape as IntResponse.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class IntegerResponse extends BaseResponse{
	public int Data;
}
