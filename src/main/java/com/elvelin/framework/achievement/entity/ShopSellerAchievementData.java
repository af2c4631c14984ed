/*
 * Holds the state of a shop's achievement screen: the shop, a list of shops, a page of
 * achievements and the task tabs. Through TabsData, TabsAdapter can show the tabs and mark
 * selectedTab.
 */
package com.elvelin.framework.achievement.entity;

import com.elvelin.framework.cashier.v2.response.entity.ShopsEntity;

import java.io.Serializable;
import java.util.List;

public class ShopSellerAchievementData implements Serializable, TabsData {
    public ShopsEntity shop;
    public List<Tab> tabs; // 任务列表
    public List<Achievement> achievements;
    public int achievementPage;
    public List<ShopsEntity> shops;

    public Tab selectedTab; // 选择的筛选Tab

    @Override
    public Tab getSelectedTab() {
        return selectedTab;
    }

    @Override
    public void setSelectedTab(Tab selectedTab) {
        this.selectedTab = selectedTab;
    }

    @Override
    public List<Tab> getTabs() {
        return tabs;
    }
}
