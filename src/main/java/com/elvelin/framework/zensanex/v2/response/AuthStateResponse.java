/*
 * Response wrapper whose Data field carries one AuthStateEntity besides the BaseResponse fields.
 */
package com.elvelin.framework.zensanex.v2.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.zensanex.v2.response.entity.AuthStateEntity;

public class AuthStateResponse extends BaseResponse {

    public AuthStateEntity Data;
}
