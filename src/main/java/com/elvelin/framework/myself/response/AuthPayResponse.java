/*
 * BaseResponse subtype whose Data field carries a single AuthPayEntity payload.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.AuthPayEntity;

public class AuthPayResponse extends BaseResponse {
    public AuthPayEntity Data;
}
