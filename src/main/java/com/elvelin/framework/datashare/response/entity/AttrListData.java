/*
 * Serializable reply body: the tiers that fill AttrListAdapter, plus the image, link, title and
 * text for the share, with state choosing the claim mode.
 */
package com.elvelin.framework.datashare.response.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 数据分享：档位列表与分享内容。state 1 = 分享后领取，2 = 直接领取
 */
public class AttrListData implements Serializable {
    public int state;
    public List<AttrEntity> attr_list;
    public String share_img;
    public String share_url;
    public String share_title;
    public String share_content;
}
