/*
 * BaseResponse subtype whose Data field holds a list of MyWealthEntry items, null until assigned.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.MyWealthEntry;

import java.util.List;

public class MyBuTieEntityResponse extends BaseResponse {
	public List<MyWealthEntry> Data;
}
