/*
 * Response for a ranking of individual sellers: privt holds a single entry and sortarr holds the
 * ranked list. Rank(NonShopRankRes.Rank) converts each entry.
 */
package com.elvelin.framework.achievement.entity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class NonShopRankRes extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {
        public Rank privt;
        public List<Rank> sortarr;
    }

    public static class Rank implements Serializable {
        public String amount;
        public String imgurl;
        public String dxm_seller;
        public String salesid;
        public String shopId;
        public String shopName;
        public String salesman;
        public int sort;
    }
}
