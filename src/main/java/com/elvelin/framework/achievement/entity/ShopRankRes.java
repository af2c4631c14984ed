/*
 * Response for a shop ranking: privt holds a single entry and sortarr holds the list.
 * Rank(ShopRankRes.Rank) maps each entry, taking shopm_id as the seller id.
 */
package com.elvelin.framework.achievement.entity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class ShopRankRes extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {
        public Rank privt;
        public List<Rank> sortarr;
    }

    public static class Rank implements Serializable {
        public String amount;
        public String imgurl;
        public String shopm_id;
        public String shopm_name;
        public String shopId;
        public String shopName;
        public int sort;
    }
}
