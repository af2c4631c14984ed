/*
 * Response wrapper for a discovery feed: Data carries article and goods lists of GoodsEntity, a
 * NoticeShow banner with its ShareInfo, and a price report URL string.
 */
package com.elvelin.framework.bounty.response;

import com.elvelin.framework.bounty.entiy.GoodsEntity;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class DiscoveryResponse extends BaseResponse {


    public DiscoveryEntity Data;

    /**
     * DiscoveryEntity and NoticeShow are non-static inner classes, so each instance can only be
     * created with an enclosing DiscoveryResponse.
     */
    public class DiscoveryEntity implements Serializable {
        public List<GoodsEntity> articles;
        public List<GoodsEntity> goods;
        public NoticeShow noticeShow;
        public String PriceReportUrl;
    }

    public class NoticeShow implements Serializable {
        public int show_time;
        public String imgUrl;
        public String linkUrl;
        public String show_notice;
        public String shareUrl;
        public ShareInfo shareInfo;
        public int typeid;
    }


}
