/*
 * One statistic entry: a type and a name string with an integer count.
 */
package com.elvelin.framework.custom.entity;

import java.io.Serializable;

public class StatisticsEntity implements Serializable {
    public String type;
    public String name;
    public int count;
}
