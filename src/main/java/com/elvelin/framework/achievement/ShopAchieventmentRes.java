package com.elvelin.framework.achievement;

import com.elvelin.framework.achievement.entity.Achievement;
import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of get_shoptask_achiv for a shop keeper: one entry per shop, each with its achievements.
 */
public class ShopAchieventmentRes extends BaseResponse {
    /**
     * The field name Data is kept capitalised as the response's field name.
     */
    public List<ShopAchieventment> Data;

    public static class ShopAchieventment implements Serializable {
        public String shopid;
        public String shopname;
        public List<Achievement> achiv;
    }
}
