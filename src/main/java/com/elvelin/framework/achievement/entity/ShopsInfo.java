/*
 * Shop picker model with all shops and the current one, as AchievementData.getCurrentShopsInfo
 * builds it.
 */
package com.elvelin.framework.achievement.entity;

import java.io.Serializable;
import java.util.List;

public class ShopsInfo implements Serializable {
    public ShopInfo currentShop;
    public List<ShopInfo> shops;

    public boolean hasShopInfo() {
        // False when the list is null or empty.
        return shops != null && shops.size() > 0;
    }

    public static class ShopInfo implements Serializable {
        public String shopId;
        public String shopName;

        public ShopInfo(String shopId, String shopName) {
            this.shopId = shopId;
            this.shopName = shopName;
        }
    }
}
