package com.elvelin.framework.reward2;

/**
 * One row of the seller reward list; getType() picks the row kind: 1 a detail row, 2 a remark row.
 */
public interface RewardItem {
    int getType();
}
