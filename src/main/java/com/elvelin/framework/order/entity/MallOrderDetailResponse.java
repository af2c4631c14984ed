/*
 * Holds one mall order's detail. ResDetailOrder inherits every field and getter of
 * MallOrderListResponse.ResOrder and adds times, freight, recipient and note fields, plus a list
 * of Pay entries.
 */
package com.elvelin.framework.order.entity;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class MallOrderDetailResponse extends BaseResponse {
	public ResDetailOrder Data;

	public static class ResDetailOrder extends MallOrderListResponse.ResOrder {
		public String create_time;
		public String pay_time;
		public String freightcode;
		public String freightName;
		public String delivery_last;
		public String delivery_last_time;
		public String completion_time;
		public String sale_transfer;
		public List<Pay> paylist;
		public String note;
		public String accept_name;
		public String accept_mobile;
		public String accept_address;
	}

	/**
	 * One payment line of the order, with its code, name and paid amount.
	 */
	public static class Pay implements Serializable{
		public int code;
		public String name;
		public String paying;
		public double payedamount;
		
	}
}
