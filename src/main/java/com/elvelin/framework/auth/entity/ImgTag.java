/*
 * Tags an image by source: local() fills only imgPath and remote() fills only img_url, leaving the
 * other path, imgstr and isNew at their defaults.
 */
package com.elvelin.framework.auth.entity;

import java.io.Serializable;

// 图片的标记，有的是本地的，有的是远程的
public class ImgTag implements Serializable {

    public String img_url;//图片Url
    public String imgPath;//图片本地路径
    public String imgstr;
    public boolean isNew;


    public static ImgTag local(String path){
        ImgTag tag = new ImgTag();
        tag.imgPath = path;
        return tag;
    }

    public static ImgTag remote(String path){
        ImgTag tag = new ImgTag();
        tag.img_url = path;
        return tag;
    }

}
