/*
 * Server reply whose Data holds a single order record.
 */
package com.elvelin.framework.ralvitec.repo;

import com.elvelin.framework.http.BaseResponse;

public class RalviTecOrderDetailRes extends BaseResponse {
    public RalviTecResOrder Data;
}
