/*
 * Serializable holder for weixin_url, weixin_keywords and the int is_attention flag.
 */
package com.elvelin.framework.myself.guide.entry;

import java.io.Serializable;

public class WeixinPublicEntity implements Serializable{

    public String weixin_url;
    public String weixin_keywords;
    public int is_attention;  //用户是否关注，0为未关注，1是已关注
}
