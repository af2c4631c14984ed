/*
 * Server reply whose Data holds a list of order records.
 */
package com.elvelin.framework.ralvitec.repo;

import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class RalviTecOrderListRes extends BaseResponse {
    public List<RalviTecResOrder> Data;
}
