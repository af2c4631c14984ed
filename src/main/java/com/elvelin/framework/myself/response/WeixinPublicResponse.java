package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.WeixinPublicEntity;

/**
 * BaseResponse subtype whose Data field carries a single WeixinPublicEntity payload.
 */
public class WeixinPublicResponse extends BaseResponse{
    public WeixinPublicEntity Data;
}
