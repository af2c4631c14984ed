/*
 * Response holding a paged-looking list of evaluations plus a total count. Each entry carries the
 * reviewer's name and avatar, the good's id, image and name, the comment text and time, a score
 * and a like count.
 */
package com.elvelin.framework.evaluate;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class EvaluationReviewListRes extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {
        /**
         * The count arrives as a string and is never checked against the size of list.
         */
        public String count;
        public List<ResEvaluationReview> list;
    }

    public static class ResEvaluationReview implements Serializable {

        public String ID;// 评论ID
        public String nick_name; // 收货人名称
        public String zlogo_url;// 收货人头像
        /**
         * Goods info arrives as a single string, not as a parsed list.
         */
        public String goods_array; // 商品信息数组
        public String seller_id; // 门店ID
        public String goodsid; // 商品id
        public String goodsimg; // 商品图片
        public String goodssname;// 商品名称
        public String comment_content;// 评论内容
        public String sys_time; // 评论时间
        public String goods_score;
        public String like_num; // 点赞数
    }
}
