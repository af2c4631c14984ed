/*
 * Extends BaseResponse with a Data payload holding a total profit string and a list of
 * ProfitRecordEntity date and profit records.
 */
package com.elvelin.framework.zensanex.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.zensanex.entity.ProfitRecordEntity;

import java.io.Serializable;
import java.util.List;

public class ProfitRecordResponse extends BaseResponse {
	public ProfitRecordData Data;
	
	public class ProfitRecordData implements Serializable {
		public String total_Profit;
		public List<ProfitRecordEntity> day_Profit_List;
	}
}
