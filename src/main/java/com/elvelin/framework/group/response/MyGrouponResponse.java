/*
 * Data carries a list of MyGrouponEntity records beside the Code and Message inherited from
 * BaseResponse.
 */
package com.elvelin.framework.group.response;

import com.elvelin.framework.group.entity.MyGrouponEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class MyGrouponResponse extends BaseResponse {
    public List<MyGrouponEntity> Data;
}
