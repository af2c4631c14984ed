/*
 * Serializable group section with begin and end time strings, a last_number int and a member list,
 * where each UserEntity holds avatar, nickname, creation time, is_main and an isNull marker.
 */
package com.elvelin.framework.group.entity;

import java.io.Serializable;
import java.util.List;

public class DetailF2Entity implements Serializable{
    public String begin_time;
    public String end_time;
    public int last_number;
    public List<UserEntity> user_list;

    public static class UserEntity implements Serializable{
        public String head_img;
        public String nick_name;
        public String create_time;
        public int is_main;
        public boolean isNull;
    }
}
