/*
 * Serializable holder for one popup's data: its type, prompt text, image, click-through address,
 * bounty task id and sharing link and icon.
 */
package com.elvelin.framework.ixsania.activity.newtask.entity;

import java.io.Serializable;

public class DialogEntity implements Serializable {
    public long Id;
    public  String title;
    public int type; // 弹窗类型
    public  String note; //提示内容
    public  String img_url; // 图片路径
    public  String url_address; // 点击跳转地址
    public  String task_id; // 赏金任务id
    public  String share_url; // 分享链接
    public  String share_img; // 分享图标
}
