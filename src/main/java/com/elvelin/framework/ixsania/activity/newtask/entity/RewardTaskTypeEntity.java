/*
 * Serializable configuration for publishing bounties: a minimum amount and two lists of type and
 * name entries.
 */
package com.elvelin.framework.ixsania.activity.newtask.entity;

import java.io.Serializable;
import java.util.List;

public class RewardTaskTypeEntity implements Serializable  {
    public double MIN_MONEY;//      最小发布金额
    public List<RewardTypeEntity> REWARD_TYPE; //可用的赏金类型
    public List<RewardTypeEntity> REWARD_TASK_TYPE;
}
