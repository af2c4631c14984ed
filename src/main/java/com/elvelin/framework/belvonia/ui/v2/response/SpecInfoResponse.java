/*
 * Response carrying one SpecInfoEntity in Data alongside the fields of BaseResponse.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.SpecInfoEntity;

public class SpecInfoResponse extends BaseResponse {
    public SpecInfoEntity Data;
}
