/*
 * Pairs an image URL with a link URL, both plain Strings.
 */
package com.elvelin.framework.vip.entity;

import java.io.Serializable;

public class WelfareEntity implements Serializable
{
	public String img_url;
	
	public String link_url;
}
