/*
 * Helpers that build and fill RankData for ranking screens. createRankData sets the shop flag,
 * shop id and tabs, then fillNonShopRanks or fillShopRanks copies one page of server entries into
 * it as Rank objects, starting a new list on page 1 and appending on later pages. toTabs makes one
 * tab per rank type, and the date helpers give yyyy-MM-dd strings relative to the current clock.
 */
package app.achievement;

import com.elvelin.framework.achievement.entity.NonShopRankRes;
import com.elvelin.framework.achievement.entity.Rank;
import com.elvelin.framework.achievement.entity.RankData;
import com.elvelin.framework.achievement.entity.RankTypeRes;
import com.elvelin.framework.achievement.entity.ShopRankRes;
import com.elvelin.framework.achievement.entity.Tab;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class RankUtils {

    public static String getToday() {
        return DateUtils.formatDate("yyyy-MM-dd", System.currentTimeMillis());
    }

    public static String getYesterday() {
        return getDateDaysAgo(1);
    }

    /**
     * Steps back a fixed 86,400,000 ms per day from now; the 1000L makes the product long, so ago
     * = 30 gives 2,592,000,000 ms with no int overflow. A negative ago gives a future date.
     */
    public static String getDateDaysAgo(int ago) {
        return DateUtils.formatDate("yyyy-MM-dd", System.currentTimeMillis() - ago * (1000L * 60 * 60 * 24));
    }

    /**
     * Only the shop flag, id, tab list and selected tab are set; page, dates, ranks and userRank
     * stay as RankData's constructor leaves them until a fill call.
     */
    public static RankData createRankData(List<Tab> tabs, boolean isShop,
                                          String shopId, Tab tab) {
        RankData rankData = new RankData();
        rankData.isShop = isShop;
        rankData.shopId = shopId;
        rankData.tabs = tabs;
        rankData.selectedTab = tab;
        return rankData;
    }

    public static void fillNonShopRanks(RankData rankData,
                                        Tab tab, String startDate, String endDate,
                                        int page, List<NonShopRankRes.Rank> ranks,
                                        NonShopRankRes.Rank reference) {
        // A null rankData is ignored.
        if (rankData == null) {
            return;
        }

        rankData.selectedTab = tab;
        rankData.ranksPage = page;
        rankData.startDate = startDate;
        rankData.endDate = endDate;
        if (ranks != null) {
            // Page 1 starts a list sized to the response; any other page appends to the list built
            // by earlier calls, so a page-1 call that creates a list must come first.
            if (page == 1) {
                rankData.ranks = new ArrayList<>(ranks.size());
            }
            for (NonShopRankRes.Rank rank : ranks) {
                rankData.ranks.add(new Rank(rank));
            }
        } else if (page == 1) {
            rankData.ranks = null;
        }
        // The user's own rank is only taken from page 1; later pages keep it whatever reference
        // they pass.
        if (page == 1) {
            if (reference != null) {
                rankData.userRank = new Rank(reference);
            } else {
                rankData.userRank = null;
            }
        }
    }

    /**
     * Same steps as fillNonShopRanks, but each entry goes through the Rank constructor that takes
     * ShopRankRes.Rank.
     */
    public static void fillShopRanks(RankData rankData,
                                     Tab tab, String startDate, String endDate,
                                     int page, List<ShopRankRes.Rank> ranks,
                                     ShopRankRes.Rank reference) {
        if (rankData == null) {
            return;
        }

        rankData.selectedTab = tab;
        rankData.ranksPage = page;
        rankData.startDate = startDate;
        rankData.endDate = endDate;
        if (ranks != null) {
            if (page == 1) {
                rankData.ranks = new ArrayList<>(ranks.size());
            }
            for (ShopRankRes.Rank rank : ranks) {
                rankData.ranks.add(new Rank(rank));
            }
        } else if (page == 1) {
            rankData.ranks = null;
        }
        if (page == 1) {
            if (reference != null) {
                rankData.userRank = new Rank(reference);
            } else {
                rankData.userRank = null;
            }
        }
    }

    /**
     * Null gives null and an empty list gives an empty list; tabs keep the order of the rank
     * types.
     */
    public static List<Tab> toTabs(List<RankTypeRes.RankType> rankTypes) {
        if (rankTypes == null) {
            return null;
        }
        List<Tab> tabs = new ArrayList<>();
        for (RankTypeRes.RankType rankType : rankTypes) {
            tabs.add(new Tab(rankType));
        }
        return tabs;
    }
}
