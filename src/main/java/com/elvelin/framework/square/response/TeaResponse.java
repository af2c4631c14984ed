/*
 * Carries a server response whose Data list holds the returned product records.
 */
package com.elvelin.framework.square.response;

import com.elvelin.framework.bogal.enty.GlobalEnty;
import com.elvelin.framework.http.BaseResponse;

import java.util.List;

public class TeaResponse extends BaseResponse{

	public List<GlobalEnty> Data;


}
