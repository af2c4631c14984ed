/*
 * Stores a seller and the seller's shop. All five fields are final and are set once in the
 * constructor; AchievementData keeps one instance or null.
 */
package com.elvelin.framework.achievement.entity;

import java.io.Serializable;

public class ShopSellerInfo implements Serializable {

    public final String sellerId;
    public final String sellerName;
    public final String sellerType;

    public final String shopId;
    public final String shopName;

    public ShopSellerInfo(String sellerId, String sellerName, String sellerType, String shopId, String shopName) {
        this.sellerId = sellerId;
        this.sellerName = sellerName;
        this.sellerType = sellerType;
        this.shopId = shopId;
        this.shopName = shopName;
    }
}
