/*
 * BaseResponse subtype whose Data field carries a list of BrandEntity records.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.entity.BrandEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class BrandResponse extends BaseResponse {
    public List<BrandEntity> Data;
}
