/*
 * Serializable holder for one bounty task record, the list element of MyBountyEntityResponse;
 * every field, times and flags included, is a public String.
 */
package com.elvelin.framework.bounty.entiy;

import java.io.Serializable;

public class BountyEntity implements Serializable {
    public String Id;
    public String type_id;
    public String EntityKey;
    public String EntityState;
    public String is_visible;
    public String task_name;
    public String create_time;
    public String expire_time;
    public String imgurl;
    public String state;
    public String describe;
    public String notice;
}
