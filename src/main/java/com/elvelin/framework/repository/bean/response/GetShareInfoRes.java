/*
 * Share-info reply: the base response plus a Data block of plain strings for content, title,
 * image, URL and related share fields.
 */
package com.elvelin.framework.repository.bean.response;

import com.elvelin.framework.http.BaseResponse;

import java.io.Serializable;

public class GetShareInfoRes extends BaseResponse implements Serializable {

	public Data Data;

	public static class Data implements Serializable {
		public String content;
		public String title;
		public String img;
		public String password_path;
		public String user_name;
		public String url;
	}
}
