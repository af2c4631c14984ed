/*
 * Adds a ShareEntity Data payload to the common fields of BaseResponse.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.ShareEntity;

public class ShareResponse extends BaseResponse {
    public ShareEntity Data;
}
