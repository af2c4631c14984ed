/*
 * Parsed reply that adds the tier list and share content, as AttrListData in Data, to
 * BaseResponse.
 */
package com.elvelin.framework.datashare.response;

import com.elvelin.framework.datashare.response.entity.AttrListData;
import com.elvelin.framework.http.BaseResponse;

public class AttrListResponse extends BaseResponse {
    public AttrListData Data;
}
