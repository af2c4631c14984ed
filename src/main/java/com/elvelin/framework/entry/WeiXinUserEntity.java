/*
 * Serializable holder for a WeChat user: public fields with getters and setters, so it can travel
 * as an Intent extra. sex is an int here, unlike the String used in QQUserEntity.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

/** The WeChat user after WeChat sign-in (sns/userinfo): ids, nick name, picture, sex and place. */
public class WeiXinUserEntity implements Serializable {

    public String openid;
    /**
     * Stored alongside openid; both have their own accessors.
     */
    public String unionid;
    public String nickname;
    public String headimgurl;
    public int sex;
    public String province;
    public String city;
    /**
     * seller_id has no getter or setter, so code reads and writes the field directly.
     */
    public int seller_id;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
