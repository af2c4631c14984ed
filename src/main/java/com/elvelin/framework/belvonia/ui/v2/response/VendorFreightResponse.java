/*
 * Vendor freight response; Data holds a list of VendorFreightEntity values next to the
 * BaseResponse fields.
 */
package com.elvelin.framework.belvonia.ui.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.VendorFreightEntity;

import java.util.List;

/**
 * 获取商家运费Response
 */

public class VendorFreightResponse extends BaseResponse {
    public List<VendorFreightEntity> Data;
}
