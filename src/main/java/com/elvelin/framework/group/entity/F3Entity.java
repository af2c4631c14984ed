/*
 * Serializable group listing entry with groupon id, goods name, begin and end times, last_number,
 * avatar and nickname.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;

public class F3Entity implements Serializable {
    public long groupon_id;
    public String goods_name;
    public String begin_time;
    public String end_time;
    public int last_number;
    public String head_img;
    public String nick_name;
}
