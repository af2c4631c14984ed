/*
 * Adds a single CommentEntity, in Data, to whatever BaseResponse already holds.
 */
package com.elvelin.framework.moments.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.moments.entity.CommentEntity;

/**
 * 评论接口接收实例类
 *
 */
public class CommentResponse extends BaseResponse
{
    public CommentEntity Data;

}
