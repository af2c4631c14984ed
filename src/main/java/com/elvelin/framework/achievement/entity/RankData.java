/*
 * Holds the state of a ranking screen: the tabs and the selected tab, which TabsAdapter reads
 * through TabsData, a page of ranks, a date range, the user's own rank and shop or seller mode
 * flags. The date checks compare strings, so startDate and endDate must use the same format as
 * RankUtils and CalendarUtils.
 */
package com.elvelin.framework.achievement.entity;

import app.achievement.RankUtils;
import app.util.CalendarUtils;
import app.util.StringUtils;

import java.io.Serializable;
import java.util.List;

public class RankData implements Serializable, TabsData {
    public List<Tab> tabs;
    public List<Rank> ranks;
    public int ranksPage;
    public String startDate;
    public String endDate;
    public Rank userRank;
    public boolean isShop;
    public String shopId;
    public boolean onlyCurrentShop;

    public Tab selectedTab;

    public boolean isToday() {
        // True only for a one-day range that is today.
        return StringUtils.equalsNullSafe(startDate, endDate)
                && StringUtils.equalsNullSafe(startDate, RankUtils.getToday());
    }

    public boolean isYesterday() {
        return StringUtils.equalsNullSafe(startDate, endDate)
                && StringUtils.equalsNullSafe(startDate, RankUtils.getYesterday());
    }

    public boolean isLastSevenDay() {
        // True when the range ends today and starts at the date RankUtils gives for 7 days ago.
        return StringUtils.equalsNullSafe(endDate, RankUtils.getToday())
                && StringUtils.equalsNullSafe(startDate, RankUtils.getDateDaysAgo(7));
    }

    public boolean isThisMonth() {
        // True when the range runs from the first day of this month to today.
        return StringUtils.equalsNullSafe(endDate, RankUtils.getToday())
                && StringUtils.equalsNullSafe(startDate, CalendarUtils.getMonthStartDate());
    }

    /**
     * Returns the first rank that matches the id, or null when none matches or the list is null.
     * Each rank compares the shop id or the seller id according to its own isShop.
     */
    public Rank getUserRank(String id) {
        if (ranks == null) return null;

        for (Rank rank : ranks) {
            if (rank.is(id)) return rank;
        }

        return null;
    }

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
