/*
 * Generic response model for lists of shareable items, where the type parameter fixes which Item
 * subclass fills Data. Item holds the fields shared by every kind. CouponItem and ProductItem add
 * coupon and product fields, and ShareSeller describes one share-log entry listed under each item.
 */
package com.elvelin.framework.micro_weapon_v2.entity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class WeaponsListRes<T extends WeaponsListRes.Item> extends BaseResponse {
    /**
     * A list of lists, so items arrive in nested groups rather than one flat sequence.
     */
    public List<List<T>> Data;

    public static class Item implements Serializable {
        public String id;
        public String url;
        public String desc;
        public String title;
        public String arms_type;
        /**
         * Holds the update time both as a number and as text.
         */
        public long updatetimeInt;
        public String updatetime;
        public int sharelogCount;
        public List<ShareSeller> sharelogList;
        public List<String> imgUrls;
    }

    public static class CouponItem extends Item {
        public String coupon_date;
        public String amount;
        public String meet_amount;
    }

    public static class ProductItem extends Item {
        public String goods_price;
        public String productName;
        public String productImg;
        public int number;
    }

    public static class ShareSeller implements Serializable {
        public String seller_id;
        public String name;
        public String zlogo_url;
        public long LogTime;
        public long systemTime;
        public String dayCount;
    }
}
