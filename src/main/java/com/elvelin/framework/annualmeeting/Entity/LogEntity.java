/*
 * Serializable payload that combines a date range and a message with a list of LogListEntity rows,
 * two counters, two amounts and a rules string, all as public fields.
 */
package com.elvelin.framework.annualmeeting.Entity;

import java.io.Serializable;
import java.util.List;

public class LogEntity implements Serializable {
    public int isRob;
    public String begin_date;
    public String end_date;
    public String msg;
    public List<LogListEntity> log_list;

    public int valid_time;
    public int valid_num;
    public double virtual_amount;
    public double balance;
    public String rules;
}
