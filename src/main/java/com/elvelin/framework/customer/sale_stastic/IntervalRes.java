/*
 * Extends BaseResponse with an Interval payload in its Data field.
 */
package com.elvelin.framework.customer.sale_stastic;

import com.elvelin.framework.http.BaseResponse;

public class  IntervalRes extends BaseResponse{
    public Interval Data;
}
