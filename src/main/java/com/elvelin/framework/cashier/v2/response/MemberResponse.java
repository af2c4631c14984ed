/*
 * Response wrapper whose Data field holds a single member entity.
 */
package com.elvelin.framework.cashier.v2.response;

import com.elvelin.framework.cashier.v2.response.entity.MemberEntity;
import com.elvelin.framework.http.BaseResponse;

public class MemberResponse extends BaseResponse {
    public MemberEntity Data;
}
