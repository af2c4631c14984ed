/*
 * Reports payment progress: Data holds a numeric state and a message, and three checks map state
 * 0, 1 and 2 to paying, success and failure.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class OrderPaymentSituationRes extends BaseResponse {

    public static class Data implements Serializable {
        public int state;              // 0 支付中， 1 支付成功 2 支付失败(可能是超时)
        public String message;         // 提示消息

        /**
         * A state outside 0 to 2 makes all three checks return false.
         */
        public boolean isPaying() {
            return 0 == state;
        }

        public boolean isPaySuccess() {
            return 1 == state;
        }

        public boolean isPayFail() {
            return 2 == state;
        }
    }

    public Data Data;
}
