/*
 * Adds a double Data payload to the common fields of BaseResponse.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

public class DoubleResponse extends BaseResponse{
	public double Data;
}
