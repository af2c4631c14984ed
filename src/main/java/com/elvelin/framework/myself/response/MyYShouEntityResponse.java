/*
 * BaseResponse subtype whose Data field holds a list of MyYingShowEntry items, null until
 * assigned.
 */
package com.elvelin.framework.myself.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.myself.activity.entiy.MyYingShowEntry;

import java.util.List;

public class MyYShouEntityResponse extends BaseResponse {

	public List<MyYingShowEntry> Data;
}
