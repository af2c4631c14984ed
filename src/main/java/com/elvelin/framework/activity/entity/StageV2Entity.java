/*
 * Serializable holder for a stage page: header, share and jump fields plus a list of sub-entries.
 * Each sub-entry has a type, images and a goods list that reuses MainPageV2Entity's goods type.
 */
package com.elvelin.framework.activity.entity;

import java.io.Serializable;
import java.util.List;

public class StageV2Entity implements Serializable {

    public String title;
    public String title_img;
    public String banner_img;
    public String type;
    public String url;
    public String share_url;
    public String share_img;
    public String share_content;
    public String share_title;
    /**
     * jump_type is a String here, unlike the int jump_type in MainPageV2Entity.
     */
    public String jump_type;
    public String jump_value;
    public List<StageV2SubEntity> Data;


    /**
     * Being non-static, each instance needs an enclosing StageV2Entity to be constructed.
     */
    public class StageV2SubEntity implements Serializable {
        public String type;
        public String img;
        public String selected_img;
        public List<MainPageV2Entity.MainPageV2GoodsEntity> Data;

    }
}
