/*
 * Response wrapper whose Data field holds a list of AddressEntity records.
 */
package com.elvelin.framework.belvonia.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.entity.AddressEntity;

import java.util.List;

public class AddressListResponse extends BaseResponse {
	public List<AddressEntity> Data;
}
