/*
 * Holds the reply's values as public fields, with no logic of its own.
 */
package com.selberix.b2bapp.wxapi.response;

/**
 * WeChat's user-info reply (sns/userinfo).
 */
public class UserInfoResponse {
    public String openid;
    public String nickname;
    public int sex;
    public String province;
    public String city;
    public String country;
    public String headimgurl;
    public String unionid;
}
