/*
 * Response wrapper whose Data field holds one sale shops data entity.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.cashier.v2.response.entity.SaleShopsEntity;
import com.elvelin.framework.http.BaseResponse;

public class SaleShopsResponse extends BaseResponse {
    public SaleShopsEntity Data;
}
