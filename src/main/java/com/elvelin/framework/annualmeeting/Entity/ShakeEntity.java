/*
 * Serializable payload with total and finished counts, a time, a meeting id, RewardType, an image
 * URL and a message.
 */
package com.elvelin.framework.annualmeeting.Entity;

import java.io.Serializable;

public class ShakeEntity implements Serializable {
    public int total_count;
    public String time;
    public int meeting_id;
    public int finish_count;
    public int RewardType;
    public String imgurl;
    public String msg;
}
