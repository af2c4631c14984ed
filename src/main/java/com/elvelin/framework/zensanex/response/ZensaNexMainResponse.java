/*
 * Extends BaseResponse with one Data payload whose four commented values are plain strings, not
 * numbers, alongside a list of GoodsEntity items.
 */
package com.elvelin.framework.zensanex.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;

import java.io.Serializable;
import java.util.List;

public class ZensaNexMainResponse extends BaseResponse {
	public ZensaNexMainData Data;
	
	public class ZensaNexMainData implements Serializable {
		public String my_revenue;  //我的收益
		public String share_makes_target; //分享赚目标
		public String share_makes_cheats; //分享赚秘籍
		public String share_img_url; //分享赚图片广告
		public List<GoodsEntity> goods_list;
	}
}
