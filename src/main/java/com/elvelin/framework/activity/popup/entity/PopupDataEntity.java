/*
 * Serializable data for one popup item, held in PopupTypeEntity.Data; UpdatePopupWindow reads
 * content, button_text and isupdate, showing its close control when isupdate is 0.
 */
package com.elvelin.framework.activity.popup.entity;

import java.io.Serializable;

/**
 * 首页弹窗实体
 */
public class PopupDataEntity implements Serializable {
    public String type_id;
    public String type_name;
    public String title;
    public String img;
    public String create_time;
    public String source;
    public String url;
    public String amount;
    public String share_url;
    public String share_img;
    public String describe;
    public int isdown;
    /**
     * isupdate 是否强制升级
     */
    public int isupdate;
    public String goods_id;

    //内容和按钮字段（升级弹窗）
    public String content;
    public String button_text;
}
