/*
 * Seller-info reply whose Data reuses the clerk profile type from the business-card response.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class GetSellerInfoRes extends BaseResponse implements Serializable {

	public GetBussinessCardRes.ClerkInfo Data;

}
