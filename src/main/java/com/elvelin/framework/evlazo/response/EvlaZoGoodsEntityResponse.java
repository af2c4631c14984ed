/*
 * Holds a goods list in Data, the same shape as EvlaZoEntityResponse, beside the inherited
 * BaseResponse fields.
 */
package com.elvelin.framework.evlazo.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry;

import java.util.List;

/**
 * 积分商城商品的实体类
 */

public class EvlaZoGoodsEntityResponse extends BaseResponse {

    public List<EvlaZoGoodsEntry> Data;

}
