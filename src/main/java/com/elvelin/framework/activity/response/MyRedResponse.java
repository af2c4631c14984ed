/*
 * Response whose Data holds a single MyRedData object.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.activity.entity.MyRedData;
import com.elvelin.framework.http.BaseResponse;

public class MyRedResponse extends BaseResponse {
    public MyRedData Data;
}
