/*
 * Payment result response; its nested Data type declares no fields, so nothing beyond the base
 * response is mapped.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class PayResultResponse extends BaseResponse {
    public static class Data implements Serializable {

    }

    public Data Data;

}
