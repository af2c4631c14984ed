/*
 * Returns search results as a list of store records in the Data field.
 */
package com.elvelin.framework.store.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.store.response.entity.StoreEntity;

import java.util.List;

public class StoreSearchResponse extends BaseResponse {
	public List<StoreEntity> Data;
}
