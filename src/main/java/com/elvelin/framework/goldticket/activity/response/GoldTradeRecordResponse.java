/*
 * Response wrapper whose Data field holds the list of trade records that TradeRecordAdapter can
 * display.
 */
package com.elvelin.framework.goldticket.activity.response;

import com.elvelin.framework.goldticket.activity.entity.GoldTradeRecordEntity;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class GoldTradeRecordResponse extends BaseResponse {
	public List<GoldTradeRecordEntity> Data;
}
