/*
 * BaseResponse subtype whose Data field carries a single AuthResultEntity with its errormsg.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.AuthResultEntity;

public class AuthResultResponse extends BaseResponse {

    public AuthResultEntity Data;
}
