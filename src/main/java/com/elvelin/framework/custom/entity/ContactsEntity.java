/*
 * Serializable holder for one contact; nearly every value is a string, beside three boolean flags
 * and one long timestamp.
 */
package com.elvelin.framework.custom.entity;

import java.io.Serializable;

public class ContactsEntity implements Serializable {
    public String IMid;
    public String customerid;
    public String nick_name;
    public String head_portrait;
    public String py;
    public String is_vip;
    public String type;
    public String content;
    public String is_follow;
    public String num;
    public String browse_time;
    public boolean showTitle;
    /**
     * Stored beside the browse_time string as a separate field, and nothing here keeps the two in
     * step.
     */
    public long browse_timestamp;
    public boolean isOldSelected;
    public boolean isNewSelected;
}
