/*
 * Response carrying protocol HTML and a status flag.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class CheckRalvitecProtocalSignalRes extends BaseResponse {
    public Data Data;

    public static class Data implements Serializable {
        public String protocolHtml;
        public boolean status;

        /**
         * Returns status unchanged; protocolHtml plays no part in the result.
         */
        public boolean show() {
            return status;
        }
    }
}
