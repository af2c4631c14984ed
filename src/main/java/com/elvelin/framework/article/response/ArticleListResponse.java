/*
 * Holds a list of ArticleEntity in its public Data field, alongside whatever BaseResponse carries.
 */
package com.elvelin.framework.article.response;

import com.elvelin.framework.article.entity.ArticleEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * @description: 文章列表
 */
public class ArticleListResponse extends BaseResponse {
    public List<ArticleEntity> Data;
}
