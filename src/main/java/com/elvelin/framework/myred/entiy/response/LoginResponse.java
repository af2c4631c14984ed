/*
 * Extends BaseResponse with a nested Data payload holding an id and two string status fields; Data
 * is an inner, non-static class.
 */
package com.elvelin.framework.myred.entiy.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class LoginResponse extends BaseResponse {
	

	public Data Data;
	
	public class Data implements Serializable{
		public long id;
		public String is_pass;
		public String seller_type;
	}
}
