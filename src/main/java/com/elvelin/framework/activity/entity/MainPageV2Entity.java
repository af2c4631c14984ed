/*
 * Plain serializable data holders for a main page payload: a title image plus a list of sections.
 * Each section carries display, timing, share and jump fields and its own list of goods entries.
 * The nested goods type holds no logic and is also reused by StageV2Entity's sub-entries.
 */
package com.elvelin.framework.activity.entity;

import java.io.Serializable;
import java.util.List;

public class MainPageV2Entity implements Serializable {
    public String title_img;
    /**
     * Each level names its child list Data with a capital D, so serializers must match that exact
     * key.
     */
    public List<MainPageV2SubEntity> Data;

    public static class MainPageV2SubEntity implements Serializable {
        public String title;
        public String type;
        public String url;
        public String banner_img;
        public String title_img;
        public String end_time;
        public String sys_time;
        public String share_img;
        public String share_content;
        public String share_url;
        public int jump_type;
        public String jump_value;

        /**
         * The goods entries shown under this one section.
         */
        public List<MainPageV2GoodsEntity> Data;
    }

    public static class MainPageV2GoodsEntity implements Serializable {
        public long Id;
        public String title;
        public String pid;
        public String img;
        public String wwqid;
        public String name;
        public String head_img;
        public String remark;
        public int is_staging;
        public String url;
        public int stage;
        /**
         * Prices and stage counts are held as strings, so any arithmetic on them needs parsing
         * first.
         */
        public String stages_price;
        public String stages_number;
        public String market_price;
        public String goods_price;
        public String goods_id;//商品ID
        public int payment_id;// 支付方式
        public int jump_type;
        public String jump_value;
        public String share_url;
        public String share_img;
        public String share_title;
        public String share_content;
    }
}
