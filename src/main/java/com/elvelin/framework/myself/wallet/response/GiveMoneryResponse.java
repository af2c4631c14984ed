/*
 * Response type that adds a public Data list of GiveMoneryListEnty records on top of BaseResponse.
 */
package com.elvelin.framework.myself.wallet.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.wallet.enty.GiveMoneryListEnty;

import java.util.List;

/**
 * 描述：提现
 */
public class GiveMoneryResponse extends BaseResponse {

    public List<GiveMoneryListEnty> Data;

}
