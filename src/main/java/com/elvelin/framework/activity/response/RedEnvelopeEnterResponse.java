/*
 * Response whose Data carries one RedEnvelopeEnterEntity result.
 */
package com.elvelin.framework.activity.response;

import com.elvelin.framework.activity.entity.RedEnvelopeEnterEntity;
import com.elvelin.framework.http.BaseResponse;

public class RedEnvelopeEnterResponse extends BaseResponse {
    public RedEnvelopeEnterEntity Data;
}
