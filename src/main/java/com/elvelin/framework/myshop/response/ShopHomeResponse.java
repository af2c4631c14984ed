/*
 * Response for a shop home screen that holds one vendor header entity plus lists of advert,
 * square, square-title and bottom entries, each kept in its own public field.
 */
package com.elvelin.framework.myshop.response;

import com.elvelin.framework.http.BaseResponse;
import com.elvelin.framework.http.response.entity.MainPageEntity;
import com.elvelin.framework.http.response.entity.SquareMainEntity;
import com.elvelin.framework.myshop.response.entity.VendorInfoEntity;

import java.util.List;

public class ShopHomeResponse extends BaseResponse{
	public VendorInfoEntity F1;// 顶部
	public List<MainPageEntity> F2;//广告
	public List<SquareMainEntity> F3;//广场
	public List<MainPageEntity> F3TITLE;//标题
	public List<MainPageEntity> F4;//底部
}
