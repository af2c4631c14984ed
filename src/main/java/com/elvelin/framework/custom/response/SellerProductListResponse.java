/*
 * Extends BaseResponse with a Data list of seller product rows, each made of string fields.
 */
package com.elvelin.framework.custom.response;

import com.elvelin.framework.custom.entity.SellerProductEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class SellerProductListResponse extends BaseResponse{
    public List<SellerProductEntity> Data;
}
