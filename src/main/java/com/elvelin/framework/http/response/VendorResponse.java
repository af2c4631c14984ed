/*
 * Adds a VendorEntity Data payload with name, text and Id strings; like UpdateEntity, the nested
 * class is non-static.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class VendorResponse extends BaseResponse implements Serializable {
    public VendorEntity Data;

    public class VendorEntity implements Serializable {
        public String name;
        public String text;
        public String Id;
    }
}
