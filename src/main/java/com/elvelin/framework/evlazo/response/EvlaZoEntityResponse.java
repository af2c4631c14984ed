/*
 * Response wrapper that puts a list of goods entries in Data beside BaseResponse's fields.
 */
package com.elvelin.framework.evlazo.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.evlazo.entry.EvlaZoGoodsEntry;

import java.util.List;

public class EvlaZoEntityResponse extends BaseResponse {

    public List<EvlaZoGoodsEntry> Data;

}
