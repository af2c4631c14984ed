/*
 * Combines one block of top-level totals with a list of typed, named statistic counts.
 */
package com.elvelin.framework.custom.entity;

import java.io.Serializable;
import java.util.List;

public class StatisticsDataEntity implements Serializable {
    public TopStatisticsEntity statistics;
    public List<StatisticsEntity> statisticsevent;
}
