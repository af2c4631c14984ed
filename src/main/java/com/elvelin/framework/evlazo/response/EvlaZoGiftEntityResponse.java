/*
 * Response wrapper adding a list of MyGiftEntry items as Data to the inherited BaseResponse
 * fields.
 */
package com.elvelin.framework.evlazo.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.evlazo.entry.MyGiftEntry;

import java.util.List;

/**
 * 积分商城我的礼品实体类
 */

public class EvlaZoGiftEntityResponse extends BaseResponse {

    public List<MyGiftEntry> Data;

}
