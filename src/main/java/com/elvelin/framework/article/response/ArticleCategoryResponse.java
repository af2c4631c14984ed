/*
 * Holds a list of ArticleCategoryEntity in its public Data field, alongside whatever BaseResponse
 * carries.
 */
package com.elvelin.framework.article.response;

import com.elvelin.framework.article.entity.ArticleCategoryEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * @description: 资讯栏目分类
 */
public class ArticleCategoryResponse extends BaseResponse {
    public List<ArticleCategoryEntity> Data;
}
