/*
 * Response whose nested Data type carries a single message_pay string.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class PayJsonResponse extends BaseResponse {
    public static class Data implements Serializable {
        public String message_pay;
    }

    public Data Data;

}
