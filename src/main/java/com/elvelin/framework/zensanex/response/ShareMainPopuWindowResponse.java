/*
 * Extends BaseResponse with a Data payload of an image URL, image text, an explain URL and an
 * is_link integer flag.
 */
package com.elvelin.framework.zensanex.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class ShareMainPopuWindowResponse extends BaseResponse {

    public ShareMainPopuWindowEntity Data;

    public class ShareMainPopuWindowEntity implements Serializable{
        public String getin_image_url;
        public String image_text;
        public String explain_url;
        public int is_link;
    }
}
