/*
 * Response extending BaseResponse whose Data field is a list of StreamEntity records.
 */
package com.elvelin.framework.cashier.response;

import com.elvelin.framework.cashier.response.entity.StreamEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class StreamResponse extends BaseResponse {

    public List<StreamEntity> Data;
}
