package com.elvelin.framework.article.entity;

import java.io.Serializable;

/**
 * Serializable so it can be passed as the "entity" Intent extra between article screens.
 */
public class ArticleEntity implements Serializable {
    public long Id;
    public int Catalogid;
    public String titleurl;//缩略图
    public String aticleurl;//文章地址
    public String Title;//文章标题
    public int isLike;//是否点赞

    /**
     * Raised locally by one after a successful like.
     */
    public int Thumbsnums;//点赞次数
    public int Commentnums;//评论数


    public int Type;//类型
    public int ISTOP;//是否置顶
    public String Createtime;//文章创建时间


    public int Iscomment;//可否评论  1.是
    public int ISthumbs;//可否点赞   1.是
}
