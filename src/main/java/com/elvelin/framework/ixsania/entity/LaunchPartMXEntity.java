package com.elvelin.framework.ixsania.entity;

import com.elvelin.framework.ixsania.activity.newtask.entity.ImgEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One participant's entry ("明细") on a task the seller launched, with its submissions and reviews.
 * state: 2 waiting for review, 4 rejected, 5 finished, 12 abnormal.
 */
public class LaunchPartMXEntity implements Serializable {
    public int Id;
    public String nick_name;
    public String logo_url;
    public String open_date;
    public int join_count;
    public double amount;
    public String reward_name;
    public int state;
    public List<Review> review_list;

    /**
     * One submission and, when it was reviewed, the review's date and content.
     */
    public static class Review implements Serializable {
        public String submit_date;
        public String submit_content;
        public List<ImgEntity> img_str;
        public String review_date;
        public String review_content;
    }
}
