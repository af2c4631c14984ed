/*
 * BaseResponse subtype whose Data field holds a list of MyRedDetailEntity items, null until
 * assigned.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myred.entiy.MyRedDetailEntity;

import java.util.List;

public class MyRedDetailEntityResponse extends BaseResponse {
    public List<MyRedDetailEntity> Data;
}
