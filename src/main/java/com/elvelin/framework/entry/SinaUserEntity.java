package com.elvelin.framework.entry;

/**
 * A Weibo user as Weibo's user-info reply gives it.
 */
public class SinaUserEntity extends QQUserEntity {

    private String location;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
