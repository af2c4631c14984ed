/*
 * Adds a list of MomentsEntity posts, in Data, to whatever BaseResponse already holds, one element
 * per post.
 */
package com.elvelin.framework.moments.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.moments.entity.MomentsEntity;

import java.util.List;

/**
 * 朋友圈主页接口接收实例类
 *
 */
public class MomentsResponse extends BaseResponse
{

    public List<MomentsEntity> Data;

}
