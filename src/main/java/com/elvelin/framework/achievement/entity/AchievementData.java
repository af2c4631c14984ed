/*
 * Holds one AchievementDatum per shop or seller, plus optional seller and shop info, and builds a
 * shop picker model from that list.
 */
package com.elvelin.framework.achievement.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AchievementData implements Serializable {
    public List<AchievementDatum> achievements;
    public final ShopSellerInfo shopSellerInfo;

    public AchievementData() {
        // The field is final, so this constructor has to set it, and it sets it to null.
        this.shopSellerInfo = null;
    }

    public static AchievementData createExample() {
        AchievementData data = new AchievementData();
        data.achievements = new ArrayList<>();
        data.achievements.add(AchievementDatum.createExample());
        data.achievements.add(AchievementDatum.createRandomExample());
        data.achievements.add(AchievementDatum.createRandomExample());
        return data;
    }

    public ShopsInfo getCurrentShopsInfo(int position) {
        ShopsInfo shopsInfo = new ShopsInfo();
        if (achievements != null) {
            shopsInfo.shops = new ArrayList<>();
            for (AchievementDatum datum : achievements) {
                // One entry per datum, in list order; duplicate shops are kept.
                shopsInfo.shops.add(new ShopsInfo.ShopInfo(datum.shopId, datum.shopName));
            }

            int selectedPosition = position;
            if (selectedPosition < 0 || selectedPosition >= achievements.size()) {
                // An out-of-range position falls back to the first entry, or to none when the list
                // is empty. For example, 3 entries and position 5 select entry 0.
                selectedPosition = achievements.size() > 0 ? 0 : -1;
            }

            if (selectedPosition >= 0) {
                shopsInfo.currentShop = new ShopsInfo.ShopInfo(achievements.get(selectedPosition).shopId, achievements.get(selectedPosition).shopName);
            }
        }
        // When achievements is null, both shops and currentShop stay null, so hasShopInfo is
        // false.
        return shopsInfo;
    }

    public AchievementData(ShopSellerInfo shopSellerInfo, List<AchievementDatum> achievements) {
        this.shopSellerInfo = shopSellerInfo;
        this.achievements = achievements;
    }
}
