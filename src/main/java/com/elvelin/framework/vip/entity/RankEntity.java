/*
 * One ranking row, all Strings; RankAdapter matches rank as text, such as "1".
 */
package com.elvelin.framework.vip.entity;

import java.io.Serializable;

public class RankEntity implements Serializable
{
	public String rank;
	
	public String seller_id;
	
	public String nick_name;
	
	public String head_img;
	
	public String amount;
}
