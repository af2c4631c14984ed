/*
 * A selectable tab with an id and a name, built from a ranking type, a seller or an achievement
 * task, and compared by value.
 */
package com.elvelin.framework.achievement.entity;

import app.util.StringUtils;

import java.io.Serializable;

public class Tab implements Serializable {

    public String id;
    public String name;

    public Tab() {
    }

    public Tab(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Tab(RankTypeRes.RankType rankType) {
        this.id = rankType.typeid;
        this.name = rankType.name;
    }

    public Tab(ShopSellersRes.Seller seller) {
        this.id = seller.dxm_seller;
        this.name = seller.name;
    }

    public Tab(Achievement achievement) {
        this.id = achievement.tasktype;
        this.name = achievement.taskname;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Tab)) return false;
        Tab t = (Tab) o;
        // Tabs are equal only when both id and name match.
        return StringUtils.equalsNullSafe(this.id, t.id)
                && StringUtils.equalsNullSafe(this.name, t.name);
    }

    @Override
    public int hashCode() {
        int max = 0;
        try {
            // A null or non-numeric id counts as 0. For example, id "3" and name "Sales" hash to
            // 30 + 5 = 35; equal tabs always hash alike.
            max = Integer.parseInt(id) * 10;
        } catch (NumberFormatException ignore) {
        }
        return max + (name == null ? 0 : name.length());
    }
}
