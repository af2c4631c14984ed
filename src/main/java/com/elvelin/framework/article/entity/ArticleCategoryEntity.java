/*
 * Serializable record of one article category with id, name and default-selection value.
 */
package com.elvelin.framework.article.entity;

import java.io.Serializable;

/**
 * 文章分类实体
 */
public class ArticleCategoryEntity implements Serializable {
    public long Id;
    public String Name;
    public int defaultSelected;//默认条目


}
