/*
 * Serializable record for one page entry, shared by many responses and groups here. It holds
 * display text and images, a target address, ordering and position numbers, a start and end time
 * kept as strings, and a share image and URL. Id and order_no are longs, while goods_id and sid
 * are strings.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;

public class MainPageEntity implements Serializable {
    public int type;
    public String title;
    public String img_url;
    public String url_address;
    public long Id;
    public long order_no;
    public String note;

    public String title_img;
    public int p_type;
    public int position;
    public String begin_time;
    public String end_time;
    public String sid;
    public String app_version;
    public String font_color;
    public String goods_id;

    public String bottom_img;
    public String Integral;
    public String share_img;  // 分享图片
    public String share_url;  //分享的URL

}
