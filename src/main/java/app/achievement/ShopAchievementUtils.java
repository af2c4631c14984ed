/*
 * Prepares ShopSellerAchievementData for a shop's seller achievements. withShops and
 * withShopAndTabs attach the shop list, chosen shop and seller tabs, creating the data object when
 * given null; fillAchievements then adds one page of achievements, and toSellerTabs builds one tab
 * per seller.
 */
package app.achievement;

import com.elvelin.framework.achievement.entity.Achievement;
import com.elvelin.framework.achievement.entity.ShopSellerAchievementData;
import com.elvelin.framework.achievement.entity.ShopSellersRes;
import com.elvelin.framework.achievement.entity.Tab;
import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;

import java.util.ArrayList;
import java.util.List;

public class ShopAchievementUtils {
    /**
     * Callers must keep the returned object, since it is a new instance when data is null.
     */
    public static ShopSellerAchievementData withShops(ShopSellerAchievementData data, List<ShopsEntity> shops) {
        ShopSellerAchievementData realData = data;
        if (realData == null) {
            realData = new ShopSellerAchievementData();
        }
        realData.shops = shops;
        return realData;
    }

    public static ShopSellerAchievementData withShopAndTabs(ShopSellerAchievementData data, List<Tab> tabs, ShopsEntity shop) {
        ShopSellerAchievementData realData = data;
        if (realData == null) {
            realData = new ShopSellerAchievementData();
        }
        realData.shop = shop;
        realData.tabs = tabs;
        return realData;
    }

    /**
     * Page 1 replaces the list with a new one; later pages append the same Achievement objects to
     * it and need a list left by an earlier page 1. A null list clears the data only on page 1; on
     * later pages earlier pages stay.
     */
    public static void fillAchievements(ShopSellerAchievementData data, Tab tab, int page,
                                        List<Achievement> achievements) {
        if (data == null) {
            return;
        }
        data.selectedTab = tab;
        data.achievementPage = page;
        if (achievements != null) {
            if (page == 1) {
                data.achievements = new ArrayList<>(achievements.size());
            }
            data.achievements.addAll(achievements);
        } else if (page == 1) {
            data.achievements = null;
        }
    }

    /**
     * Null sellers give null; otherwise tabs follow the seller order.
     */
    public static List<Tab> toSellerTabs(List<ShopSellersRes.Seller> sellers) {
        if (sellers == null) {
            return null;
        }
        List<Tab> tabs = new ArrayList<>();
        for (ShopSellersRes.Seller seller : sellers) {
            tabs.add(new Tab(seller));
        }
        return tabs;
    }
}
