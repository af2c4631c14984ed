/*
 * Bundles a list of RankDataEntity with two lists of image and link pairs.
 */
package com.elvelin.framework.vip.entity;

import java.io.Serializable;
import java.util.List;

public class VipRankDataEntity implements Serializable
{
	public List<RankDataEntity> VIP_RANK;
	
	public List<WelfareEntity> VIP_WELFARE;
	
	public List<WelfareEntity> VIP_PRIVILEGE;
}
