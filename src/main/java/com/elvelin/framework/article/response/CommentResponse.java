/*
 * Holds a list of CommentEntity in its public Data field, alongside whatever BaseResponse carries.
 */
package com.elvelin.framework.article.response;

import com.elvelin.framework.article.entity.CommentEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

/**
 * @description: 评论实体
 */
public class CommentResponse extends BaseResponse {
    public List<CommentEntity> Data;
}
