/*
 * Adds a single LikeEntity, in Data, to whatever BaseResponse already holds.
 */
package com.elvelin.framework.moments.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.moments.entity.LikeEntity;

/**
 * 点赞接口接收实例类
 *
 */
public class LikeResponse extends BaseResponse
{
    public LikeEntity Data;
}
