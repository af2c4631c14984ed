/*
 * Gives one ranking row built from either a shop-ranking or a seller-ranking response entry.
 * isShop records which kind it is, and is() uses it to pick the id to compare.
 */
package com.elvelin.framework.achievement.entity;

import app.util.StringUtils;

import java.io.Serializable;

/**
 * 统一的排行榜实体类
 */
public class Rank implements Serializable {

    public String sellerId;
    public String shopId;
    public String shopName;
    public boolean isShop;

    public String name;
    public String img;
    public String info;
    public String value;
    public int num;

    public Rank() {
    }

    public boolean is(String userId) {
        String id;
        if (isShop) {
            // Shop rows are matched by shop id, seller rows by seller id.
            id = shopId;
        } else {
            id = sellerId;
        }

        return StringUtils.equalsNullSafe(userId, id);
    }

    public boolean shouldShow() {
        // Rows without a name are meant to be hidden.
        return StringUtils.isNotEmpty(name);
    }

    public Rank(int num, String name, String img, String info, String value) {
        this.num = num;
        this.name = name;
        this.img = img;
        this.info = info;
        this.value = value;
    }

    public Rank(ShopRankRes.Rank rank) {
        this.num = rank.sort;
        this.name = rank.shopName;
        this.img = rank.imgurl;
        StringUtils.Builder builder = StringUtils.newBuilder();
        // info becomes the 店长： label followed by the manager name, or 未知 when the name is missing.
        builder.append("店长：");
        builder.appendWithFallback(rank.shopm_name, "未知");
        this.info = builder.toString();
        this.value = rank.amount;
        this.shopId = rank.shopId;
        // In shop rows, the shop manager's id becomes the seller id.
        this.sellerId = rank.shopm_id;
        this.shopName = rank.shopName;

        this.isShop = true;
    }

    public Rank(NonShopRankRes.Rank rank) {
        this.num = rank.sort;
        this.name = rank.salesman;
        this.img = rank.imgurl;
        // In seller rows, the shop name becomes the info line under the seller's name.
        this.info = rank.shopName;
        this.value = rank.amount;
        this.sellerId = rank.dxm_seller;
        this.shopId = rank.shopId;
        this.shopName = rank.shopName;

        this.isShop = false;
    }
}
