/*
 * BaseResponse subtype whose Data field carries one UserAuthEntity record.
 */
package com.elvelin.framework.auth.response;

import com.elvelin.framework.auth.entity.UserAuthEntity;
import com.elvelin.framework.http.BaseResponse;

public class UserAuthResponse extends BaseResponse {
    public UserAuthEntity Data;
}
