/*
 * Adds an UpdateEntity Data payload holding a URL, two int flags and a description. The nested
 * class is non-static, so each instance keeps a reference to an enclosing UpdateResponse.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class UpdateResponse extends BaseResponse implements Serializable {
    public UpdateEntity Data;

    public class UpdateEntity implements Serializable {
        public String url;
        public int isdown;
        public int isupdate;
        public String describe;
    }
}
