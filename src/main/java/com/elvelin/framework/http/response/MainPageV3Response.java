/*
 * Adds a list of MainPageV3Entity records as the Data payload of BaseResponse.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.MainPageV3Entity;

import java.util.List;

public class MainPageV3Response extends BaseResponse{
	public List<MainPageV3Entity> Data;
}
