/*
 * Response whose Data holds a list of SonpreStoreEntity options, on top of the BaseResponse
 * fields.
 */
package com.elvelin.framework.light_store.order.entity;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class SonpreStoreResponse extends BaseResponse{

    public List<SonpreStoreEntity> Data;
}
