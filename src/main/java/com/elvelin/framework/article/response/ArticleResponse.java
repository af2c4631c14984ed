/*
 * Holds a single ArticleEntity in its public Data field, alongside BaseResponse's fields.
 */
package com.elvelin.framework.article.response;

import com.elvelin.framework.article.entity.ArticleEntity;
import com.elvelin.framework.http.BaseResponse;

/**
 * @description: 文章
 */
public class ArticleResponse extends BaseResponse {
    public ArticleEntity Data;
}
