/*
 * Four integer totals, each of which is zero when never assigned.
 */
package com.elvelin.framework.custom.entity;

import java.io.Serializable;

public class TopStatisticsEntity implements Serializable {
    public int card_browse;
    public int shop_browse;
    public int order_count;
    public int upvote;
}
