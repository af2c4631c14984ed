/*
 * Serializable holder for a user ID, a key and a desvice value, each a public string with a getter
 * and setter that pass the value through unchanged.
 */
package com.elvelin.framework.entry;

import java.io.Serializable;

public class UserIdEntity implements Serializable {
    public String id; // 用户ID
    public String key; // 现金激活码或者兑换码
    public String desvice; // 客户端的App版本号

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDesvice() {
        return desvice;
    }

    public void setDesvice(String desvice) {
        this.desvice = desvice;
    }

}
