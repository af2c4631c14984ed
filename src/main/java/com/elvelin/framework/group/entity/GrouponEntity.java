/*
 * Serializable group entry like F3Entity but without a goods name, and with last_number kept as a
 * String.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

public class GrouponEntity implements Serializable {
    public long groupon_id;
    public String begin_time;
    public String end_time;
    public String last_number;
    public String head_img;
    public String nick_name;
}
