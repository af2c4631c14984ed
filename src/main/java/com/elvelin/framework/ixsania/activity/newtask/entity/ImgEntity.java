/*
 * Serializable record for one image that holds a local file path or a remote URL, together with
 * its name, encoded string, creation time, size and a check flag.
 */
package com.elvelin.framework.ixsania.activity.newtask.entity;

import java.io.Serializable;

public class ImgEntity implements Serializable {
    public  String imgPath; //本地文件地址
    public  String imgname; //文件名称
    public  String imgstr; //文件字符串
    public  String img_url; //图片路径
    public  String create_time;
    public int w; //图片宽
    public int h; //图片高
    public boolean check;

    public ImgEntity() {
    }

    public ImgEntity(String path) {
        imgPath = path;
    }

    /**
     * isPath decides which field gets the string: true sets imgPath and false sets img_url, and
     * the other field stays null.
     */
    public ImgEntity(String imageUrl, boolean isPath) {
        if (isPath) {
            this.imgPath = imageUrl;
        } else {
            this.img_url = imageUrl;
        }
    }
}
