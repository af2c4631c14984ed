/*
 * Response whose payload is a list of items, each giving a path, a full path and a domain as
 * strings.
 */
package com.elvelin.framework.evaluate;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ImgsUploadRes extends BaseResponse {

    public List<Item> Data;

    public static class Item implements Serializable {

        public String path;
        public String allpath;
        public String domain;
    }
}
