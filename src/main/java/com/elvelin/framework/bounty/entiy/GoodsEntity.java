/*
 * Serializable holder for one article or goods item listed by DiscoveryResponse; ids, counters and
 * flags are ints, good_id is a long, and text and times are strings.
 */
package com.elvelin.framework.bounty.entiy;

import java.io.Serializable;

public class GoodsEntity implements Serializable {

    public int Id;
    public int type;
    public int typeid;
    public String name;
    public String desc;
    public String link_url;
    public String imgurl;
    public int img_type;
    public int like_times;
    public int has_store;
    public int isLike;
    public String good_show;
    public String timeDesc;
    public long good_id;
    public String create_time;
    public String share_imgurl;
    public String negative_imgurl;
}
