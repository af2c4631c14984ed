/*
 * BaseResponse subtype whose Data field holds a list of MatchingDetailEntity records, null until
 * assigned.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.MatchingDetailEntity;

import java.util.List;

public class MatchingDetailResponse extends BaseResponse {

    public List<MatchingDetailEntity> Data;
}
