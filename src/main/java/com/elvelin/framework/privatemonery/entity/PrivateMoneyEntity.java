/*
 * Serializable asset summary with begin, end and current dates as strings. It also holds a numeric
 * balance and virtual amount, integer flags and counts, rules text and a log list.
 */
package com.elvelin.framework.privatemonery.entity;

import java.io.Serializable;
import java.util.List;

/***
 * 个人资产实体
 ***/
public class PrivateMoneyEntity implements Serializable {
    public String msg;
    public String begin_date; //开始时间
    public String end_date; //结束时间
    public int isRob;
    public double virtual_amount;
    public int valid_time;
    public double balance;
    public String now_date; //当前时间
    public int valid_num;
    public String rules;
    public List<PrivateMoneyLogEntity> log_list;
}
