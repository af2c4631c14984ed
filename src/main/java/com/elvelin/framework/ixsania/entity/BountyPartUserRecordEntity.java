package com.elvelin.framework.ixsania.entity;

import java.io.Serializable;

/**
 * One record of a task the seller took part in. state: 2 under review, 3 rechecking, 4 rejected,
 * 5 finished, 7 closed. A negative amount means the reward is still being worked out.
 */
public class BountyPartUserRecordEntity implements Serializable {
    public int id;
    public int t_id;
    public int t_type;
    public String user_id;
    public String title;
    public String icon;
    public double amount;
    public int reward_type;
    public String reward_name;
    public String submit_date;
    public int join_count;
    public int state;
    public boolean isrotary;
    public String rotaryurl;
    public String content_img;
}
