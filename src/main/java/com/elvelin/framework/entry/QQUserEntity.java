/*
 * Serializable holder for a QQ user: public fields with matching getters and setters, so it can
 * travel as an Intent extra. Here sex is a String, whereas WeiXinUserEntity keeps it as an int.
 * SinaUserEntity extends this class and adds a location.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

/** The QQ user after QQ sign-in (get_user_info): openid, nick name, picture, gender and place. */
public class QQUserEntity implements Serializable {

    public String openid;
    public String nickname;
    /**
     * The name matches WeiXinUserEntity's field for the profile picture address.
     */
    public String headimgurl;
    public String sex;
    public String province;
    public String city;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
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
