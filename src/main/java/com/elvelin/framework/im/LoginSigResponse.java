/*
 * Response body holding a signature and a user id in Data.
 */
package com.elvelin.framework.im;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class LoginSigResponse extends BaseResponse implements Serializable {
    /**
     * The field shares its name with the nested type.
     */
    public Data Data;

    public static class Data implements Serializable {
        public String Sig;
        public String userid;
    }
}
