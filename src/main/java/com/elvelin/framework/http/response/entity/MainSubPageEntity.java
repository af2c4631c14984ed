/*
 * Serializable record for one sub-page entry: titles and images, a time window, goods and price
 * fields, a long order number, share content and target, and a jump type with its value. Unlike
 * MainPageEntity, its ids and prices are all strings, and only order_no is numeric among them.
 */
package com.elvelin.framework.http.response.entity;

import java.io.Serializable;

public class MainSubPageEntity implements Serializable {
    public String pid;
    public String title;
    public String img;
    public String head_img;
    public String begin_time;
    public String end_time;
    public String goods_id;
    public String wwqid;
    public String goods_price;
    public long order_no;
    public String url;

    public String share_content;//分享的内容
    public String share_url;
    public int type;
    public String share_img;  //      分享图
    public int jump_type;
    public String jump_value;
    public String note;
    public String market_price;
    public int position;
}
