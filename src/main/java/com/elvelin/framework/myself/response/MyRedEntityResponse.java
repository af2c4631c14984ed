/*
 * BaseResponse subtype whose Data field holds a list of MyRedEntity items.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myred.entiy.MyRedEntity;

import java.util.List;

public class MyRedEntityResponse extends BaseResponse{
    public List<MyRedEntity> Data;
}
