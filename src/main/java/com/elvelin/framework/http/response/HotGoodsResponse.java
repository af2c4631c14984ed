/*
 * Same DATA shape as GuessLikeResponse, but TITLE holds TitleEntity records, which carry only a
 * title and an image URL.
 */
package com.elvelin.framework.http.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.GuessLikeEntity;
import com.elvelin.framework.http.response.entity.TitleEntity;

import java.util.List;

public class HotGoodsResponse extends BaseResponse{
	public List<GuessLikeEntity> DATA;
	public List<TitleEntity> TITLE;
}
