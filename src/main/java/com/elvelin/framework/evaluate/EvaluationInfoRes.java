/*
 * Response that pairs a good's summary with one evaluation of it. The evaluation holds its id,
 * three separate scores, the order number, the text, purchase and comment times, and a list of
 * image strings. Scores and times arrive as strings, so callers must parse them before doing
 * arithmetic.
 */
package com.elvelin.framework.evaluate;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class EvaluationInfoRes extends BaseResponse {

    public Data Data;

    public static class Data implements Serializable {

        public ProductInfo GoodsInfo;
        public EvaluationInfo CommentDetail;
    }

    /**
     * Same five fields as EvaluationGoodsInfoRes.Data, declared separately, so the two types are
     * not interchangeable.
     */
    public static class ProductInfo implements Serializable {
        public String img_url;
        public String price;
        public String goodssname;
        public String count;
        public String attribute;
    }

    public static class EvaluationInfo implements Serializable {

        public String ID;//评论ID
        public String store_score;//店铺评分
        public String salesclerk_score;//营业员评分
        public String goods_score;//货品评分
        public String orderno;//购买订单编号
        public String comment_content;//评论内容
        public String buyingtime;//购买时间
        public String commenttime;//评论时间
        public List<String> imgs;//商品内容图片
    }
}
