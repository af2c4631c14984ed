/*
 * Adds a ShoppingShareEntity Data payload to the common fields of BaseResponse.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.ShoppingShareEntity;

public class ShoppingShareResponse extends BaseResponse{
	public ShoppingShareEntity Data;
}
