/*
 * BaseResponse subtype whose Data field holds a list of MySelfDetailEntity items, null until
 * assigned.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.entry.MySelfDetailEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class MySelfDetailEntityResponse extends BaseResponse {

    public List<MySelfDetailEntity> Data;
}
