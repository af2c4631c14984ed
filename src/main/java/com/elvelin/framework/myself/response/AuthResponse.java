/*
 * BaseResponse subtype whose Data field carries a single AuthEntity status payload.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.AuthEntity;

public class AuthResponse extends BaseResponse {
    public AuthEntity Data;
}
