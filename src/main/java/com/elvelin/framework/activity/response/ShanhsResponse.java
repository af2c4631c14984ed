/*
 * Response carrying a urlType string beside its ShanhsEntity Data.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.activity.entity.ShanhsEntity;
import com.elvelin.framework.http.BaseResponse;

public class ShanhsResponse extends BaseResponse {
    public String urlType;
    public ShanhsEntity Data;
}
