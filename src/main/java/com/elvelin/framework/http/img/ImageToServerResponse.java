/*
 * Reply holding the BaseResponse code and message plus a list of entries, each with allpath,
 * domain and path strings.
 */
package com.elvelin.framework.http.img;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ImageToServerResponse extends BaseResponse {

    public List<Data> Data;

    public static class Data implements Serializable {
        public String allpath;
        public String domain;
        public String path;
    }
}
