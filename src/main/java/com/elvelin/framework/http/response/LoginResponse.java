/*
 * Adds a LoginEntity Data payload to the common fields of BaseResponse.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.login.entity.LoginEntity;

public class LoginResponse extends BaseResponse {
    public LoginEntity Data;
}
