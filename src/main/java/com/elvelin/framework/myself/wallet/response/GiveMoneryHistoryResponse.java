/*
 * Response type that adds a public Data list of GiveMoneryHistoryListEnty records to whatever
 * BaseResponse already carries.
 */
package com.elvelin.framework.myself.wallet.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.wallet.enty.GiveMoneryHistoryListEnty;

import java.util.List;

/**
 * 描述：提现历史查询
 */
public class GiveMoneryHistoryResponse extends BaseResponse {

    public List<GiveMoneryHistoryListEnty> Data;
}
