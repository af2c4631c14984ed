/*
 * Response type extending BaseResponse; Data carries the list of count-and-type entries.
 */
package com.elvelin.framework.my.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.my.entity.OrderStateNumEntity;

import java.util.List;

public class OrderStateNumResponse extends BaseResponse {
    public List<OrderStateNumEntity> Data;// 列表对象
}
