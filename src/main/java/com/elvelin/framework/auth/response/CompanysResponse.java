/*
 * BaseResponse subtype whose Data field carries a CompanysEntity with its company list.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.entity.CompanysEntity;
import com.elvelin.framework.http.BaseResponse;

public class CompanysResponse extends BaseResponse {
    public CompanysEntity Data;
}
