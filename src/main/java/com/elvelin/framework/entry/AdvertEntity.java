/*
 * Serializable record of one advert, with public id, name, description, integer type, image link,
 * web link, order string and an attached goods model.
 */
package com.elvelin.framework.entry;

import com.elvelin.framework.belvonia.ui.v2.entity.GoodsEntity;

import java.io.Serializable;

public class AdvertEntity implements Serializable {
	
	public String id;//主键ID
	public String name;//广告名称
	public String description;
	/**
	 * 广告类型
	 */
	public int type;
	public String content;//广告图片链接
	public String link;//网页链接
	public String order;//排序
	public GoodsEntity model;

}
