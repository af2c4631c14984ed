/*
 * BaseResponse subtype whose Data list holds brand entries, each with an image URL, a link URL and
 * a display name.
 */
package com.elvelin.framework.bands.aresponse;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class SeleteBandsResponse extends BaseResponse {
    public List<SeleteBandsEntity> Data;

    public class SeleteBandsEntity implements Serializable{

        public String imgurl;
        public String linkurl;
        public String name;
    }
}
