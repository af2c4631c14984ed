/*
 * Response whose Data field carries a list of LotteryListEntry rows on top of what BaseResponse
 * provides.
 */
package com.elvelin.framework.lottery.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.lottery.entry.LotteryListEntry;

import java.util.List;

public class LotteryDrawListEntityResponse extends BaseResponse {

    public List<LotteryListEntry> Data;
}
