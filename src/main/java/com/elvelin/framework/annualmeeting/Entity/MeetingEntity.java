/*
 * Serializable meeting payload: id, name and logo, like and online counts, and two URLs with a
 * radio type, as public fields.
 */
package com.elvelin.framework.annualmeeting.Entity;

import java.io.Serializable;

public class MeetingEntity implements Serializable {
    public int like_num;
    public String logo;
    public String meeting_name;
    public int isLike;
    public long meeting_id;
    public String mark_url;
    public String radio_url;
    public int radio_type;
    public int online_num;
}
