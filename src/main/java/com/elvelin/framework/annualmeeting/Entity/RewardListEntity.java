/*
 * Serializable holder whose only field keeps rewardlist as one String rather than a parsed list.
 */
package com.elvelin.framework.annualmeeting.Entity;

import java.io.Serializable;

public class RewardListEntity implements Serializable {
    public String rewardlist;
}
