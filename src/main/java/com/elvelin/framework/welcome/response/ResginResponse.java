/*
 * Response body that adds a list of region entries, in the public Data field, to BaseResponse.
 */
package com.elvelin.framework.welcome.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.welcome.entity.ResginEntity;

import java.util.List;

/**
 * 注册 省市区数据
 */
public class ResginResponse extends BaseResponse {
	public List<ResginEntity> Data;
}
