/*
 * Parsed reply that carries the share result as ShareInfoData in Data on top of BaseResponse.
 */
package com.elvelin.framework.datashare.response;

import com.elvelin.framework.datashare.response.entity.ShareInfoData;
import com.elvelin.framework.http.BaseResponse;

public class ShareInfoResponse extends BaseResponse {
    public ShareInfoData Data;
}
