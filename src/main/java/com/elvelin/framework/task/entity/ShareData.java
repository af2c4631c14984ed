/*
 * Serializable bundle of five strings: title, text, image url, url and logo.
 */
package com.elvelin.framework.task.entity;

import java.io.Serializable;

public class ShareData implements Serializable{
    public String title;
    public String img_url ;
    public String txt;
    public String url;
    public String logo;
}
