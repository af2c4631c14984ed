/*
 * Parses a list of freight companies. Each entry returns freight_name from getName, so it can
 * serve as a SelectDialog.Data item.
 */
package com.elvelin.framework.order.entity;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.order.detail.delivery_goods.SelectDialog;

import java.io.Serializable;
import java.util.List;

public class ExpressCompaniesResponse extends BaseResponse {
	public List<Data> Data;
	public static class Data implements Serializable, SelectDialog.Data {
		public String freight_id;
		public String freight_name;
		@Override
		public String getName() {
			return freight_name;
		}
	}
}
