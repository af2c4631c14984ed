/*
 * Serializable record of one store, reused by the detail, search, near and province payloads, with
 * location, contact and sharing fields.
 */
package com.elvelin.framework.store.response.entity;

import java.io.Serializable;
import java.util.List;

public class StoreEntity implements Serializable {
    public long Id; //门店ID
    public String store_name; //门店名称
    public String store_logo; //门店logo
    public List<ImgEntity> store_img; //门店实景
    public String tel; //门店联系电话
    public String province; //省
    public String city; //市
    public String district; //区县
    public String street; //街道
    public String address; //地址
    /**
     * Coordinates are kept as strings, so callers must parse them before doing any numeric work.
     */
    public String longitude; //经度
    public String latitude; //纬度
    public String open_time; //开店时间
    public String wechat_online;
    public String wechat_public; //微信公众号
    /**
     * Stored as an int, not a boolean, so callers compare its value rather than test it for truth.
     */
    public int collection; //是否关注
    public String share_img;
    public String share_title;
    public String share_content;
    public String share_url;

    /**
     * Inner non-static class, so creating one needs an enclosing StoreEntity instance.
     */
    public class ImgEntity implements Serializable {
        public String img;
    }

}
