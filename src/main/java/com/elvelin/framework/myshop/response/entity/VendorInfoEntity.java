/*
 * Serializable vendor record with a numeric id and string fields for contact details, images,
 * texts and a goods count that is held as text.
 */
package com.elvelin.framework.myshop.response.entity;

import java.io.Serializable;

public class VendorInfoEntity implements Serializable{
	public long Id ;
	public String name;
	public String address ;
	public String telephone;
	public String sales_service;
	public String website;
	public String post_text;
	public String logo ;
	public String prompt;
	public String bk_img;
    public String summary;
    public String goods_num ;
}
