/*
 * Group-buy detail payload holding F4Entity goods, a state, a time string and the DetailF2Entity
 * and DetailF3Entity sections.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Groupon 详情
 */

public class DetailEntity implements Serializable{
    public F4Entity F1;
    public List<F4Entity> F4;
    public int state;
    public String sys_time;
    public DetailF2Entity F2;
    public DetailF3Entity F3;
}
