package com.elvelin.framework.ixsania.entity;

import java.io.Serializable;

/**
 * One participant of a bounty: avatar, name, total earned, join time and how often they joined.
 */
public class BountyPartUserEntity implements Serializable {
    public String seller_id;
    public String nick_name;
    public String logo;
    public double total;
    public String join_date;
    public int join_count;
}
