/*
 * Response wrapper that carries a list of vendor info entities in its DATA field.
 */
package com.elvelin.framework.myshop.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myshop.response.entity.VendorInfoEntity;

import java.util.List;

public class VendorInfoResponse extends BaseResponse{
	public List<VendorInfoEntity> DATA;
}
