/*
 * BaseResponse subtype whose Data field holds a list of BalanceEntity amount/name pairs.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.guide.entry.BalanceEntity;

import java.util.List;

public class BalanceResponse extends BaseResponse {
    public List<BalanceEntity> Data;
}
